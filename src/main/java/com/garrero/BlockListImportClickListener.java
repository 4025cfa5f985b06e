/*
 * Click handler that forwards the import tap to BlockListFragment.showContactPicker and keeps no
 * state besides that fragment.
 */
package com.garrero;

import android.view.View;

/**
 * Import button of the add/edit dialog: opens the contact picker.
 */
class BlockListImportClickListener implements View.OnClickListener {
    final BlockListFragment owner;

    BlockListImportClickListener(BlockListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.showContactPicker();
    }
}
