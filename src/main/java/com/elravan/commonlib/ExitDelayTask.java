/*
 * Background-thread runnable that waits one second, then hands off to ExitLaunchTask on the UI
 * thread; an interrupt skips the exit.
 */
package com.elravan.commonlib;

class ExitDelayTask implements Runnable {
	final GenActivity activity;

	ExitDelayTask(GenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(1000);
			activity.runOnUiThread(new ExitLaunchTask(this));
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
