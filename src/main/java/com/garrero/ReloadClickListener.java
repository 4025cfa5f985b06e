package com.garrero;

import android.view.View;

/**
 * Import button of the add/edit dialog: opens the contact picker.
 */
class ReloadClickListener implements View.OnClickListener {
    final BlockListFragment owner;

    ReloadClickListener(BlockListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.showAddDialog();
    }
}
