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
		// run executes on the Timer thread, so the send is posted to the UI thread.
		login.runOnUiThread(new SendDataRunnable(this, params));

	}
};
