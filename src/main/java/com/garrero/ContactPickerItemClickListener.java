/*
 * Row tap handler for ContactPickerFragment. It copies the tapped row's name and id text into an
 * Intent and flags it as a custom contact. It then records RESULT_OK on the picker, hands the
 * Intent straight to the target fragment's onActivityResult, and dismisses the picker.
 */
package com.garrero;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

/**
 * Handles contact selection from the contact picker. Returns selected contact to the caller.
 */
class ContactPickerItemClickListener implements AdapterView.OnItemClickListener {
    final ContactPickerFragment owner;

    ContactPickerItemClickListener(ContactPickerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Name and id are read from the clicked row's views, which follow the filtered cursor.
        TextView entryName = (TextView) view.findViewById(R.id.cell1);
        TextView entryId = (TextView) view.findViewById(R.id.cell2);
        String contactId = owner.contactIds.get(position);
        Log.d("debug", entryId.getText().toString());
        Intent data = new Intent();
        // The receiver reads the extras under the keys name, contactid and customcontact, with
        // customcontact always set to the int 1.
        data.putExtra("name", entryName.getText().toString());
        data.putExtra("contactid", entryId.getText().toString());
        data.putExtra("customcontact", 1);
        // The result code is stored on the picker as well as sent with the Intent.
        owner.resultCode = Activity.RESULT_OK;
        // A target fragment must be set, because getTargetFragment is used directly. The result
        // goes to it with its request code, and then the dialog closes.
        owner.getTargetFragment().onActivityResult(owner.getTargetRequestCode(), Activity.RESULT_OK, data);
        // Dismissal comes after the result is delivered, so the target has the data before the
        // picker closes.
        owner.dismiss();
    }
}
