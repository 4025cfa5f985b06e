/*
 * Dialog item handler: it reads the tapped entry from the adapter it was built with and writes it
 * into the fragment's phone field.
 */
package com.garrero;

import android.content.DialogInterface;
import android.widget.ArrayAdapter;

/**
 * Puts the chosen number, without '+', into the block-list dialog's phone field.
 */
class BlockListNumberSelectListener implements DialogInterface.OnClickListener {
    final BlockListFragment owner;

    private final ArrayAdapter adapter;

    BlockListNumberSelectListener(BlockListFragment owner, ArrayAdapter adapter) {
        this.owner = owner;
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which indexes this adapter, whose items must be Strings or the cast throws.
        String number = (String) adapter.getItem(which);
        // Nothing is written while the fragment has no phone field.
        if (owner.phoneEdit != null) {
            // Every plus sign is removed, not only a leading one: "+1 555" becomes "1 555".
            owner.phoneEdit.setText(number.replace("+", ""));
        }
    }
}
