package com.sylarix.android.utils;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Pages a RecyclerView hosted inside a NestedScrollView. The loading flag blocks repeat calls
 * until the item count grows. Both loaders are always called with page and count set to 0.
 */
public abstract class EndlessScrollListener implements NestedScrollView.OnScrollChangeListener {

        private RecyclerView.LayoutManager layoutManager;
        private int lastItemCount = 0;
        private boolean loading = false;

        public EndlessScrollListener(RecyclerView.LayoutManager layoutManager) {
            this.layoutManager = layoutManager;
        }

        public abstract void loadMore(int page, int totalItemsCount);

        public abstract void loadPrevious( int page, int totalItemsCount);

        @Override
        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            // The last child is the scrolled content, and its height minus the viewport height is
            // the largest possible scrollY. Loading triggers within 1000 px of that value. For
            // example, 5000 px of content in an 1800 px viewport triggers from scrollY 2200.
            if (v.getChildAt(v.getChildCount() - 1) != null) {
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();

                // A grown item count means the previous load has finished.
                if (loading && totalItemCount > lastItemCount) {
                    loading = false;
                    lastItemCount = totalItemCount;
                }

                // Scrolling down loads more, scrolling up loads previous items.
                if (scrollY > oldScrollY) {
                    // If a load is in progress we don't want to load more
                    if (scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight() - 1000) & !loading) {
                        if (visibleItemCount + 3 <= totalItemCount) {
                            return;
                        }else{
                            loadMore(0, 0);
                        }
                        // The flag is only set once a loader has actually been called, because the
                        // early return skips this line. The count now is what the load must grow.
                        lastItemCount = totalItemCount;
                        loading = true;
                    }
                } else {
                    // If a load is in progress we don't want to load more
                    if (scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight() - 1000) & !loading) {
                        if (visibleItemCount - 3 >= totalItemCount) {
                            return;
                        }else{
                            loadPrevious(0, 0);
                        }
                        loading = true;
                    }
                }
            }
        }
    }
