package com.garrero;

import android.view.View;

/**
 * Handles toggle button click. Requests the speed dial list.
 */
class ToggleClickListener implements View.OnClickListener {
    final SpeedDialFragment owner;

    ToggleClickListener(SpeedDialFragment owner) {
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
