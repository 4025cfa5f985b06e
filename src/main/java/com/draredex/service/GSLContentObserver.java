/*
 * Rebuilds the service's local contacts whenever the observed content changes.
 */
package com.draredex.service;

import android.database.ContentObserver;

public class GSLContentObserver extends ContentObserver {
	private DraredexVoip service;

	public GSLContentObserver(DraredexVoip service) {
		// With no handler, onChange runs directly on a binder thread.
		super(null);
		this.service = service;
	}

	@Override
	public void onChange(boolean selfChange) {
		service.createLocalContacts();
	}
}
