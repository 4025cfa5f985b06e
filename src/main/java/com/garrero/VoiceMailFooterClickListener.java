package com.garrero;

import android.view.View;

import com.elravan.commonlib.ContactInfo;

/**
 * VoiceMailFooterClickListener
 * <p>
 * Click listener on footer item
 */

class VoiceMailFooterClickListener implements View.OnClickListener {
    final VoiceMailAdapter adapter;
    private final ContactInfo it;
    private final VoiceMailViewHolder holder;

    VoiceMailFooterClickListener(VoiceMailAdapter adapter, ContactInfo it, VoiceMailViewHolder holder) {
        this.adapter = adapter;
        this.it = it;
        this.holder = holder;
    }

    /**
     * For clickable footer
     *
     * @param v View on which the action was invoked
     */
    @Override
    public void onClick(View v) {
        // Only a footer in the error state (pinned) retries. pinned is cleared before onLoadMore,
        // so a second click does not request again.
        if (it.pinned) {

            it.pinned = false;
            holder.footerProgress.setVisibility(View.VISIBLE);
            holder.footerText.setText("Loading...");

            adapter.listener.onLoadMore();
        }

    }
}
