package com.garrero;

import android.view.View;

/**
 * Call button of the speed-dial "Call ...?" prompt: closes the prompt and calls the number,
 * with the name when there is one.
 */
class NumberDialogClickListener implements View.OnClickListener {
    final SpeedDialFragment owner;

    private final String name;
    private final String number;

    NumberDialogClickListener(SpeedDialFragment owner, String name, String number) {
        this.owner = owner;
        this.name = name;
        this.number = number;
    }

    @Override
    public void onClick(View v) {
        ((com.elravan.commonlib.GenActivity) owner.activity).dialog.cancel();
        if (name.equalsIgnoreCase("")) {
            owner.helper.makeCall(number);
        } else {
            owner.helper.makeCall(number, name);
        }
    }
}
