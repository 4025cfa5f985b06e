package com.elravan.commonlib;

import java.util.HashMap;

class RequestTimeoutTask implements Runnable {
    final GenActivity activity;
    private final int requestId;
    private final HashMap params;

    RequestTimeoutTask(GenActivity activity, int reqID, HashMap parameters) {
        this.activity = activity;
        this.requestId = reqID;
        this.params = parameters;
    }

    @Override
    public void run() {
        if (this.activity.reqinProcess && this.activity.runnableList.containsKey(new StringBuilder(String.valueOf(this.requestId)).toString())) {
            this.activity.reqinProcess = false;
            this.activity.runnableList.remove(new StringBuilder(String.valueOf(this.requestId)).toString());
            this.activity.showAppMessage(this.activity.service.isConnected ? this.activity.getString(AppResourceIds.reqtimeout) : this.activity.getString(AppResourceIds.no_network_details), false, this.activity.getString(AppResourceIds.BTN_Ok), this.activity.getString(AppResourceIds.BTN_Ok));
            this.activity.gslReqTimedOut(new StringBuilder(String.valueOf(this.requestId)).toString(), this.params);
            this.activity.gph.logTagged("timed out " + this.params.toString(), "TIMED_OUT");
            this.activity.sendTimeOutBroadCastMessageToFragment(this.requestId, this.params);
        }
    }
}
