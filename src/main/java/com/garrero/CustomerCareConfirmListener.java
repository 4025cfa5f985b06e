package com.garrero;

import android.view.View;

import com.elravan.commonlib.GenActivity;

class CustomerCareConfirmListener implements View.OnClickListener {
    final MenuItemClickListener parent;

    CustomerCareConfirmListener(MenuItemClickListener parent) {
        this.parent = parent;
    }

    /**
     * Closes the confirmation dialog, then calls the number looked up for customerCare.
     * hostActivity must be a GenActivity or the cast throws.
     */
    @Override
    public void onClick(View view) {
        ((GenActivity) parent.adapter.fragment.hostActivity).dialog.cancel();

        String data = parent.adapter.fragment.callHelper.getValue(parent.adapter.fragment.getUserData(), parent.adapter.fragment.getString(R.string.customerCare));
        parent.adapter.fragment.callHelper.makeCall(data, "Customer Care");
    }
}
