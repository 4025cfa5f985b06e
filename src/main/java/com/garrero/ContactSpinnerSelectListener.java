/*
 * When a speed dial slot is picked in the edit dialog's spinner, copies that slot's stored name
 * and number into the dialog fields. It labels the button Add for an empty slot or Update for a
 * filled one. Slots are read from the fragment's speedData by spinner position.
 */
package com.garrero;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.HashMap;

/**
 * Handles spinner selection to populate the edit fields.
 */
class ContactSpinnerSelectListener implements AdapterView.OnItemSelectedListener {
    final SpeedDialFragment owner;

    private final Spinner spinner;
    private final Button button;

    ContactSpinnerSelectListener(SpeedDialFragment owner, Spinner spinner, Button button) {
        this.owner = owner;
        this.spinner = spinner;
        this.button = button;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
        // Recolours the selected item's text to black. Any failure, such as a missing or non-text
        // child, is ignored.
        try {
            ((TextView)parent.getChildAt(0)).setTextColor(Color.BLACK);
        } catch (Exception e1) {
        }
        // speedData positions must line up with the spinner entries, or the wrong slot is shown.
        HashMap<String, Object> selectedItem = owner.speedData.get(spinner.getSelectedItemPosition());
        // An empty number marks an empty slot, so its name is not shown. For example, a slot with
        // number "" and name "Home" leaves the name field blank.
        owner.dialogNameEdit.setText(selectedItem.get("number").toString().equalsIgnoreCase("") ? "" : selectedItem.get("name").toString());
        owner.dialogPhoneEdit.setText(selectedItem.get("number").toString());
        button.setText(selectedItem.get("number").toString().equalsIgnoreCase("") ? "Add" : "Update");
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
