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
	public void onReceive(Context arg0, Intent arg1) {

		// check for broadcast messages
		this.activity.gph.log("BroadcastMessage GenActivity = " + arg1.getAction().toString());
		arg1.getAction().toString();
		this.activity.getString(AppResourceIds.ACTION_GSLMESSAGE);

		if (arg1.getAction().toString().equals(this.activity.getString(AppResourceIds.ACTION_GSLMESSAGE))) {
			try {
				String response = arg1.getExtras().getString(this.activity.getString(AppResourceIds.GSLMESSAGE));
				String responsecode = this.activity.gph.getValue(response, this.activity.getString(AppResourceIds.MSEQ));
				Runnable rRunnable = this.activity.runnableList.get(responsecode);
				this.activity.gph.log("got broadcast emssage" + responsecode);
				this.activity.reqinProcess = false;
				this.activity.handler.removeCallbacks(rRunnable);

			} catch (Exception e) {
				this.activity.gph.log("error : " + e.getMessage());
			}
		} else if (arg1.getAction().toString().equals(this.activity.getString(AppResourceIds.ACTION_GSLSERVERMESSAGE))) {
			try {
				String response = arg1.getExtras().getString(this.activity.getString(AppResourceIds.GSLSERVERMESSAGE));
				this.activity.onServerMessageReceived(response);
			} catch (Exception e) {
				this.activity.gph.log("error : " + e.getMessage());
			}
		}

		this.activity.gslBroadCastReceived(arg1);

		this.activity.sendBroadCastMessageToFragment(arg1);

	}
}
