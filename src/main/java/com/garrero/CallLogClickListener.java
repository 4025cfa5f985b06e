/*
 * Handles a tap on an ordinary call row and reads the row's current state from the visibility of
 * its delete and progress panes.
 */
package com.garrero;

import android.view.View;

import com.elravan.commonlib.ContactInfo;

import java.util.HashMap;

class CallLogClickListener implements View.OnClickListener {
    final CallLogAdapter adapter;
    private final CallLogViewHolder holder;
    private final int position;
    private final ContactInfo it;
    private final HashMap params;

    CallLogClickListener(CallLogAdapter adapter, CallLogViewHolder holder, int position, ContactInfo it, HashMap params) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
        this.it = it;
        this.params = params;
    }

    /**
     * Perform action on click
     *
     * @param v View
     */
    @Override
    public void onClick(View v) {
        // The rebind runs bindNormalRow, which hides the delete pane again; if the progress pane
        // is showing, neither branch runs and the tap is ignored.
        if (holder.deletePane.getVisibility() == View.VISIBLE && holder.progressPane.getVisibility() == View.GONE) {
            // delete pane is open: hand the row back to the adapter
            adapter.notifyItemChanged(position);
        } else if (holder.progressPane.getVisibility() == View.GONE) {
            if (adapter.longPressEnabled) {
                // In long-press mode a tap passes the whole item, the holder and the position
                // captured at bind time.
                adapter.listener.onItemClick(it, holder, position);
            } else {
                String count = "";
                // A missing tcount makes toString throw; the exception is caught and the count
                // stays empty, while name and number are expected to be present.
                try {
                    count = params.get("tcount").toString();
                } catch (Exception e) {

                }
                adapter.listener.onContactClick(params.get("name").toString(), params.get("number").toString(), count,position);
            }
        }
    }
}
