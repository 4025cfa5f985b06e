/*
 * Runnable that calls BlockListFragment.loadBlockList when run, so a handler or view can post a
 * later load.
 */
package com.garrero;

/**
 * Retries the block-list request.
 */
class DeferredLoadRunnable implements Runnable {
    final BlockListFragment owner;

    DeferredLoadRunnable(BlockListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.loadBlockList();
    }
}
