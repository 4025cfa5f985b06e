/*
 * Click handler that LogAdapter.bindRow attaches to a row's add image, which appears only for
 * empty speed-dial slots. On click it passes the contact and its bind-time position to
 * onItemSecondaryClick. Clicks with no listener set are ignored.
 */
package com.garrero;

import android.view.View;

import com.elravan.commonlib.ContactInfo;

class ItemSecondaryClickListener implements View.OnClickListener {
    final LogAdapter adapter;
    private final ContactInfo contactInfo;
    private final int position;

    ItemSecondaryClickListener(LogAdapter adapter, ContactInfo contactInfo, int position) {
        this.adapter = adapter;
        this.contactInfo = contactInfo;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (adapter.listener != null) {
            this.adapter.listener.onItemSecondaryClick(this.contactInfo, this.position);
        }
    }
}
