/*
 * Click handler for a password dialog: it hides the keyboard, then checks the typed text. Empty
 * input shows a "Not A valid Password" message and sends nothing. Any other input, including only
 * spaces, goes to sendPassCheck with the stored position.
 */
package com.garrero;

import android.view.View;
import android.widget.EditText;

class PasswordSubmitListener implements View.OnClickListener {
    final AppDrawerFragment fragment;

    private final View view;
    private final EditText text;
    private final int position;

    PasswordSubmitListener(AppDrawerFragment fragment, View view, EditText text, int position) {
        this.fragment = fragment;
        this.view = view;
        this.text = text;
        this.position = position;
    }

    @Override
    public void onClick(View clicked) {
        this.fragment.fragmentHelper.hideKeyboard(this.view);
        String password = this.text.getText().toString();
        // Only empty text is rejected, because length() < 1 means length 0.
        if (password.length() < 1) {
            this.fragment.fragmentHelper.showMessage("Not A valid Password");
        } else {
            this.fragment.sendPassCheck(password, this.position);
        }
    }
}
