/*
 * Runnable posted to the UI thread that calls the fragment's checkSettingChanged through the task
 * that posted it.
 */
package com.garrero;

class UiRefreshRunnable implements Runnable {
    final UiRefreshTask task;

    UiRefreshRunnable(UiRefreshTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.fragment.checkSettingChanged();
    }
}
