/*
 * UI-thread task that fades the activity content back to full opacity after the progress dialog
 * closes.
 */
package com.elravan.commonlib;

class BlurRevertTask implements Runnable {
	final BlurDismissListener dismissListener;

	BlurRevertTask(BlurDismissListener listener) {
		this.dismissListener = listener;
	}

	@Override
	public void run() {
		dismissListener.activity.revertBackgroundBlur();
	}
}
