/*
 * Keeps the dial field in the app's number format and at most 16 characters while it is edited.
 * Only onTextChanged does any work; the before and after callbacks are empty.
 */
package com.garrero;

import android.text.Editable;
import android.text.TextWatcher;

class PhoneNumberWatcher implements TextWatcher {
    final DialFragment fragment;

    PhoneNumberWatcher(DialFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int
            after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The field is rewritten only when formatting changes the text's length, comparing lengths
        // rather than contents; each setText calls this watcher again with the new text.
        if (fragment.utils.formatNumber(s.toString()).length() != s.toString()
                .length()) {
            fragment.ed.setText(fragment.utils.formatNumber(s.toString()));
        }
        // Text longer than 16 characters is cut to its first 16.
        if (fragment.ed.getText().toString().length() > 16) {
            fragment.ed.setText(fragment.ed.getText().toString().substring(0, 16));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
