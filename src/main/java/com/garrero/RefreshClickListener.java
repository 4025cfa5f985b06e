package com.garrero;

import android.view.View;

/**
 * Handles refresh button click.
 */
class RefreshClickListener implements View.OnClickListener {
    final SpeedDialFragment owner;

    RefreshClickListener(SpeedDialFragment owner) {
        this.owner = owner;
    }

    /**
     * Delegates to the owner's showContactPicker and keeps no state of its own.
     */
    @Override
    public void onClick(View v) {
        owner.showContactPicker();
    }
}
