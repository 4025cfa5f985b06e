/*
 * Cancel button of the voicemail PIN dialog: it hides the soft keyboard for the dialog's layout
 * and closes the dialog without dialling or touching the stored voicemail session.
 */
package com.garrero;

import android.app.Dialog;
import android.view.View;

class VoicemailCancelListener implements View.OnClickListener {
    final DialFragment fragment;
    private final View layout;
    private final Dialog dialog;

    VoicemailCancelListener(DialFragment fragment, View layout, Dialog dialog) {
        this.fragment = fragment;
        this.layout = layout;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        fragment.utils.hideKeyboard(layout);
        dialog.dismiss();
    }
}
