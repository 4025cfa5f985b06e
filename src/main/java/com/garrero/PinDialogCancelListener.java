/*
 * Cancel handler that closes the drawer fragment's current dialog and calls nothing else, so no
 * PIN is sent.
 */
package com.garrero;

import android.view.View;

class PinDialogCancelListener implements View.OnClickListener {
    final AppDrawerFragment fragment;

    /**
     * The dialog's input view, used only to hide the keyboard.
     */
    private final View focus;

    PinDialogCancelListener(AppDrawerFragment fragment, View focus) {
        this.fragment = fragment;
        this.focus = focus;
    }

    @Override
    public void onClick(View clicked) {
        // The keyboard is hidden through the dialog's input view before fragment.dialog is
        // dismissed.
        this.fragment.fragmentHelper.hideKeyboard(this.focus);
        this.fragment.dialog.dismiss();
    }
}
