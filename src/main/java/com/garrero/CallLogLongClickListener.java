/*
 * Long-pressing a call log row makes the adapter show its delete progress for that row's holder.
 */
package com.garrero;

import android.view.View;

/**
* ## Calllog_listeners ##
*
*/

class CallLogLongClickListener implements View.OnLongClickListener {
    final CallLogAdapter adapter;
    private final CallLogViewHolder holder;

    CallLogLongClickListener(CallLogAdapter adapter, CallLogViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    /**
     * Long click
     *
     * @param view View
     * @return boolean
     */
    @Override
    public boolean onLongClick(View view) {

        adapter.showDeleteProgress(holder);

        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }

}
