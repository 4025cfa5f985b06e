/*
 * Routes block-list row events to BlockListFragment. Every tap kind, with or without a callback,
 * opens the edit dialog for that row. Only the holder's secondary tap starts the delete
 * confirmation, which also receives the callback.
 */
package com.garrero;

import com.elravan.commonlib.ContactInfo;

/**
 * Block-list row events: taps edit the row, the holder's secondary button asks to delete it.
 */
class ItemEventListener implements LogActionListener {
    final BlockListFragment owner;

    ItemEventListener(BlockListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onItemClick(ContactInfo item, int position) {
        owner.showEditDialog(position);
    }

    @Override
    public void onItemSecondaryClick(ContactInfo item, int position) {
        owner.showEditDialog(position);
    }

    @Override
    public void onItemHolderClick(ContactInfo item, int position, ActionCallback callback) {
        // The callback is not used for edits; only the delete path passes it on.
        owner.showEditDialog(position);
    }

    @Override
    public void onItemHolderSecondaryClick(ContactInfo item, int position, ActionCallback callback) {
        owner.confirmDelete(item, position, callback);
    }
}
