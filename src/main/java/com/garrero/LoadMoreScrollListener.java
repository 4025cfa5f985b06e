/*
 * Scroll listener that starts the next block-list load whenever EndlessScrollListener calls
 * onLoadMore, using the layout manager and threshold it was built with.
 */
package com.garrero;

import android.support.v7.widget.LinearLayoutManager;

import com.elravan.commonlib.EndlessScrollListener;

/**
 * Loads the next block-list page unless a request is pending.
 */
class LoadMoreScrollListener extends EndlessScrollListener {
    final BlockListFragment owner;

    LoadMoreScrollListener(BlockListFragment owner, LinearLayoutManager layoutManager, int visibleThreshold) {
        super(layoutManager, visibleThreshold);
        this.owner = owner;
    }

    @Override
    public void onLoadMore() {
        // The pending flag is read from the fragment, so the fragment must clear it when a request
        // ends or paging stops.
        if (!owner.requestPending) {
            owner.loadBlockList();
        }
    }
}
