package com.garrero;

import android.support.v7.widget.LinearLayoutManager;

import com.elravan.commonlib.EndlessScrollListener;

/**
 * Loads more voicemail items on load-more unless a load is already running.
 */
class PagedScrollListener extends EndlessScrollListener {
    final VoiceMailListFragment owner;

    PagedScrollListener(VoiceMailListFragment owner, LinearLayoutManager layoutManager, int visibleThreshold) {
        super(layoutManager, visibleThreshold);
        this.owner = owner;
    }

    @Override
    public void onLoadMore() {
        // Ignored while loadingMore is set, so repeated end-of-list events don't start overlapping
        // loads.
        if (!owner.loadingMore) {
            owner.loadMore();
        }
    }
}
