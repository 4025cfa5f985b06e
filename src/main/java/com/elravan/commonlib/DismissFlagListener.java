/*
 * Default dismiss listener for the message dialog; clearing doDismiss disarms the pending
 * AutoDismissTask once the dialog has closed.
 */
package com.elravan.commonlib;

import android.content.DialogInterface;

class DismissFlagListener implements DialogInterface.OnDismissListener {
	final GenActivity activity;

	DismissFlagListener(GenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.doDismiss = false;
	}
}
