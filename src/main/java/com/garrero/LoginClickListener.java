/*
 * Checks the phone and password typed on the login screen; when both pass, it builds the MLogin
 * request, shows progress and sends it to the server, and otherwise shows an error message.
 */
package com.garrero;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.HashMap;

class LoginClickListener implements View.OnClickListener {
	final Login login;

	LoginClickListener(Login login) {
		this.login = login;
	}

	// Perform action on click
	/**
	 * ##Login_Validation##
	 * <p>
	 * Validate user fields and execute Mlogin
	 */
	@Override
	public void onClick(View v) {
		// The soft keyboard is hidden first, so it does not cover the progress or message that
		// follows.
		InputMethodManager imm = (InputMethodManager) login
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(login.getWindow().getDecorView()
				.getApplicationWindowToken(), 0);

		// A four-character password with an empty phone ends the click here, with no message and
		// no request.
		if (!(login.passwordField.getText().toString().length() == 4
				&& login.phoneInput.getText().toString()
						.equalsIgnoreCase(""))) {
			if ((login.passwordField.getText().toString().length() > 0)
					&& (login.phoneInput.getText().toString().length() > 0)) {
				// The phone must be exactly 10 characters, so 9 or 11 gives the invalid phone
				// message.
				if (login.phoneInput.getText().toString().length() == 10) {

					HashMap<String, String> params = new HashMap<String, String>();

					params.put(login.getString(R.string.METHOD),
							login.getString(R.string.MLogin));
					params.put(login.getString(R.string.MUSER), login.phoneInput
							.getText().toString());
					params.put(login.getString(R.string.MPASS), login.passwordField
							.getText().toString());
					params.put(login.getString(R.string.MIP),
							 login.service.getLocalIpAddress());

					// showProgress always runs before the request is sent.
					login.showProgress();

					login.sendDataToServer(params);

				} else{
					login.showAppMessage(login
							.getString(R.string.Invalid_phone), false);
				}

			} else {
				login.showAppMessage(login
						.getString(R.string.login_empty_message), false);
			}
		}

	}
}
