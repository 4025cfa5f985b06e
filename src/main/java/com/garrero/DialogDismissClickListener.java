/*
 * Click handler that only dismisses the dialog currently held in the home activity's dialog field,
 * with no other effect.
 */
package com.garrero;

import android.view.View;

/**
 * Handles dialog dismiss without additional action.
 */
class DialogDismissClickListener implements View.OnClickListener {
    final HomeActivity activity;

    DialogDismissClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
    }
}
