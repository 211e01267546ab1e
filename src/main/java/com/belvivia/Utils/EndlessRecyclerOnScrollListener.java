/*
 * Turns scroll events into page requests for a list laid out by one LinearLayoutManager, keeping
 * its paging state in fields between calls.
 */
package com.belvivia.Utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore with the next page number once the last item is shown, then waits until the
 * list has grown before it asks again: a page that adds nothing ends the paging.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    private final LinearLayoutManager layoutManager;
    private int previousTotal = 0;
    /**
     * True from a request until the item count grows; it also starts true, so the first growth
     * from 0, such as to 20 items, only records previousTotal = 20, and a list that stays empty
     * never pages.
     */
    private boolean loading = true;
    private int currentPage = 0;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int totalItemCount = layoutManager.getItemCount();
        if (loading && totalItemCount > previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
        }
        // Only a downward scroll (dy > 0) with the last item visible asks; with 20 items that is
        // position 19, and the first call passes page 1.
        if (!loading && dy > 0 && layoutManager.findLastVisibleItemPosition() == totalItemCount - 1) {
            currentPage++;
            loading = true;
            onLoadMore(currentPage);
        }
    }

    public abstract void onLoadMore(int pageNo);
}
