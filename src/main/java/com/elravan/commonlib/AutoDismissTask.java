/*
 * Delayed task that closes the message dialog, but only while it is still showing and auto-dismiss
 * is still armed.
 */
package com.elravan.commonlib;

class AutoDismissTask implements Runnable {
	final GenActivity activity;

	AutoDismissTask(GenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.dialog.isShowing() && activity.doDismiss) {
			try {
				activity.dialog.dismiss();
			} catch (Exception e) {
			}
		}
	}

}
