package com.garrero;

import android.view.View;

/**
 * Opens the add/edit dialog with no entry selected.
 */
class CancelClickListener implements View.OnClickListener {
    final BlockListFragment owner;

    CancelClickListener(BlockListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.showEditDialog(-1);
    }
}
