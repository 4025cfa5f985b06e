package com.garrero;

import android.content.DialogInterface;
import android.widget.ArrayAdapter;

/**
 * Handles country code selection. Applies the selected country code to the phone number input field.
 */
class CountryCodeSelectListener2 implements DialogInterface.OnClickListener {
    final SpeedDialFragment owner;

    private final ArrayAdapter adapter;

    CountryCodeSelectListener2(SpeedDialFragment owner, ArrayAdapter adapter) {
        this.owner = owner;
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String strName = (String) adapter.getItem(which);
        if (owner.dialogPhoneEdit != null) {
            // The '+' is stripped, so choosing "+12" puts "12" in the phone field. If no phone
            // field exists, the choice is ignored.
            String cc = strName.replace("+", "");
            owner.dialogPhoneEdit.setText(cc);
        }
    }
}
