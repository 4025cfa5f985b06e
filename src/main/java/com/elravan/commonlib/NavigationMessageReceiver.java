/*
 * Dispatches broadcasts to a NavigationDrawerFragment. It calls onTimeOutReceived when the intent
 * has the ActionTimeOut extra and onMessageReceived otherwise.
 */
package com.elravan.commonlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class NavigationMessageReceiver extends BroadcastReceiver {
	final NavigationDrawerFragment owner;

	NavigationMessageReceiver(final NavigationDrawerFragment navigationDrawerFragment) {
		this.owner = navigationDrawerFragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		try {
			// The extra name is resolved through whichever host is set, with activity taking
			// priority. With neither set this throws, and the catch below handles it.
			if (!intent.hasExtra((owner.activity == null) ? owner.navigationHost.getString(AppResourceIds.ActionTimeOut) : owner.activity.getString(AppResourceIds.ActionTimeOut))) {
				owner.onMessageReceived(intent);
			} else {
				owner.onTimeOutReceived(intent);
			}
		} catch (Exception e) {
			// Failures are logged through the owner's helper instead of propagating out of
			// onReceive.
			owner.fragmentHelper.log("exception gslnav");
		}
	}
}
