/*
 * Runs the service's hang-up message send on an AsyncTask worker thread, so the caller's thread
 * never waits on it.
 */
package com.draredex.service;

import android.os.AsyncTask;

public class AsyncCallEnd extends AsyncTask<Void, Void, Void> {
	private DraredexVoip service;

	public AsyncCallEnd(DraredexVoip service) {
		this.service = service;
	}

	@Override
	protected Void doInBackground(Void... params) {
		service.doSendHangUpMessage();
		return null;
	}
}
