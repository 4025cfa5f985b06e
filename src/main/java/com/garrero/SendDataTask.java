package com.garrero;

import java.util.HashMap;
import java.util.TimerTask;

class SendDataTask extends TimerTask {
	final Login login;
	private final HashMap params;

	SendDataTask(Login login, HashMap params) {
		this.login = login;

		this.params = params;
	}

	@Override
	public void run() {
		// Posted from scheduleLoginRequest; the send runs on the UI thread.
		login.runOnUiThread(new SendDataRunnable(this, params));

	}
};
