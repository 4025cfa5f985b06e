/*
 * Hands every received broadcast to GcmIntentService under a wake lock held until that service
 * releases it.
 */
package com.draredex.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// setComponent retargets this same intent, so its extras reach the service unchanged.
		startWakefulService(context, intent.setComponent(new ComponentName(context, GcmIntentService.class)));
	}
}
