/*
 * Image helpers: a blocking download and decode of a bitmap from a URL, circular cropping, Base64
 * encoding, and rewriting image URLs for a quality setting. It also renders a share poster layout
 * into a JPEG exposed through a FileProvider. downloadCircularBitmap chains the download and the
 * cropping, and the poster uses TextFormatter and Picasso for its content.
 */
package com.sylarix.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.sylarix.android.R;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageUtils {
    /**
     * Opens a plain HttpURLConnection and decodes the body. It blocks on the network, so it must
     * run off the main thread, and it yields null on an IOException or when the stream is not a
     * decodable image.
     */
    public static Bitmap downloadBitmap(String url) {
        try {
            URL imageUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) imageUrl.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            Log.e("TAG", "getBitmapFromURL: ", e);
            return null;
        }
    }

    /**
     * Inflates view_social_share with no parent, fills in the title, subtitle and thumbnail, lays
     * it out at its natural size and snapshots it into a JPEG under the app's external "share"
     * directory. Returns a content Uri for that file, or null if writing fails.
     */
    public static Uri generateSharePoster(Activity activity, String imageUrl, String title, String subtitle) {
        View posterView = LayoutInflater.from(activity).inflate(R.layout.view_social_share, null);

        ((TextView) posterView.findViewById(R.id.title)).setText(
                TextFormatter.format(activity, title, (TextView) posterView.findViewById(R.id.title))
        );

        ((TextView) posterView.findViewById(R.id.subtitle)).setText(
                TextFormatter.format(activity, subtitle, (TextView) posterView.findViewById(R.id.subtitle))
        );

        // Picasso loads asynchronously, so the snapshot below captures whatever the thumbnail
        // holds at that moment.
        Picasso.get().load(imageUrl).into((ImageView) posterView.findViewById(R.id.thumbnail));

        posterView.setDrawingCacheEnabled(true);
        // UNSPECIFIED in both directions lets the detached view take the size its content wants,
        // and that becomes the poster's size.
        posterView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        posterView.layout(0, 0, posterView.getMeasuredWidth(), posterView.getMeasuredHeight());
        posterView.buildDrawingCache();

        Bitmap b = Bitmap.createBitmap(posterView.getMeasuredWidth(),
                posterView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Bitmap cacheBitmap = b;
        // If copying the drawing cache throws, a blank bitmap of the measured size is shared
        // instead.
        try {
            cacheBitmap = Bitmap.createBitmap(posterView.getDrawingCache());
        } catch (Exception e) {
            cacheBitmap = Bitmap.createBitmap(posterView.getMeasuredWidth(), posterView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        }

        File f;
        try {
            f = File.createTempFile("temp", ".jpeg", activity.getExternalFilesDir("share"));

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            cacheBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            byte[] ba = bytes.toByteArray();

            FileOutputStream os = new FileOutputStream(f);
            os.write(ba);
            os.flush();
            os.close();
        } catch (Exception e) {

            Log.e("TAG", "sharePosterGenerator: ", e);

            e.printStackTrace();
            return null;
        }

        // The authority is the package name plus ".provider". It has to match a FileProvider
        // declared for the app whose paths cover the share directory.
        return FileProvider.getUriForFile(activity,
                activity.getApplicationContext().getPackageName() + ".provider", f);
    }

    public static String applyImageQuality(Context context, String url) {
        return applyImageQuality(context, url, null);
    }

    /**
     * Without an override, data saver forces "lq", a stored quality of "mq" (the default) leaves
     * the URL untouched, and any other stored value is used as the prefix.
     */
    public static String applyImageQuality(Context context, String url, String overrideQuality) {
        if (overrideQuality == null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            if (preferences.getBoolean("data_saver", false))
                overrideQuality = "lq";
            else if (preferences.getString("image_quality", "mq").equals("mq"))
                return url;
            else
                overrideQuality = preferences.getString("image_quality", "mq");
        }

        Log.e("TAG", "imageQualityManager: Before - " + url);

        // Only the first /WIDTHxHEIGHT/ segment is searched for, and String.replace then rewrites
        // every copy of it. For example, ".../300x200/a.jpg" with "hq" becomes
        // ".../hq-300x200/a.jpg", while a URL without such a segment comes back unchanged.
        Pattern pat = Pattern.compile("/[0-9]+x[0-9]+/");
        Matcher mat = pat.matcher(url);

        if (mat.find())
            url = url.replace(
                    mat.group(),
                    "/" + overrideQuality + "-" + mat.group().substring(1)
            );

        Log.e("TAG", "imageQualityManager: After - " + url);

        return url;
    }

    public static String encodeBitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        // Compresses to JPEG at quality 100, then encodes with Base64.DEFAULT, which wraps the
        // output with line breaks.
        return android.util.Base64.encodeToString(byteArray, android.util.Base64.DEFAULT);
    }

    /**
     * Paints an opaque circle centred on the bitmap, then draws the bitmap with SRC_IN, so only
     * pixels inside the circle survive and the rest stay transparent.
     */
    public static Bitmap toCircularBitmap(Bitmap bitmap) {
        final int color = 0xff424242;

        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new Canvas(output);

        final android.graphics.Paint paint = new android.graphics.Paint();
        final android.graphics.Rect rect = new android.graphics.Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);

        // The radius comes from the width alone; a 100x60 bitmap gets a circle of radius 50 around
        // (50, 30), so its top and bottom are cut off by the bitmap's edges.
        canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2, bitmap.getWidth() / 2, paint);
        android.graphics.PorterDuffXfermode xfermode = new android.graphics.PorterDuffXfermode(
                android.graphics.PorterDuff.Mode.SRC_IN
        );
        paint.setXfermode(xfermode);
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    public static Bitmap downloadCircularBitmap(String url) {
        Bitmap bitmap = downloadBitmap(url);

        if (bitmap == null)
            return null;
        else
            return toCircularBitmap(bitmap);
    }
}
