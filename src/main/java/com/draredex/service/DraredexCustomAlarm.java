package com.draredex.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elravan.commonlib.AppResourceIds;
import com.elravan.commonlib.GslHelper;

public class DraredexCustomAlarm extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		GslHelper HelperInstance = new GslHelper(context);
		HelperInstance.log("DRAREDEX CUSTOM RECEIVE", "BOOT");
		try {
			String PBX_PAGE = GslHelper.prefs.getString("PBX_PAGE", "Y");
			// This reads user_name, while DraredexAlarmReceiver reads Auth_User.
			String username = GslHelper.prefs.getString(context.getString(AppResourceIds.user_name), "");
			String ForceClose = GslHelper.prefs.getString("val"+context.getString(AppResourceIds.chkIncoming), "");
			
			if ((PBX_PAGE.equalsIgnoreCase("Y") && !ForceClose.equalsIgnoreCase("Y"))||(!username.equalsIgnoreCase(""))) {
			// 30000 ms, so about 30 s. It is set before DraredexVoip is started, and whenever the
			// condition holds.
			HelperInstance.setAlarm(30000);
			
				Intent startServiceIntent = new Intent(context, DraredexVoip.class);
				// DraredexVoip gets the same isBoot extra the boot receiver sends.
				startServiceIntent.putExtra("isBoot", true);
				context.startService(startServiceIntent);
			} 
		} catch (Exception e) {
			// Exceptions are printed and dropped, so onReceive never throws.
			e.printStackTrace();
		}
	}
}
