/*
 * Dismiss listener for the progress dialog that restores the dimmed activity content by posting a
 * BlurRevertTask onto the UI thread.
 */
package com.elravan.commonlib;

import android.content.DialogInterface;

class BlurDismissListener implements DialogInterface.OnDismissListener {
	final GenActivity activity;

	BlurDismissListener(GenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.runOnUiThread(new BlurRevertTask(this));
	}
}
