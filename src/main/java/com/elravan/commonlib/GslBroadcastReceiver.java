/*
 * Shared receiver for every action the activity registers. A request reply ends the pending
 * blocking request and cancels its timeout, and a server push goes to onServerMessageReceived. In
 * every case the intent then reaches gslBroadCastReceived and is forwarded to fragments.
 */
package com.elravan.commonlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class GslBroadcastReceiver extends BroadcastReceiver {
	final GenActivity activity;

	GslBroadcastReceiver(GenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		// check for broadcast messages
		this.activity.gph.log("BroadcastMessage GenActivity = " + intent.getAction().toString());

		if (intent.getAction().equals(this.activity.getString(AppResourceIds.ACTION_GSLMESSAGE))) {
			try {
				String response = intent.getExtras().getString(this.activity.getString(AppResourceIds.GSLMESSAGE));
				// The reply's MSEQ value is the request id that serves as the runnableList key.
				String requestId = this.activity.gph.getValue(response, this.activity.getString(AppResourceIds.MSEQ));
				Runnable timeoutTask = this.activity.runnableList.get(requestId);
				this.activity.gph.log("got broadcast emssage" + requestId);
				// Cleared before cancelling, so even if the handler call throws, the timeout task
				// finds reqinProcess false and does nothing.
				this.activity.reqinProcess = false;
				this.activity.handler.removeCallbacks(timeoutTask);

			} catch (Exception e) {
				this.activity.gph.log("error : " + e.getMessage());
			}
		} else if (intent.getAction().equals(this.activity.getString(AppResourceIds.ACTION_GSLSERVERMESSAGE))) {
			try {
				String response = intent.getExtras().getString(this.activity.getString(AppResourceIds.GSLSERVERMESSAGE));
				this.activity.onServerMessageReceived(response);
			} catch (Exception e) {
				this.activity.gph.log("error : " + e.getMessage());
			}
		}

		this.activity.gslBroadCastReceived(intent);

		this.activity.sendBroadCastMessageToFragment(intent);

	}
}
