/*
 * Click handler that LogAdapter.bindRow attaches to a row's delete image. On click it forwards the
 * contact, its bind-time position and the row's holder to onItemHolderSecondaryClick, so the
 * receiver can update that row. It does nothing while the adapter has no listener.
 */
package com.garrero;

import android.view.View;

import com.elravan.commonlib.ContactInfo;

class ItemHolderActionListener implements View.OnClickListener {
    final LogAdapter adapter;
    private final ContactInfo contactInfo;
    private final int position;
    /**
     * The holder of the row this listener was bound to, passed on so the receiver can reach that
     * row's views.
     */
    private final ActionCallback actionCallback;

    ItemHolderActionListener(LogAdapter adapter, ContactInfo contactInfo, int position, ActionCallback actionCallback) {
        this.adapter = adapter;
        this.contactInfo = contactInfo;
        this.position = position;
        this.actionCallback = actionCallback;
    }

    @Override
    public void onClick(View view) {
        if (this.adapter.listener != null) {
            this.adapter.listener.onItemHolderSecondaryClick(this.contactInfo, this.position, this.actionCallback);
        }
    }
}
