/*
 * Draws a centred row of short line segments, one per adapter item, below a horizontally paging
 * RecyclerView, and highlights the segment of the first visible item. getItemOffsets reserves
 * bottomSpacing under each child for the row. onDrawOver first draws every segment in the inactive
 * colour, then overdraws the active one. While scrolling, the highlight is split between the
 * current and the next segment in proportion to how far the first visible child has moved off the
 * left edge, eased by an accelerate-decelerate curve. The layout manager must be a
 * LinearLayoutManager because of the cast.
 */
package com.sylarix.android.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import com.sylarix.android.R;

/*
   A custom {@link RecyclerView.ItemDecoration} which draws a page indicator in the bottom of the
   {@link RecyclerView}.
 */
public class PageIndicatorDecoration extends RecyclerView.ItemDecoration {

    /**
     * All sizes are dp values scaled by the system density; e.g. at density 2 a dot is 32 px long,
     * the gap 8 px, the stroke 4 px and the bottom strip 32 px.
     */
    private static final float DENSITY = Resources.getSystem().getDisplayMetrics().density;
    private final int bottomSpacing = (int) (DENSITY * 16);
    private final float strokeWidth = 2 * DENSITY;
    private final float dotSize = 16 * DENSITY;
    private final float dotGap = DENSITY * 4;
    private final Interpolator interpolator = new AccelerateDecelerateInterpolator();
    private final Paint paint;
    private int activeColor;
    private int inactiveColor;

    public PageIndicatorDecoration(Context context) {
        paint = new Paint();

        activeColor = ContextCompat.getColor(context, R.color.accent);
        inactiveColor = ContextCompat.getColor(context, R.color.light_gray);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Reserves a strip under every child so the indicator has room to draw.
        outRect.bottom = bottomSpacing;
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);

        int itemCount = parent.getAdapter().getItemCount();

        // center horizontally, calculate width and subtract half from center
        float totalLength = dotSize * itemCount;
        // n segments have n - 1 gaps; max keeps zero items from giving a negative gap total.
        float paddingBetweenItems = Math.max(0, itemCount - 1) * dotGap;
        float indicatorLength = totalLength + paddingBetweenItems;
        // Centres the row; e.g. at density 1 with 3 items the row is 48 + 8 = 56 px, so in a 400
        // px wide view the first segment starts at 172.
        float firstDotPosition = (parent.getWidth() - indicatorLength) / 2f;
        // Puts the segments on the middle line of the reserved bottom strip.
        float dotCenterY = parent.getHeight() - bottomSpacing / 2f;

        drawInactiveDots(canvas, firstDotPosition, dotCenterY, itemCount);

        androidx.recyclerview.widget.LinearLayoutManager layoutManager = (androidx.recyclerview.widget.LinearLayoutManager) parent.getLayoutManager();
        int activePosition = layoutManager.findFirstVisibleItemPosition();
        if (activePosition == RecyclerView.NO_POSITION) {
            // With no visible item, only the inactive segments are drawn.
            return;
        }

        View activeChild = layoutManager.findViewByPosition(activePosition);
        int left = activeChild.getLeft();
        int width = activeChild.getWidth();

        // Progress is the fraction of the first child scrolled past the left edge, then eased;
        // e.g. left -150 with width 600 gives 0.25 before easing.
        float progress = interpolator.getInterpolation(left * -1 / (float) width);

        drawActiveDot(canvas, firstDotPosition, dotCenterY, activePosition, progress, itemCount);
    }

    private void drawInactiveDots(Canvas canvas, float x, float y, int itemCount) {
        paint.setColor(inactiveColor);
        float itemWidth = dotSize + dotGap;
        for (int i = 0; i < itemCount; i++) {
            canvas.drawLine(x, y, x + dotSize, y, paint);
            x += itemWidth;
        }
    }

    private void drawActiveDot(Canvas canvas, float x, float y, int position, float progress, int itemCount) {
        paint.setColor(activeColor);

        float itemWidth = dotSize + dotGap;

        // With no scroll offset, the whole segment at the active position is highlighted.
        if (progress == 0) {
            float highlightStart = x + (itemWidth * position);
            canvas.drawLine(highlightStart, y, highlightStart + dotSize, y, paint);
        } else {
            float highlightStart = x + (itemWidth * position);
            float partialLength = dotSize * progress;

            // draw the cut off highlight
            canvas.drawLine(highlightStart + partialLength, y, highlightStart + dotSize, y, paint);

            // draw the highlight overlapping to the next item as well
            if (position < itemCount - 1) {
                // The next segment starts one itemWidth later, and its highlight grows from its
                // left by the same partialLength, so the two pieces together always span dotSize.
                highlightStart += itemWidth;
                canvas.drawLine(highlightStart, y, highlightStart + partialLength, y, paint);
            }
        }
    }
}
