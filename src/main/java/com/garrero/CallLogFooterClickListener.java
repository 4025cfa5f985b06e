/*
 * Handles taps on the call log footer: a tap acts only while the item is pinned, and then shows a
 * loading state and asks the listener for more rows.
 */
package com.garrero;

import android.view.View;

import com.elravan.commonlib.ContactInfo;

class CallLogFooterClickListener implements View.OnClickListener {
    final CallLogAdapter adapter;
    private final ContactInfo it;
    private final CallLogViewHolder holder;

    CallLogFooterClickListener(CallLogAdapter adapter, ContactInfo it, CallLogViewHolder holder) {
        this.adapter = adapter;
        this.it = it;
        this.holder = holder;
    }

    /**
     * For clickable footer
     *
     * @param v View
     */
    @Override
    public void onClick(View v) {
        if (it.pinned) {

            // Cleared first so further taps do nothing until pinned is set again.
            it.pinned = false;
            holder.footerProgress.setVisibility(View.VISIBLE);
            holder.footerText.setText("Loading...");

            adapter.listener.onLoadMore();
        }

    }

}
