/*
 * Cancel button of the speed dial edit dialog. It hides the keyboard for the given view, then
 * dismisses the fragment's addDialog without saving anything.
 */
package com.garrero;

import android.view.View;

/**
 * Handles dismiss button click for the add contact dialog.
 */
class ViewHideDismissClickListener implements View.OnClickListener {
    final SpeedDialFragment owner;
    
    private final View view;
    
    ViewHideDismissClickListener(SpeedDialFragment owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        owner.helper.hideKeyboard(view);
        owner.addDialog.dismiss();
    }
}
