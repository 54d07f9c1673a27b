/*
 * Bottom navigation bar whose background is a filled path in the theme primary colour, with a
 * curved notch dipping into the top edge at the centre. onSizeChanged rebuilds the path from the
 * new width and height, and onDraw paints it. init must run first because it creates the path and
 * paint and clears the default background.
 */
package com.sylarix.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import com.sylarix.android.utils.ThemeHelper;

public class CurvedBottomNavigationView extends BottomNavigationView {
    private Path path;
    private Paint paint;
    private int viewWidth;
    private int viewHeight;
    /**
     * Anchor and control points of the two cubic curves that form the notch, reused each time the
     * size changes.
     */
    private Point leftEdge = new Point();
    private Point notchCenter = new Point();
    private Point leftControl1 = new Point();
    private Point leftControl2 = new Point();
    private Point notchPoint = new Point();
    private Point rightEdge = new Point();
    private Point rightControl1 = new Point();
    private Point rightControl2 = new Point();


    public CurvedBottomNavigationView(Context context) {
        super(context);
        init();
    }

    public CurvedBottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CurvedBottomNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        path = new Path();
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // The background is transparent so only the drawn path colours the bar, leaving the area
        // above the curve see-through.
        paint.setColor(ThemeHelper.getPrimaryColor(getContext()));
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawPath(path, paint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = getWidth();
        viewHeight = getHeight();

        // Offsets are fixed pixel counts; only the centre follows the width. For width 1080: left
        // edge x 365, notch centre (540, 93), right edge x 715, controls (458, 0), (465, 93),
        // (615, 93) and (622, 0).
        leftEdge.set(viewWidth/2 - 150 - 25, 0);
        notchCenter.set(viewWidth/2, 93);
        // notchPoint now refers to the same object as notchCenter, so the right curve starts
        // exactly where the left one ends.
        notchPoint = notchCenter;
        rightEdge.set(viewWidth/2 + 150 + 25, 0);

        leftControl1.set(leftEdge.x + 75 + 18, leftEdge.y);
        leftControl2.set(notchCenter.x - 150 + 75, notchCenter.y);
        rightControl1.set(notchPoint.x + 150 - 75, notchPoint.y);
        rightControl2.set(rightEdge.x - 93, rightEdge.y);

        // Reset drops the outline for the previous size before the shape is traced again.
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(leftEdge.x, leftEdge.y);
        path.cubicTo(leftControl1.x, leftControl1.y, leftControl2.x, leftControl2.y, notchCenter.x, notchCenter.y);

        path.cubicTo(rightControl1.x, rightControl1.y, rightControl2.x, rightControl2.y, rightEdge.x, rightEdge.y);

        path.lineTo(viewWidth, 0); // 예: 500 (View 넓이), 0
        path.lineTo(viewWidth, viewHeight); // 예: 500 (View 넓이), 200 (View 높이)
        path.lineTo(0, viewHeight); // 예: 0, 200 (View 높이)
        path.close();
    }
}
