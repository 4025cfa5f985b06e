/*
 * List-dialog callback that copies the tapped number from the adapter it was built with into the
 * owning fragment's phone field.
 */
package com.garrero;

import android.content.DialogInterface;
import android.widget.ArrayAdapter;

/**
 * Puts the chosen number, without '+', into the speed-dial dialog's phone field.
 */
class SpeedDialNumberSelectListener implements DialogInterface.OnClickListener {
    final SpeedDialFragment owner;

    private final ArrayAdapter adapter;

    SpeedDialNumberSelectListener(SpeedDialFragment owner, ArrayAdapter adapter) {
        this.owner = owner;
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the tapped row's index, so the adapter must be the one behind this dialog. It
        // must also hold Strings, or the cast fails.
        String number = (String) adapter.getItem(which);
        if (owner.dialogPhoneEdit != null) {
            // The '+' is stripped, so choosing "+12" puts "12" in the phone field. If no phone
            // field exists, the choice is ignored.
            String digits = number.replace("+", "");
            owner.dialogPhoneEdit.setText(digits);
        }
    }
}
