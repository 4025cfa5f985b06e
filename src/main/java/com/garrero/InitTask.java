/*
 * Runs the activity helper's initialize call on an AsyncTask background thread, keeping it off the
 * UI thread. It returns no result and has no completion step.
 */
package com.garrero;

import android.os.AsyncTask;

/**
 * Background task that runs the activity's initialization.
 */
class InitTask extends AsyncTask<Void, Void, Void> {
    final HomeActivity activity;

    InitTask(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        activity.gph.initialize();
        return null;
    }
}
