/*
 * Registers the device with Google Cloud Messaging on a background thread. It creates the
 * activity's GoogleCloudMessaging instance if needed, stores the returned id in activity.regid,
 * logs it, and calls storeGCMID when the id is non-empty.
 */
package com.elravan.commonlib;

import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

class GcmRegistrationTask extends AsyncTask<Void, Void, Void> {

    final GenActivity activity;

    GcmRegistrationTask(GenActivity activity) {
        this.activity = activity;
    }

    protected Void doInBackground(Void... params) {
        try {
            if (activity.gcm == null) {
                activity.gcm = GoogleCloudMessaging.getInstance(activity.getApplicationContext());
            }
            // register blocks on the network, which is why this runs in doInBackground; if it
            // throws IOException, regid keeps its previous value.
            activity.regid = activity.gcm.register(GenActivity.GCMID);

        } catch (IOException ex) {

            ex.printStackTrace();
        }

        String msg = "Device registered, registration ID=" + activity.regid;
        activity.gph.log(msg);

        if (!activity.regid.equalsIgnoreCase("")) {
            activity.storeGCMID();
        }

        return null;
    }

}
