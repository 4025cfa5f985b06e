/*
 * Click handler for the add button of the block list: it asks BlockListFragment to open its
 * add/edit dialog, passing -1 as the position.
 */
package com.garrero;

import android.view.View;

/**
 * Opens the add/edit dialog with no entry selected.
 */
class BlockListAddClickListener implements View.OnClickListener {
    final BlockListFragment owner;

    BlockListAddClickListener(BlockListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.showEditDialog(-1);
    }
}
