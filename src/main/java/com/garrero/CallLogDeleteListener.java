/*
 * Forwards a tap on a call log row's delete control to the adapter's listener, passing along the
 * item, holder and position captured when the listener was built.
 */
package com.garrero;

import android.view.View;

import com.elravan.commonlib.ContactInfo;

class CallLogDeleteListener implements View.OnClickListener {
    final CallLogAdapter adapter;
    private final ContactInfo it;
    private final CallLogViewHolder holder;
    private final int position;

    CallLogDeleteListener(CallLogAdapter adapter, ContactInfo it, CallLogViewHolder holder, int position) {
        this.adapter = adapter;
        this.it = it;
        this.holder = holder;
        this.position = position;
    }

    /**
     * Perform action on delete click
     *
     * @param v View
     */
    @Override
    public void onClick(View v) {
        // The position is the value stored at construction and is not re-read from the holder when
        // tapped.
        adapter.listener.onItemDelete(it, holder, position);
    }
}
