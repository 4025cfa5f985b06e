/*
 * Handles GCM intents on the IntentService worker thread. onHandleIntent sorts them by message
 * type and passes text to sendNotification, which reads the fType field through GslHelper.getValue
 * and routes the message. Depending on that type, the raw message goes to DraredexVoip as a start
 * intent with a marker extra, is stored through GslHelper.editor and broadcast, or only sets a
 * flag. GcmBroadcastReceiver's wake lock is released at the end of onHandleIntent, after whichever
 * branch ran.
 */
package com.draredex.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.elravan.commonlib.AppResourceIds;
import com.elravan.commonlib.GslHelper;
import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmIntentService extends IntentService {
	public static final int NOTIFICATION_ID = 1;
	private NotificationManager mNotificationManager;
	NotificationCompat.Builder builder;

	public GcmIntentService() {
		// The name given to the superclass is used for the worker thread that runs onHandleIntent.
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);

		// With empty extras nothing is dispatched, and only the wake lock is released below.
		if (!extras.isEmpty()) {
			/*
			 * Filter messages based on message type and ignore any message
			 * types that are not handled here.
			 */
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
				// Error and deleted types feed extras.toString() into sendNotification, where it
				// is looked up for fType like any other message.
				sendNotification("Send error: " + extras.toString());
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
				sendNotification("Deleted messages on server: "
						+ extras.toString());
				// If it's a regular GCM message, do some work.
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
				Log.d("GCM", "GCM FOUND " + extras.toString());
				// Of a regular message only the "message" value is used. Without that key the
				// message is dropped.
				if (extras.containsKey("message")) {
					sendNotification(extras.get("message").toString());
				}

			}
		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	private void sendNotification(String msg) {
		GslHelper HelperInstance = new GslHelper(getApplicationContext());
		HelperInstance.log("got message : " + msg, "GCM");
		// The fType value is looked up again for each branch and compared case-insensitively. The
		// first match wins, and an unknown type does nothing.
		if (HelperInstance.getValue(msg, getString(AppResourceIds.fType)).equalsIgnoreCase(
				getString(AppResourceIds.valCall))) {
			startBackendService(HelperInstance, msg);
		} else if (HelperInstance.getValue(msg, getString(AppResourceIds.fType))
				.equalsIgnoreCase(getString(AppResourceIds.valFRIENDS))) {
			// valFRIENDS and valFRIENDSYNC share ProcessFriendsData, and the boolean picks which
			// extra marks the DraredexVoip intent.
			ProcessFriendsData(HelperInstance, msg, false);
		} else if (HelperInstance.getValue(msg, getString(AppResourceIds.fType))
				.equalsIgnoreCase(getString(AppResourceIds.valPRIVATEFRIENDSYNC))) {
			ProcessPrivateFriendsData(HelperInstance, msg, false);
		} else if (HelperInstance.getValue(msg, getString(AppResourceIds.fType))
				.equalsIgnoreCase(getString(AppResourceIds.valFRIENDSYNC))) {
			ProcessFriendsData(HelperInstance, msg, true);
		} else if (HelperInstance.getValue(msg, getString(AppResourceIds.fType))
				.equalsIgnoreCase(getString(AppResourceIds.valUpdateAvailable))) {
			ProcessUpdateData(HelperInstance, msg);
		} else if (HelperInstance.getValue(msg, getString(AppResourceIds.fType))
				.equalsIgnoreCase(getString(AppResourceIds.valPresenseUpdate))) {
			ProcessPresenseData(HelperInstance, msg);
		} else if (HelperInstance.getValue(msg, getString(AppResourceIds.fType))
				.equalsIgnoreCase(getString(AppResourceIds.valNotify))) {
			// check for remove message
			if (HelperInstance.getValue(msg, getString(AppResourceIds.fMsg)).equals(
					getString(AppResourceIds.valRemove))) {
				// should remove this from list
				String REMOVEUSERNAME = HelperInstance.getValue(msg,
						getString(AppResourceIds.MUSER));
				// A remove is sent only when both the user name and the auth PIN match the stored
				// values. The stored PIN goes through unpack first so both PINs are compared in
				// the same form.
				String REMOVEAuthPIN = HelperInstance.getValue(msg,
						getString(AppResourceIds.AuthPIN));
				String USERNAME = GslHelper.prefs.getString(
						getString(AppResourceIds.puser_name), "");
				String AuthPIN = GslHelper.prefs.getString(
						getString(AppResourceIds.pauth_id), "");
				AuthPIN = HelperInstance.unpack(AuthPIN);
				// A mismatch in either field drops the remove without any log.
				if (REMOVEUSERNAME.equals(USERNAME)) {
					if (AuthPIN.equals(REMOVEAuthPIN)) {
						// remove from list
						Intent startServiceIntent = new Intent(
								getApplicationContext(), DraredexVoip.class);
						startServiceIntent.putExtra(
								getString(AppResourceIds.ExtraGCMRemove), true);
						// The raw message travels under "data", as it does in the friends and call
						// starts.
						startServiceIntent.putExtra("data", msg);
						startService(startServiceIntent);
					}
				}
			}
		}

	}

	private void ProcessPresenseData(GslHelper HelperInstance, String msg) {
		String puserid = HelperInstance.getValue(msg,
				getString(AppResourceIds.rUserid));
		String presense = HelperInstance.getValue(msg,
				getString(AppResourceIds.rPresence));
		HelperInstance.log("GOT PUSH PRESENSE DATA " + puserid + ":" + presense,
				"GCMPING");
		// The user id itself is the preference key, so a later push for the same id overwrites it.
		// commit() writes synchronously, so receivers of the broadcast below can read the new
		// value.
		GslHelper.editor.putString(puserid, presense);
		GslHelper.editor.commit();
		Intent bcastintent = new Intent(
				getString(AppResourceIds.updatepbxlist));
		sendBroadcast(bcastintent);
		HelperInstance.log("sent update broadcast " + puserid + ":" + presense,
				"GCMPING");
	}

	private void ProcessUpdateData(GslHelper HelperInstance, String msg) {
		// data notification about activity or chat
		Intent bcastintent = new Intent(
				getString(AppResourceIds.socialupdateavailable));
		bcastintent.putExtra("data", msg);
		// The message is also kept under "updatedata". Each update replaces the previous one, and
		// it is committed before the broadcast goes out.
		GslHelper.editor.putString("updatedata", msg);
		GslHelper.editor.commit();
		sendBroadcast(bcastintent);

	}

	private void ProcessPrivateFriendsData(GslHelper HelperInstance,
			String msg, boolean isSync) {
		// Only the doPSync flag is set here, and nothing is started or broadcast.
		GslHelper.editor.putBoolean("doPSync", true);
		GslHelper.editor.commit();
	}

	private void ProcessFriendsData(GslHelper HelperInstance, String msg,
			boolean isSync) {
		Intent startServiceIntent = new Intent(getApplicationContext(),
				DraredexVoip.class);
		if (isSync) {
			startServiceIntent.putExtra(
					getString(AppResourceIds.ExtraFriendsSYNC), "Y");
		} else {
			startServiceIntent
					.putExtra(getString(AppResourceIds.ExtraFriends), "Y");
		}
		startServiceIntent.putExtra("data", msg);
		startService(startServiceIntent);
	}

	private void startBackendService(GslHelper HelperInstance, String msg) {
		Intent startServiceIntent = new Intent(getApplicationContext(),
				DraredexVoip.class);
		// Call messages start DraredexVoip with ExtraIncoming set to "Y" and the raw message under
		// "data".
		startServiceIntent.putExtra(getString(AppResourceIds.ExtraIncoming), "Y");
		startServiceIntent.putExtra("data", msg);
		startService(startServiceIntent);
	}
}
