/*
 * Click handler that LogAdapter.bindRow attaches to a row's edit image. On click it forwards the
 * contact, its bind-time position and the row's holder to onItemHolderClick. It does nothing while
 * the adapter has no listener.
 */
package com.garrero;

import android.view.View;

import com.elravan.commonlib.ContactInfo;

class ItemHolderClickListener implements View.OnClickListener {
    final LogAdapter adapter;
    private final ContactInfo contactInfo;
    private final int position;
    /**
     * The row holder captured at bind time, handed to the listener with each click.
     */
    private final ActionCallback actionCallback;

    ItemHolderClickListener(LogAdapter adapter, ContactInfo contactInfo, int position, ActionCallback actionCallback) {
        this.adapter = adapter;
        this.contactInfo = contactInfo;
        this.position = position;
        this.actionCallback = actionCallback;
    }

    @Override
    public void onClick(View view) {
        if (this.adapter.listener != null) {
            this.adapter.listener.onItemHolderClick(this.contactInfo, this.position, this.actionCallback);
        }
    }
}
