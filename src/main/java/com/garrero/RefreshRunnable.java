package com.garrero;

/**
 * Refreshes the speed list when run.
 */
class RefreshRunnable implements Runnable {
    final SpeedDialFragment owner;

    RefreshRunnable(SpeedDialFragment owner) {
        this.owner = owner;
    }

    /**
     * Wraps refreshSpeedList as a Runnable so it can be scheduled or posted.
     */
    @Override
    public void run() {
        owner.refreshSpeedList();
    }
}
