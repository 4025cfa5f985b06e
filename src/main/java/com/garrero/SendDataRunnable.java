/*
 * Posted to the UI thread by SendDataTask, it sends the stored parameters through the task's
 * Login.
 */
package com.garrero;

import java.util.HashMap;

class SendDataRunnable implements Runnable {

	private final HashMap params;
	final SendDataTask task;

	SendDataRunnable(SendDataTask sendDataTask, HashMap params) {
		task = sendDataTask;
		this.params = params;
	}

	@Override
	public void run() {
		task.login.sendDataToServer(params);
	}
}
