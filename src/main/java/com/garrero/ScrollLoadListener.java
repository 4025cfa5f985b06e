/*
 * Endless-scroll listener for the speed dial list. When the base listener asks for more items, it
 * refreshes the list, but it skips the refresh while the fragment's syncPending flag is set.
 */
package com.garrero;

import android.support.v7.widget.LinearLayoutManager;

import com.elravan.commonlib.EndlessScrollListener;

/**
 * Refreshes the speed list on load-more unless a sync is pending.
 */
class ScrollLoadListener extends EndlessScrollListener {
    final SpeedDialFragment owner;

    ScrollLoadListener(SpeedDialFragment owner, LinearLayoutManager layoutManager, int visibleThreshold) {
        super(layoutManager, visibleThreshold);
        this.owner = owner;
    }

    @Override
    public void onLoadMore() {
        if (!owner.syncPending) {
            owner.refreshSpeedList();
        }
    }
}
