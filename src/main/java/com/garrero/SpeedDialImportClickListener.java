/*
 * Forwards a click to the owning fragment's showContactPicker. The fragment is fixed at
 * construction, so every click opens the picker through that same fragment.
 */
package com.garrero;

import android.view.View;

/**
 * Import button of the speed-dial add/edit dialog: opens the contact picker.
 */
class SpeedDialImportClickListener implements View.OnClickListener {
    final SpeedDialFragment owner;

    SpeedDialImportClickListener(SpeedDialFragment owner) {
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
