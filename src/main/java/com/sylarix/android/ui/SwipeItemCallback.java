/*
 * Lets rows of a message list be swiped while only each row's foreground layout moves, leaving the
 * rest of the row visible beneath it. Each drawing and selection hook casts the holder to
 * MessageAdapter.MessageViewHolder and passes its foreground to ItemTouchHelper's default UI util,
 * which moves and restores that view. A finished swipe is reported to the listener with the
 * holder, direction and adapter position. Holders of any other type make these casts throw
 * ClassCastException.
 */
package com.sylarix.android.ui;

import android.graphics.Canvas;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarix.android.profile.message.MessageAdapter;

public class SwipeItemCallback extends ItemTouchHelper.SimpleCallback {

    private OnSwipeListener swipeListener;

    public SwipeItemCallback(int dragDirs, int swipeDirs, OnSwipeListener swipeListener) {
        super(dragDirs, swipeDirs);
        this.swipeListener = swipeListener;
    }

    @Override
    public int convertToAbsoluteDirection(int flags, int layoutDirection) {
        // Passes the flags straight to the superclass, leaving its relative-to-absolute direction
        // handling unchanged.
        return super.convertToAbsoluteDirection(flags, layoutDirection);
    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                  float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Get RecyclerView item from the ViewHolder
        RelativeLayout foreground = ((MessageAdapter.MessageViewHolder) viewHolder).foreground;

        // Draws over the items using the foreground's offset rather than the whole item view's.
        ItemTouchHelper.Callback.getDefaultUIUtil().onDrawOver(c, recyclerView, foreground, dX, dY,
                actionState, isCurrentlyActive);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The holder is null when the selection ends, so the cast is guarded.
        if (viewHolder != null) {
            RelativeLayout foreground = ((MessageAdapter.MessageViewHolder) viewHolder).foreground;

            ItemTouchHelper.Callback.getDefaultUIUtil().onSelected(foreground);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        RelativeLayout foreground = ((MessageAdapter.MessageViewHolder) viewHolder).foreground;

        // Called once the swipe or drag interaction ends, so the foreground is returned to its
        // resting state through the default UI util.
        ItemTouchHelper.Callback.getDefaultUIUtil().clearView(foreground);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView,
                  RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        RelativeLayout foreground = ((MessageAdapter.MessageViewHolder) viewHolder).foreground;

        ItemTouchHelper.Callback.getDefaultUIUtil().onDraw(c, recyclerView, foreground, dX, dY,
                actionState, isCurrentlyActive);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Reports every move as accepted but reorders no data; whether drags start at all depends
        // on the dragDirs given to the constructor.
        return true;
    }

    /**
     * The listener must be non-null. The position may be RecyclerView.NO_POSITION if the adapter
     * has pending changes at swipe time.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The position comes from viewHolder.getAdapterPosition() at the moment of the swipe.
        swipeListener.onItemSwiped(viewHolder, direction, viewHolder.getAdapterPosition());
    }

    public interface OnSwipeListener {
        void onItemSwiped(RecyclerView.ViewHolder viewHolder, int swipeDirection, int position);
    }
}
