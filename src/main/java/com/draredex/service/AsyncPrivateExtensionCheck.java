/*
 * Does its parent's lookup only while the service reports the private PBX as valid; otherwise the
 * task does nothing.
 */
package com.draredex.service;

public class AsyncPrivateExtensionCheck extends AsyncExtensionCheck {

	public AsyncPrivateExtensionCheck(DraredexVoip service, String cli, String name, String number, boolean incoming) {
		super(service, cli, name, number, incoming);
	}

	@Override
	protected Void doInBackground(Void... params) {
		if (service.isPrivatePBXValid()) {
			super.doInBackground(params);
		}
		return null;
	}
}
