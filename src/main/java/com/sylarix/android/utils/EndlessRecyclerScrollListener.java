/*
 * Triggers paging of a RecyclerView. On each scroll it finds the last visible position, and when
 * that comes within visibleThreshold items of the item count it increments the page and calls
 * onLoadMore. The loading flag blocks further calls until the item count grows past previousTotal,
 * which marks the requested page as arrived. Subclasses supply onLoadMore and call resetState when
 * the list is replaced.
 */
package com.sylarix.android.utils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public abstract class EndlessRecyclerScrollListener extends RecyclerView.OnScrollListener {
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Threshold in items. The grid constructors multiply it by getSpanCount(); for example, a value of
     * 3 gives 6.
     */
    private int visibleThreshold = 2, currentPage = 0, previousTotal = 0, startingPage = 0;
    private boolean loading = true;

    /**
     * Returns the largest of the per-span last positions that a staggered grid reports; an empty
     * array gives 0.
     */
    private int findMaxValue(int[] spans) {
        int maxval = 0;
        for (int s = 0; s < spans.length; s++) {
            if (s == 0) {
                maxval = spans[s];
            } else {
                if (spans[s] > maxval) {
                    maxval = spans[s];
                }
            }
        }

        return maxval;
    }

    public EndlessRecyclerScrollListener(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public EndlessRecyclerScrollListener(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        visibleThreshold = visibleThreshold * layoutManager.getSpanCount();

    }

    public EndlessRecyclerScrollListener(StaggeredGridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        visibleThreshold = visibleThreshold * layoutManager.getSpanCount();
    }

    public void resetState() {
        currentPage = startingPage;
        previousTotal = 0;
        loading = true;
    }

    @Override
    public void onScrolled(RecyclerView rv, int dx, int dy) {
        // The list's own manager, as a screen may switch it (grid and list) after this was built.
        layoutManager = rv.getLayoutManager();
        int totalItemCount = layoutManager.getItemCount();
        if(totalItemCount > layoutManager.getItemCount()){
            resetState();
        }
        int lastVisibleItem = 0;

        // If the manager is none of these types, lastVisibleItem stays 0, so a load only triggers
        // once the item count is within the threshold of 0.
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] lastVisibleItemPositions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions((int[]) null);
            lastVisibleItem = findMaxValue(lastVisibleItemPositions);

        } else if (layoutManager instanceof GridLayoutManager) {
            lastVisibleItem = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();

        } else if (layoutManager instanceof LinearLayoutManager) {
            lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();

        }


        // A list that shrank, for example after a refresh, restarts paging from startingPage. When
        // it is empty, loading is set so that the next growth counts as the first page arriving
        // rather than triggering a load.
        if (totalItemCount < previousTotal) {
            this.currentPage = startingPage;
            this.previousTotal = totalItemCount;
            if (totalItemCount == 0) {
                this.loading = true;
            }
        }

        // Example: after a page is requested while previousTotal is 20, the count reaching 40
        // clears loading and sets previousTotal to 40.
        if (loading && (totalItemCount > previousTotal)) {
            loading = false;
            previousTotal = totalItemCount;
        }

        // Example with threshold 2 and 40 items: last visible position 38 gives 40 >= 40, so the
        // next page is requested with totalItemCount 40, and loading stays set until the count
        // grows again.
        if (!loading && (lastVisibleItem + visibleThreshold) >= totalItemCount) {
            currentPage++;
            onLoadMore(currentPage, totalItemCount);
            loading = true;
        }
    }

    public abstract void onLoadMore(int page, int totalItemCount);
}
