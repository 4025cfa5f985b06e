/*
 * Receives broadcasts for a BaseGenActivity: it logs the action, lets the activity handle the
 * intent, then re-sends it through broadcastIntent.
 */
package com.elravan.commonlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class GenActivityReceiver extends BroadcastReceiver {

    final BaseGenActivity owner;

    GenActivityReceiver(BaseGenActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        owner.logHelper.log("BroadcastMessage GenActivity = " + intent.getAction().toString());

        owner.handleIntent(intent);

        owner.broadcastIntent(intent);
    }
}
