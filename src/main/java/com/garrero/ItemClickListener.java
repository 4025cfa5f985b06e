/*
 * Click handler bound by LogAdapter.bindRow to a row's root view, which forwards the row's contact
 * and its bind-time position to the adapter's listener.
 */
package com.garrero;

import android.view.View;

import com.elravan.commonlib.ContactInfo;

class ItemClickListener implements View.OnClickListener {
    final LogAdapter adapter;

    private final ContactInfo contactInfo;
    private final int position;

    ItemClickListener(LogAdapter adapter, ContactInfo contactInfo, int position) {
        this.adapter = adapter;
        this.contactInfo = contactInfo;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Reads the adapter's listener at click time, so a listener set or cleared after binding
        // is honoured, and clicks with no listener do nothing.
        if (this.adapter.listener != null) {
            this.adapter.listener.onItemClick(this.contactInfo, this.position);
        }
    }
}
