/*
 * TimerTask that, each time the timer fires, posts a UiRefreshRunnable to the activity's UI
 * thread. checkSettingChanged therefore runs on the main thread, not on the timer thread.
 */
package com.garrero;

import java.util.TimerTask;

class UiRefreshTask extends TimerTask {
    final AppDrawerFragment fragment;

    UiRefreshTask(AppDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.activity.runOnUiThread(new UiRefreshRunnable(this));
    }
}
