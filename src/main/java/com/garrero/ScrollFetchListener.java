/*
 * Scroll listener for the speed-dial list. When the base listener calls onLoadMore, it calls
 * refreshSpeedList, unless the fragment's syncPending flag is set.
 */
package com.garrero;

import android.support.v7.widget.LinearLayoutManager;

class ScrollFetchListener extends com.elravan.commonlib.EndlessScrollListener {
    final  SpeedDialFragment fragment;

    ScrollFetchListener(SpeedDialFragment fragment, LinearLayoutManager layoutManager, int threshold) {
        super(layoutManager, threshold);
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore() {
        if (!fragment.syncPending) {
            fragment.refreshSpeedList();
        }
    }
}
