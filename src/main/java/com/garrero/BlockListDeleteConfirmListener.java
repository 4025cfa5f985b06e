/*
 * Confirm handler for a block-list delete prompt. It first closes the host activity's shared
 * dialog. Then it asks BlockListFragment to send the delete for the row and position it was built
 * with, passing the callback along.
 */
package com.garrero;

import android.view.View;

import com.elravan.commonlib.ContactInfo;

/**
 * Delete confirmed: closes the prompt and sends the delete for the row.
 */
class BlockListDeleteConfirmListener implements View.OnClickListener {
    final BlockListFragment owner;

    private final ContactInfo row;
    private final int position;
    private final ActionCallback callback;

    BlockListDeleteConfirmListener(BlockListFragment owner, ContactInfo row, int position, ActionCallback callback) {
        this.owner = owner;
        this.row = row;
        this.position = position;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        owner.hostActivity.dialog.cancel();
        // The row's extras must hold name and number, or toString on a missing value throws. The
        // third argument is always empty, and the position goes out as text, so row 4 sends "4".
        owner.sendDelete(row.extras.get("name").toString(), row.extras.get("number").toString(), "", position + "", callback);
    }
}
