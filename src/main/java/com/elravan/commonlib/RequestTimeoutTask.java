/*
 * Posted by sendDataToServer for each blocking request. When it runs with the request still
 * unanswered, it ends the request, alerts the user and notifies the subclass and fragments.
 */
package com.elravan.commonlib;

import java.util.HashMap;

class RequestTimeoutTask implements Runnable {
    final GenActivity activity;
    private final int requestId;
    private final HashMap params;

    RequestTimeoutTask(GenActivity activity, int requestId, HashMap parameters) {
        this.activity = activity;
        this.requestId = requestId;
        this.params = parameters;
    }

    @Override
    public void run() {
        // Acts only while a request is pending and this id is still registered, so a reply that
        // has already cleared reqinProcess turns the task into a no-op.
        if (this.activity.reqinProcess && this.activity.runnableList.containsKey(String.valueOf(this.requestId))) {
            this.activity.reqinProcess = false;
            this.activity.runnableList.remove(String.valueOf(this.requestId));
            // The alert text depends on whether the service is connected: a request timeout when
            // connected, no-network details otherwise. It is shown as a single OK button.
            this.activity.showAppMessage(this.activity.service.isConnected ? this.activity.getString(AppResourceIds.reqtimeout) : this.activity.getString(AppResourceIds.no_network_details), false, this.activity.getString(AppResourceIds.BTN_Ok), this.activity.getString(AppResourceIds.BTN_Ok));
            this.activity.gslReqTimedOut(String.valueOf(this.requestId), this.params);
            this.activity.gph.log("timed out " + this.params.toString(), "TIMED_OUT");
            this.activity.sendTimeOutBroadCastMessageToFragment(this.requestId, this.params);
        }
    }
}
