/*
 * Click handler that hides the soft keyboard for the stored view, then dismisses the dialog the
 * fragment currently holds in its dialog field.
 */
package com.garrero;

import android.view.View;

class DialogDismissListener implements View.OnClickListener {
    final AppDrawerFragment fragment;

    private final View view;

    DialogDismissListener(AppDrawerFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onClick(View clicked) {
        this.fragment.fragmentHelper.hideKeyboard(this.view);
        this.fragment.dialog.dismiss();
    }
}
