/*
 * Go button of the voicemail PIN dialog: it hides the keyboard and compares the typed text with
 * the voicemailpin value in the user data. An exact match dials voicemail, anything else shows an
 * "Invalid pin" alert, and the dialog closes in both cases.
 */
package com.garrero;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

class PinVerifyListener implements View.OnClickListener {
    final DialFragment fragment;
    private final View layout;
    private final EditText etText;
    private final Dialog dialog;

    PinVerifyListener(DialFragment fragment, View layout, EditText etText, Dialog
            dialog) {
        this.fragment = fragment;
        this.layout = layout;
        this.etText = etText;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        fragment.utils.hideKeyboard(layout);
        String Msg = etText.getText().toString();
        // The comparison uses case-sensitive equals, and after a wrong PIN a new action press is
        // needed to try again.
        if (fragment.utils.getValue(fragment.utils.getUserData(), fragment.getString(R.string.voicemailpin)).equals(Msg)) {
            fragment.dialVoicemail();
        } else {
            fragment.activity.ShowAlertMessage("Invalid pin");
        }
        dialog.dismiss();
    }
}
