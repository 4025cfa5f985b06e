/*
 * Confirm action of the customer care dialog: it closes the dialog, looks up the customer care
 * value in the user's data and places a call to it.
 */
package com.garrero;

import android.view.View;

class CustomerCareConfirmListener implements View.OnClickListener {
    final MenuItemClickListener parent;

    CustomerCareConfirmListener(MenuItemClickListener parent) {
        this.parent = parent;
    }

    /**
     * Closes the confirmation dialog, then calls the number looked up for customerCare.
     */
    @Override
    public void onClick(View view) {
        // The dialog is cancelled before the call starts.
        parent.adapter.fragment.activity.dialog.cancel();

        String data = parent.adapter.fragment.fragmentHelper.getValue(parent.adapter.fragment.getUserData(), parent.adapter.fragment.getString(R.string.customerCare));
        parent.adapter.fragment.fragmentHelper.makeCall(data, "Customer Care");
    }
}
