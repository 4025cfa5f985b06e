/*
 * Add-button handler for the speed-dial screen: it keeps the owning fragment and, once that
 * fragment has loaded its items, asks it for its edit dialog.
 */
package com.garrero;

import android.view.View;

/**
 * Opens the edit dialog with no selected entry.
 */
class SpeedDialAddClickListener implements View.OnClickListener {
    final SpeedDialFragment owner;

    SpeedDialAddClickListener(SpeedDialFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Index -1 opens the dialog with no entry selected. Nothing happens until speedItems is
        // loaded.
        if(owner.speedItems != null){
            owner.showEditDialog(-1);
        }
    }
}
