/*
 * Switches the login password field between plain and masked input as the checkbox changes.
 */
package com.garrero;

import android.text.InputType;
import android.widget.CompoundButton;

/**
 * Toggles password visibility based on the "show password" checkbox state.
 */
class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    final Login login;

    PasswordVisibilityListener(Login login) {
        this.login = login;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked) {
            // Checked sets only the visible-password variation, without TYPE_CLASS_TEXT. Unchecked
            // combines the text class with the password variation to mask the characters.
            login.passwordField.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            login.passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }
}
