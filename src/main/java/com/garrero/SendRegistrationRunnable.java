/*
 * Builds a SETREGID request from the stored user name, the stored password and the activity's push
 * registration id. It sends the request through the activity's service and logs the id.
 */
package com.garrero;

import com.elravan.commonlib.GslHelper;

import java.util.HashMap;

/**
 * Sends push notification registration data to the server.
 */
class SendRegistrationRunnable implements Runnable {
    final HomeActivity activity;

    SendRegistrationRunnable(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Missing preferences fall back to empty strings, so the request is still sent with a
        // blank user or token.
        String struser = GslHelper.prefs.getString(activity.getString(R.string.user_name),"");
        String strpwd = GslHelper.prefs.getString(activity.getString(R.string.password),"");
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put(activity.getString(R.string.METHOD), "SETREGID");
        parameters.put(activity.getString(R.string.MUSER), struser);
        parameters.put("pushid", activity.regid);
        // The stored password is sent as the Token parameter.
        parameters.put("Token", strpwd);
        activity.service.sendDataToServer(parameters);
        activity.gph.log("reg data sent to server : " + activity.regid);
    }
}
