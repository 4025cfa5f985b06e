/*
 * Cancel-style click handler for voicemail list dialogs. It hides the keyboard for the given view
 * first, then dismisses the specific dialog passed in rather than one looked up from the fragment.
 */
package com.garrero;

import android.app.Dialog;
import android.view.View;

/**
 * Handles dismiss button click for simple confirmation dialogs.
 */
class DismissDialogClickListener implements View.OnClickListener {
    final VoiceMailListFragment owner;

    private final View view;
    private final Dialog dialog;

    DismissDialogClickListener(VoiceMailListFragment owner, View view, Dialog dialog) {
        this.owner = owner;
        this.view = view;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        owner.helper.hideKeyboard(view);
        dialog.dismiss();
    }
}
