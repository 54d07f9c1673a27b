package com.sylarix.android.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A square {@link androidx.appcompat.widget.AppCompatImageView} which forces itself to
 * stay square regardless of what values (like "wrap_content") are specified
 * in its XML layout file.
 */
public class SquareImageView extends AppCompatImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Height always follows the measured width and the height spec is ignored. A 300 px wide
        // view becomes 300 × 300.
        final int width = getMeasuredWidth();
        setMeasuredDimension(width, width);
    }
}
