/*
 * Cancel handler for the add/edit dialog: it hides the soft keyboard using the view it was built
 * with, then dismisses addDialog without sending anything.
 */
package com.garrero;

import android.view.View;

/**
 * Cancel button of the add/edit dialog: closes it without saving.
 */
class DismissClickListener implements View.OnClickListener {
    final BlockListFragment owner;

    private final View view;

    DismissClickListener(BlockListFragment owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        owner.fragmentHelper.hideKeyboard(view);
        owner.addDialog.dismiss();
    }
}
