package com.sylarix.android.ui;

import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

/**
 * {@link GravitySnapHelper} is an extension of {@link SnapHelper}
 * to work with the {@link androidx.recyclerview.widget.LinearLayoutManager}. This snap helper
 * works with different gravity alignment styles.
 *
 * <p>
 * To add a {@link GravitySnapHelper} to your {@link RecyclerView}:
 *
 * <pre>
 * SnapHelper snapHelper = new GravitySnapHelper(Gravity.START);
 * snapHelper.attachToRecyclerView(mRecyclerView);
 * </pre>
 *
 */
public class GravitySnapHelper extends androidx.recyclerview.widget.LinearSnapHelper {
    private int gravity;
    /**
     * Registered as a scroll listener only in attachToRecyclerView, and only if non-null at that
     * moment.
     */
    private com.sylarix.android.ui.GravitySnapHelper.OnSnapPositionListener snapListener;
    private boolean snapToLast;
    private boolean snapPending;
    private boolean reverseLayout;

    private OrientationHelper verticalHelper;
    private OrientationHelper horizontalHelper;
    /**
     * Reports once per snap: findSnapView arms snapPending, a SETTLING state disarms it, and an
     * IDLE state that finds it still armed reports and disarms it.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                snapPending = false;
            }
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (snapPending && snapListener != null) {
                    // NO_POSITION is swallowed, so the listener never receives it.
                    int pos = findGravityPosition(recyclerView);
                    if (pos != RecyclerView.NO_POSITION) {
                        snapListener.onSnapPosition(pos);
                    }
                    snapPending = false;
                }
            }
        }
    };

    /**
     * Default constructor.
     * Creates a GravitySnapHelper with specified gravity.
     *
     * @param gravity Supports only START | END | BOTTOM | TOP
     */
    public GravitySnapHelper(int gravity) {
        this(gravity, false, null);
    }

    /**
     * Constructor.
     * Creates a GravitySnapHelper with the specified {@link OnSnapPositionListener}
     *
     * @param gravity            Supports only START | END | BOTTOM | TOP
     * @param snapToLast         Snap to the last available item regardless of how far we have scrolled
     * @param onSnapPositionListener Callback to listen for the snap position
     */
    public GravitySnapHelper(int gravity, boolean snapToLast, com.sylarix.android.ui.GravitySnapHelper.OnSnapPositionListener onSnapPositionListener) {
        // Only these four exact constants pass. Combined values such as START | TOP, and LEFT or
        // RIGHT, throw.
        if (gravity != Gravity.START && gravity != Gravity.END && gravity != Gravity.BOTTOM && gravity != Gravity.TOP) {
            throw new IllegalArgumentException("Invalid gravity value. Use START | END | BOTTOM | TOP constants");
        }
        this.snapListener = onSnapPositionListener;
        this.gravity = gravity;
        this.snapToLast = snapToLast;
    }

    /**
     * Calculates the amount of scroll needed to align the target view with the layout boundary
     * according to the gravity.
     */
    private int distanceToEnd(View targetView, OrientationHelper helper, boolean fromStart) {
        // With reverseLayout each distance method delegates once to its counterpart with its last argument
        // true. That flag stops the two from calling each other endlessly.
        if (reverseLayout && !fromStart) {
            return distanceToStart(targetView, helper, true);
        } else {
            return helper.getDecoratedEnd(targetView) - helper.getEndAfterPadding();
        }
    }

    /**
     * Finds a suitable target view based on the gravity.
     */
    private View findEndView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        if (layoutManager instanceof androidx.recyclerview.widget.LinearLayoutManager) {
            // NO_POSITION here means there is nothing to snap to.
            int lastChild = ((androidx.recyclerview.widget.LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            if (lastChild == RecyclerView.NO_POSITION) {
                return null;
            }
            View child = layoutManager.findViewByPosition(lastChild);

            // Check if the visible portion of the view is >50%, then returns it or else the
            // next view in the layout direction
            int visiblePart;
            if (reverseLayout) {
                visiblePart = helper.getDecoratedEnd(child);
            } else {
                visiblePart = helper.getTotalSpace() - helper.getDecoratedStart(child);
            }
            // The check is strictly greater than 0.5: 60 of 100 px gives 0.6 and keeps this child,
            // while exactly half moves on to the neighbour. A zero size yields Infinity or NaN in
            // float math, not an exception.
            float visibleRatio = ((float) (visiblePart) / helper.getDecoratedMeasurement(child));
            // When findFirstCompletelyVisibleItemPosition() reports 0, the child is snapped only with snapToLast; otherwise no snap
            // happens.
            boolean endOfList = ((androidx.recyclerview.widget.LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition() == 0;
            if (visibleRatio > 0.5f && !endOfList) {
                return child;
            } else if (snapToLast && endOfList) {
                return child;
            } else if (endOfList) {
                // We are at the end, return nothing
                return null;
            } else {
                // Falls back to the position just before lastChild.
                return layoutManager.findViewByPosition(lastChild - 1);
            }
        }
        return null;
    }

    /**
     * Calculates the amount of scroll needed to align the target view with the layout boundary
     * according to the gravity.
     */
    private int distanceToStart(View targetView, OrientationHelper helper, boolean fromEnd) {
        if (reverseLayout && !fromEnd) {
            return distanceToEnd(targetView, helper, true);
        } else {
            return helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
        }
    }

    /**
     * Finds a suitable target view based on the gravity.
     */
    private View findStartView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        if (layoutManager instanceof androidx.recyclerview.widget.LinearLayoutManager) {
            int firstChild = ((androidx.recyclerview.widget.LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            if (firstChild == RecyclerView.NO_POSITION) {
                return null;
            }
            View child = layoutManager.findViewByPosition(firstChild);

            // Check if the visible portion of the view is >50%, then returns it or else the
            // next view in the layout direction
            int visiblePart;
            if (reverseLayout) {
                visiblePart = helper.getTotalSpace() - helper.getDecoratedStart(child);
            } else {
                visiblePart = helper.getDecoratedEnd(child);
            }
            float visibleRatio = ((float) visiblePart / helper.getDecoratedMeasurement(child));
            // Here endOfList means findLastCompletelyVisibleItemPosition() reports the last index, getItemCount() - 1.
            boolean endOfList = ((androidx.recyclerview.widget.LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1;
            if (visibleRatio > 0.5f && !endOfList) {
                return child;
            } else if (snapToLast && endOfList) {
                return child;
            } else if (endOfList) {
                // We are at the end, return nothing
                return null;
            } else {
                // Falls back to the position just after firstChild.
                return layoutManager.findViewByPosition(firstChild + 1);
            }
        }
        return null;
    }

    /**
     * Returns a horizontal {@link OrientationHelper} for the provided layout manager.
     */
    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        // Cached from the first layout manager passed in and reused afterwards, even if a
        // different one is given.
        if (horizontalHelper == null) {
            horizontalHelper = OrientationHelper
                    .createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }

    /**
     * Returns a vertical {@link OrientationHelper} for the provided layout manager.
     */
    private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        if (verticalHelper == null) {
            verticalHelper = OrientationHelper
                    .createVerticalHelper(layoutManager);
        }
        return verticalHelper;
    }

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) {
        if (recyclerView != null) {
            // START and END always run with reverseLayout false. TOP and BOTTOM keep its current
            // value.
            if (gravity == Gravity.START || gravity == Gravity.END) {
                reverseLayout = false;
            }
            if (snapListener != null) {
                recyclerView.addOnScrollListener(scrollListener);
            }
        }
        super.attachToRecyclerView(recyclerView);
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        int[] out = new int[2];
        // out[0] holds the x distance and out[1] the y distance. An axis whose check is false
        // stays 0.
        if (layoutManager.canScrollHorizontally()) {
            // START and TOP pair with the *Start methods, END and BOTTOM with the *End ones, here
            // and in findSnapView. Change both places together or the target and its distance
            // disagree.
            if (gravity == Gravity.START) {
                out[0] = distanceToStart(targetView, getHorizontalHelper(layoutManager), false);
            } else {
                out[0] = distanceToEnd(targetView, getHorizontalHelper(layoutManager), false);
            }
        } else {
            out[0] = 0;
        }

        if (layoutManager.canScrollVertically()) {
            if (gravity == Gravity.TOP) {
                out[1] = distanceToStart(targetView, getVerticalHelper(layoutManager), false);
            } else {
                out[1] = distanceToEnd(targetView, getVerticalHelper(layoutManager), false);
            }
        } else {
            out[1] = 0;
        }
        return out;
    }

    /**
     * Finds the position of the view that matches the gravity param selected
     */
    int findGravityPosition(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof androidx.recyclerview.widget.LinearLayoutManager) {
            // START/TOP report findFirstCompletelyVisibleItemPosition() and END/BOTTOM report findLastCompletelyVisibleItemPosition(). Any other layout manager gives
            // NO_POSITION.
            if (gravity == Gravity.START || gravity == Gravity.TOP) {
                return ((androidx.recyclerview.widget.LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
            } else if (gravity == Gravity.END || gravity == Gravity.BOTTOM) {
                return ((androidx.recyclerview.widget.LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
            } else {
                return RecyclerView.NO_POSITION;
            }
        } else {
            return RecyclerView.NO_POSITION;
        }
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        View returnView = null;
        if (layoutManager instanceof androidx.recyclerview.widget.LinearLayoutManager) {
            switch (gravity) {
                case Gravity.END:
                    returnView = findEndView(layoutManager, getHorizontalHelper(layoutManager));
                    break;
                case Gravity.START:
                    returnView = findStartView(layoutManager, getHorizontalHelper(layoutManager));
                    break;
                case Gravity.TOP:
                    returnView = findStartView(layoutManager, getVerticalHelper(layoutManager));
                    break;
                case Gravity.BOTTOM:
                    returnView = findEndView(layoutManager, getVerticalHelper(layoutManager));
                    break;
            }
        }
        // A snap is pending whenever a target view was found
        snapPending = returnView != null;
        return returnView;
    }

    public interface OnSnapPositionListener {
        /**
         * Snap position callback
         *
         * @param position Position of the snapped view
         */
        void onSnapPosition(int position);
    }
}
