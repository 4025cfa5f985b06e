/*
 * Save button of the speed dial edit dialog. It compares the typed name and normalized number with
 * the slot selected in the spinner and closes the dialog when nothing changed. It rejects an empty
 * number unless pendingText is set, and otherwise passes the entry to updateSpeedEntry.
 */
package com.garrero;

import android.view.View;
import android.widget.Spinner;

import java.util.HashMap;

/**
 * Handles save button click in the add contact dialog. Validates input and saves the speed entry when it changed.
 */
class SaveContactClickListener implements View.OnClickListener {
    final SpeedDialFragment owner;
    
    private final Spinner spinner;
    private final View view;
    
    SaveContactClickListener(SpeedDialFragment owner, Spinner spinner, View view) {
        this.owner = owner;
        this.spinner = spinner;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        String name = owner.dialogNameEdit.getText().toString();
        String number = owner.helper.normalizeNumber(owner.dialogPhoneEdit.getText().toString());

        String existingNumber = "";
        String existingName = "";
        // Any failure reading the slot leaves both existing values empty, so the save is then
        // treated as a change.
        try {
            HashMap<String, Object> selectedItem = owner.speedData.get(spinner.getSelectedItemPosition());
            existingNumber = selectedItem.get("number").toString();
            existingName = selectedItem.get("name").toString();
        } catch (Exception ex) {}

        // The number is compared after normalization, so input that normalizes to the stored
        // number counts as unchanged.
        if(existingNumber.equals(number) && existingName.equals(name)) {
            owner.helper.hideKeyboard(view);
            owner.addDialog.cancel();
        } else if (number.equalsIgnoreCase("") && owner.pendingText.equalsIgnoreCase("")) {
            owner.helper.showMessage("Number can't be empty");
        } else {
            owner.helper.hideKeyboard(view);
            int position = spinner.getSelectedItemPosition();
            // Slot keys are one-based: spinner position 0 is sent as key "1".
            owner.updateSpeedEntry(name, number, owner.pendingText, (++position)+"");
        }
    }
}
