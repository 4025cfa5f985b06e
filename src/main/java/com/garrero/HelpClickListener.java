package com.garrero;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * ##Help_Listener##
 * <p>
 * On click help, open help page using the url in strings
 */
class HelpClickListener implements View.OnClickListener {
	final Login login;

	HelpClickListener(Login login) {
		this.login = login;
	}

	// Perform action on click
	@Override
	public void onClick(View v) {

		Uri x = Uri.parse(login.getResources().getString(R.string.helppage));
		Intent i = new Intent(Intent.ACTION_VIEW, x);
		// Throws ActivityNotFoundException when no installed app handles ACTION_VIEW for the
		// helppage URI.
		login.startActivity(i);

	}
}
