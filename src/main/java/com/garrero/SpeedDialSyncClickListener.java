/*
 * Sync-button handler. Each click has the owning fragment call requestSpeedList(true), and since
 * no state is kept, a repeat click calls it again.
 */
package com.garrero;

import android.view.View;

/**
 * Sync button: requests the speed dial list again from row 0.
 */
class SpeedDialSyncClickListener implements View.OnClickListener {
    final SpeedDialFragment owner;

    SpeedDialSyncClickListener(SpeedDialFragment owner) {
        this.owner = owner;
    }

    /**
     * Every click calls requestSpeedList with true. This listener keeps no state.
     */
    @Override
    public void onClick(View v) {
        owner.requestSpeedList(true);
    }
}
