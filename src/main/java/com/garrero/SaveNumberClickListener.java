/*
 * Save handler for the block-list add/edit dialog. It compares the dialog's current name and
 * normalized number with the values it opened with. Unchanged input only closes the dialog, and an
 * empty number is refused with a message. Anything else goes to sendUpdate with the fragment's
 * editedNumber and the row position as text.
 */
package com.garrero;

import android.view.View;

/**
 * Save button of the block-list add/edit dialog. name and number are the values the dialog opened with.
 */
class SaveNumberClickListener implements View.OnClickListener {
    final BlockListFragment owner;

    private final String name;
    private final String number;
    private final View view;
    private final int position;

    SaveNumberClickListener(BlockListFragment owner, String name, String number, View view, int position) {
        this.owner = owner;
        this.name = name;
        this.number = number;
        this.view = view;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        String newName = owner.nameEdit.getText().toString();
        String newNumber = owner.fragmentHelper.normalizeNumber(owner.phoneEdit.getText().toString());
        // The number is normalized before this test, while the stored number is compared as given.
        if (number.equals(newNumber) && name.equals(newName)) {
            owner.fragmentHelper.hideKeyboard(view);
            owner.addDialog.cancel();
        } else if (newNumber.equalsIgnoreCase("") && owner.editedNumber.equalsIgnoreCase("")) {
            owner.fragmentHelper.showMessage("Number can't be empty");
        } else {
            owner.fragmentHelper.hideKeyboard(view);
            // The dialog is not closed here, unlike the unchanged case.
            owner.sendUpdate(newName, newNumber, owner.editedNumber, position + "");
        }
    }
}
