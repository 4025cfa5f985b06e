/*
 * On each alarm broadcast, reads three stored preferences to decide whether to send a heartbeat,
 * broadcast the natbroadcast action and schedule the next alarm with setAlarm(28000). It only
 * writes a log line when the preference check fails, or when DraredexVoip is running without a
 * network connection. isMyServiceRunning supplies the running-service check. Any exception is
 * caught and printed, so a failure ends this receive without rescheduling.
 */
package com.draredex.service;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elravan.commonlib.AppResourceIds;
import com.elravan.commonlib.GslHelper;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DraredexAlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			GslHelper HelperInstance = new GslHelper(context);
			String PBX_PAGE = GslHelper.prefs.getString("PBX_PAGE", "Y");
			String username = GslHelper.prefs.getString(context.getString(AppResourceIds.Auth_User), "");
			String ForceClose = GslHelper.prefs.getString("val"+context.getString(AppResourceIds.chkIncoming), "");
			
			// With nothing stored, PBX_PAGE defaults to "Y" and ForceClose to "", so the check
			// passes. A non-empty username passes it even when ForceClose is "Y". PBX_PAGE "N"
			// with an empty username fails it.
			if ((PBX_PAGE.equalsIgnoreCase("Y") && !ForceClose.equalsIgnoreCase("Y"))||(!username.equalsIgnoreCase(""))) {
				
					if (isMyServiceRunning(context, DraredexVoip.class)) {
						// The network check applies only while DraredexVoip is running. Otherwise the
						// heartbeat is sent without checking.
						if (!HelperInstance.isNetworkConnected()){
								HelperInstance.log("Not setting alarm,network is not connected", "drareDexAlarm");
						} else {
							HelperInstance.sendHeartbeat();
							Intent NATIntent = new Intent(
									context.getString(AppResourceIds.natbroadcast));
							context.sendBroadcast(NATIntent);
							// Rescheduling comes only after the heartbeat and the broadcast. 28000
							// is a little below the 30000 that DraredexCustomAlarm passes to the
							// same helper call.
							HelperInstance.setAlarm(28000);
							Format formatter;
							formatter = new SimpleDateFormat("EEE, d MMM yyyy, HH:mm");
							Calendar calendar = Calendar.getInstance();
							HelperInstance.log("GCM HEARTBEAT & NAT SENT "+  formatter.format(calendar.getTime()), "drareDexAlarm");
						}
					} else {	
							HelperInstance.sendHeartbeat();
							Intent NATIntent = new Intent(
									context.getString(AppResourceIds.natbroadcast));
							context.sendBroadcast(NATIntent);
							HelperInstance.setAlarm(28000);
							Format formatter;
							formatter = new SimpleDateFormat("EEE, d MMM yyyy, HH:mm");
							Calendar calendar = Calendar.getInstance();
							HelperInstance.log("GCM HEARTBEAT & NAT SENT "+  formatter.format(calendar.getTime()), "drareDexAlarm");
					}
			} else {
				HelperInstance.log("Force close set to true,not setting timer "  , "drareDexAlarm");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			// Matches on the fully qualified class name. getRunningServices(Integer.MAX_VALUE)
			// puts no practical limit on how many entries are scanned.
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}
}
