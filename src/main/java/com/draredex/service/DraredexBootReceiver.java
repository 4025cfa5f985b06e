package com.draredex.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elravan.commonlib.AppResourceIds;
import com.elravan.commonlib.GslHelper;

public class DraredexBootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		new GslHelper(context);
		boolean needtostart = GslHelper.prefs.getBoolean(
				context.getString(AppResourceIds.MLoggedIn), false);

		// DraredexVoip is restarted after boot only when the MLoggedIn flag is set. A missing flag
		// counts as false.
		if (needtostart) {
			Intent startServiceIntent = new Intent(context, DraredexVoip.class);
			startServiceIntent.putExtra("isBoot", true);
			context.startService(startServiceIntent);
		}
	}
}
