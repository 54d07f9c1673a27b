/*
 * Supplies images for HTML shown in a TextView. Each image gets a LevelListDrawable that shows a
 * placeholder at level 0, sized to the screen width minus the view's padding, while an AsyncTask
 * downloads the bitmap. Once it decodes, the bitmap becomes level 1 and is resized to the view's
 * inner width (or 50 pixels for smiley URLs) at the bitmap's aspect ratio. The text is then set
 * again so the view picks up the new size. The context must be an AppCompatActivity because of the
 * cast.
 */
package com.sylarix.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.AsyncTask;
import android.text.Html;
import android.util.DisplayMetrics;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import androidx.core.content.res.ResourcesCompat;

import com.sylarix.android.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class HtmlImageGetter implements Html.ImageGetter {

	private Context context;
	private TextView textView;

	public HtmlImageGetter(Context context, TextView textView) {
		this.context = context;
		this.textView = textView;
	}

	@Override
	public Drawable getDrawable(String source) {
		LevelListDrawable d = new LevelListDrawable();
		Drawable placeHolder = ResourcesCompat.getDrawable(context.getResources(), R.drawable.placeholder, null);
		DisplayMetrics metrics = new DisplayMetrics();
		((AppCompatActivity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int availableWidth = metrics.widthPixels - textView.getPaddingLeft() - textView.getPaddingRight();
		d.addLevel(0, 0, placeHolder);
		// The placeholder height is 0.5652 of the width; e.g. an available width of 1000 px gives
		// a 1000 by 565 box.
		d.setBounds(0, 0, availableWidth, (int) (availableWidth * 0.5652));
		// Returns at once with the placeholder; the same drawable object is updated later by the
		// task.
		new ImageLoadTask().execute(source, d);
		return d;
	}

	/**
	 * Downloads the image off the main thread and then shows it in place of the placeholder.
	 */
	private class ImageLoadTask extends AsyncTask<Object, Void, Bitmap> {
		private LevelListDrawable levelDrawable;
		int targetWidth;
		Boolean isSmiley = false;

		@Override
		protected Bitmap doInBackground(Object... params) {
			String source = (String) params[0];
			// Any source path containing "smileys/smiley" is later drawn 50 pixels wide instead of
			// full width.
			if (source.contains("smileys/smiley"))
				isSmiley = true;
			levelDrawable = (LevelListDrawable) params[1];
			try {
				InputStream is = new URL(source).openStream();
				return BitmapFactory.decodeStream(is);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// On a failed download or decode, null keeps the placeholder at level 0.
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap != null) {
				targetWidth = (isSmiley) ? 50 : textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
				final float aspectRatio = (float) bitmap.getHeight() / (float) bitmap.getWidth();
				BitmapDrawable bitmapDrawable = new BitmapDrawable(textView.getContext().getResources(), bitmap);
				levelDrawable.addLevel(1, 1, bitmapDrawable);
				textView.post(new Runnable() {
					@Override
					public void run() {
						// Height follows the bitmap's shape; e.g. an 800 by 400 bitmap has ratio
						// 0.5, so a target width of 1000 gives 1000 by 500.
						levelDrawable.setBounds(0, 0, targetWidth, (int) (targetWidth * aspectRatio));
						levelDrawable.setLevel(1);
						CharSequence t = textView.getText();
						// Setting the same text again makes the TextView lay out once more, so the
						// new bounds take effect.
						textView.setText(t);
					}
				});
			}
		}

	}
}
