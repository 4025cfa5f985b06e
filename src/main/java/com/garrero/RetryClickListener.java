/*
 * Footer click handler that starts a load-more retry. It acts only when the footer's item is
 * flagged pinned, the error state set before bindFooter runs.
 */
package com.garrero;

import android.view.View;

import com.elravan.commonlib.ContactInfo;

class RetryClickListener implements View.OnClickListener {
    final LogAdapter adapter;

    private final ContactInfo holderInfo;
    private final ActionCallback callback;

    RetryClickListener(LogAdapter adapter, ContactInfo holderInfo, ActionCallback callback) {
        this.adapter = adapter;
        this.holderInfo = holderInfo;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        // Clearing pinned before the request means repeated clicks during loading do nothing until
        // an error sets the flag again.
        if(this.holderInfo.pinned) {
            this.holderInfo.pinned = false;
            // Switches the footer straight to its loading look, matching bindFooter's unpinned
            // state, without waiting for a rebind.
            this.callback.listProgress.setVisibility(View.VISIBLE);
            this.callback.listFooter.setText("Loading...");
            this.adapter.listener.onLoadMore();
        }
    }
}
