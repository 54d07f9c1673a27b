package com.sylarix.android.ui;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Shrinks children the farther their centre lies from the centre of the list, along its
 * orientation.
 */
public class CenterZoomLayoutManager extends LinearLayoutManager {

    protected CenterZoomLayoutManager() {
        super(null);
    }

    // Rescale the children on every scroll step
    @Override
    public int scrollHorizontallyBy(int delta, RecyclerView.Recycler recycler, RecyclerView.State state) {
        applyCenterZoom(getOrientation());
        return super.scrollHorizontallyBy(delta, recycler, state);
    }

    /**
     * Scale is applied before the base class moves the children, so it reflects positions before
     * this step; onLayoutCompleted rescales after layouts.
     */
    @Override
    public int scrollVerticallyBy(int delta, RecyclerView.Recycler recycler, RecyclerView.State state) {
        applyCenterZoom(getOrientation());
        return super.scrollVerticallyBy(delta, recycler, state);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {

        applyCenterZoom(getOrientation());
        super.onLayoutCompleted(state);
    }

    private void applyCenterZoom(int orientation) {

        // Centre of this View Group along the layout axis
        float mid = (orientation == HORIZONTAL ? getWidth() : getHeight()) / 2F;
        // Example: width 1000 gives mid 500 and maxDistance 450. A child centred at 275 is 225
        // away and scales to 1 - 225 * 0.15 / 450 = 0.925. At 450 or farther it stays at 0.85.
        float maxDistance = 0.9f * mid;

        // For each visible item i.e. View
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);

            // Get center of this child
            int start, end;
            if (orientation == HORIZONTAL) {
                start = getDecoratedLeft(child);
                end = getDecoratedRight(child);
            } else {
                start = getDecoratedTop(child);
                end = getDecoratedBottom(child);
            }

            float childMid = (start + end) / 2F;

            // Find the distance from mid to this child
            float distanceFromCenter = Math.abs(mid - childMid);

            // Shrink by up to 15% the farther the child is from the centre
            float scale = 1 - Math.min(maxDistance, distanceFromCenter) * 0.15f / maxDistance;

            // We enlarge / reduce this child's size
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }

}
