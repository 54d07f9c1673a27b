/*
 * CoordinatorLayout behaviour that hides a floating action button while content scrolls down and
 * shows it again on scroll up. onStartNestedScroll opts in to vertical nested scrolls, so
 * onNestedScroll is then called with the distance consumed in each step.
 */
package com.sylarix.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ScrollAwareFABBehavior extends FloatingActionButton.Behavior {

    /**
     * This two-argument constructor lets CoordinatorLayout create the behaviour from a
     * layout_behavior attribute in XML; the arguments are unused.
     */
    public ScrollAwareFABBehavior(Context context, AttributeSet attrs) {
        super();
    }

    /**
     * Accepts a scroll whose axes are exactly vertical; any other combination, such as both axes,
     * is left to the superclass.
     */
    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull FloatingActionButton child,
                                       @NonNull View directTargetChild, @NonNull View target, int nestedScrollAxes) {

        // Ensure we react to vertical scrolling
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL
                || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout,
                               @NonNull FloatingActionButton child,
                               @NonNull View target,
                               int dxConsumed,
                               int dyConsumed,
                               int dxUnconsumed,
                               int dyUnconsumed) {

        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);

        // A positive dyConsumed means the content moved down; the visibility check stops hide from
        // being restarted on every further scroll step.
        if (dyConsumed > 0 && child.getVisibility() == View.VISIBLE) {
            // User scrolled down, hide FAB. hide() leaves it GONE, and CoordinatorLayout passes no
            // nested scroll to a gone view, so it is made INVISIBLE to be shown again.
            child.hide(new FloatingActionButton.OnVisibilityChangedListener() {
                @Override
                public void onHidden(FloatingActionButton fab) {
                    fab.setVisibility(View.INVISIBLE);
                }
            });
        } else if (dyConsumed < 0 && child.getVisibility() != View.VISIBLE) {
            // User scrolled up, show FAB
            child.show();
        }

    }
}
