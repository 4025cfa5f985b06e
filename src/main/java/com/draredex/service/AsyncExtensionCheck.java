/*
 * Runs a friend-table lookup off the calling thread, since each GslHelper lookup opens and closes
 * the database; the private-PBX subclass adds a check in front of it.
 */
package com.draredex.service;

import android.os.AsyncTask;

/**
 * A PBX peer missing from the friend list triggers the debounced extension list refresh.
 */
public class AsyncExtensionCheck extends AsyncTask<Void, Void, Void> {
	DraredexVoip service;
	String cli;

	public AsyncExtensionCheck(DraredexVoip service, String cli, String name, String number, boolean incoming) {
		this.service = service;
		this.cli = cli;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// true reads the name column; "" comes back when no friend row has fid equal to cli, or
		// when that row's name is empty.
		if (service.gslHelper.getPbxName(cli, true).equalsIgnoreCase("")) {
			service.postScheduledExtensionRefresh();
		}
		return null;
	}
}
