/*
 * Click handler for a voicemail PIN dialog: it hides the keyboard and reads the typed text. Empty
 * input shows the same "Not A valid Password" message used for passwords. Any non-empty text, with
 * no format check, goes to sendVoicemailPin along with the stored position.
 */
package com.garrero;

import android.view.View;
import android.widget.EditText;

class PasswordVerifyListener implements View.OnClickListener {
    final AppDrawerFragment fragment;
    private final View view;
    private final EditText text;
    private final int position;

    PasswordVerifyListener(AppDrawerFragment fragment, View view, EditText text, int position) {
        this.fragment = fragment;
        this.view = view;
        this.text = text;
        this.position = position;
    }

    @Override
    public void onClick(View clicked) {
        this.fragment.fragmentHelper.hideKeyboard(this.view);
        String pin = this.text.getText().toString();
        if(pin.length() < 1) {
            this.fragment.fragmentHelper.showMessage("Not A valid Password");
        } else {
            this.fragment.sendVoicemailPin(pin, this.position);
        }
    }
}
