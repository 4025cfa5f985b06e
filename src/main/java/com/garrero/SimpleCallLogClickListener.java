/*
 * Row click handler created on each bind of a normal call-log row. It holds that row's item and
 * passes its number and name to the adapter's CallListener.
 */
package com.garrero;

import android.view.View;

import com.elravan.commonlib.ContactInfo;

//click listener for item in call log list
class SimpleCallLogClickListener implements View.OnClickListener {

    final SimpleCallLogAdapter adapter;
    private final ContactInfo item;

    SimpleCallLogClickListener(SimpleCallLogAdapter adapter, ContactInfo item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Clicks do nothing until setListener has been called.
        if (adapter.listener != null) {
            // The listener is read from the adapter at tap time, so it is the one set most
            // recently. The item's number and name extras must be present.
            adapter.listener.onCall(item.extras.get("number").toString(), item.extras.get("name").toString());
        }
    }
}
