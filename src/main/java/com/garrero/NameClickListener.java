/*
 * Reports the label of the tapped row's item to NameListAdapter's listener, and does nothing when
 * no listener is set.
 */
package com.garrero;

import android.view.View;

import com.elravan.commonlib.ContactInfo;

//click listener for item in name list
class NameClickListener implements View.OnClickListener {

    final NameListAdapter adapter;
    private final ContactInfo item;

    NameClickListener(NameListAdapter adapter, ContactInfo item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onNameSelected(item.label);
        }
    }
}
