package com.garrero;

import android.content.DialogInterface;

/**
 * ##Dialog_Listener##
 * <p>
 * On clicking no or cancel button on dialog window, cancel the dialog
 */
class DialogCancelListener implements DialogInterface.OnClickListener {
	final Login login;

	DialogCancelListener(Login login) {
		this.login = login;
	}

	// Perform action on click
	@Override
	public void onClick(DialogInterface dialog, int id) {

		// cancel rather than dismiss, so any cancel listener set on the dialog also runs.
		dialog.cancel();
	}
};
