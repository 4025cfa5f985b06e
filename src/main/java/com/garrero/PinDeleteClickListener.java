/*
 * Delete handler for the voicemail PIN dialog: it hides the keyboard for the stored view, then
 * calls sendVoicemailPin with an empty PIN and the position it was built with.
 */
package com.garrero;

import android.view.View;

/**
 * Delete button of the voicemail PIN dialog: sends an empty PIN.
 */
class PinDeleteClickListener implements View.OnClickListener {
    final AppDrawerFragment fragment;

    private final View view;
    private final int position;

    PinDeleteClickListener(AppDrawerFragment fragment, View view, int position) {
        this.fragment = fragment;
        this.view = view;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        fragment.fragmentHelper.hideKeyboard(view);
        fragment.sendVoicemailPin("", position);
    }
}
