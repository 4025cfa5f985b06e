/*
 * Click handler that hides the soft keyboard for the stored view, then dismisses the dialog held
 * by the app drawer fragment.
 */
package com.garrero;

import android.view.View;

/**
 * Handles dismiss button click for simple dialogs.
 */
class AppDrawerDismissClickListener implements View.OnClickListener {
    final AppDrawerFragment fragment;

    private final View view;

    AppDrawerDismissClickListener(AppDrawerFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        fragment.fragmentHelper.hideKeyboard(view);
        fragment.dialog.dismiss();
    }
}
