/*
 * On each run, asks the activity's service to send a registration request, but only when the
 * service exists, is connected and is not yet registered.
 */
package com.garrero;

import java.util.TimerTask;

/**
 * Timer task that re-sends registration while connected but not registered.
 */
class RegistrationTimerTask extends TimerTask {
    final HomeActivity activity;

    RegistrationTimerTask(HomeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        // Runs that fire while activity.service is still null do nothing.
        if(activity.service != null){
            if(!activity.service.isRegistered && activity.service.isConnected){
                activity.gph.log("send foreground reg request");
                activity.service.sendRegistrationRequest();
            }
        }
    }
}
