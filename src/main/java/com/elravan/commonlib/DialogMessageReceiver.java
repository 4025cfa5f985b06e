/*
 * Routes broadcasts to a BaseDialogFragment. An intent that carries the extra named by the
 * ActionTimeOut string goes to onTimeOutReceived; any other intent goes to onMessageReceived.
 */
package com.elravan.commonlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DialogMessageReceiver extends BroadcastReceiver {
	final BaseDialogFragment owner;

	DialogMessageReceiver(BaseDialogFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		// Any exception from the lookup or from the owner's handlers is caught and dropped, so it
		// never leaves onReceive.
		try {
			if (!intent.hasExtra(owner.getString(AppResourceIds.ActionTimeOut))) {
				owner.onMessageReceived(intent);
			} else {
				owner.onTimeOutReceived(intent);
			}
		} catch (Exception e) {
		}
	}
}
