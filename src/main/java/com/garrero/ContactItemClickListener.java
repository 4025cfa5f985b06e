/*
 * Ends the ContactsPick screen when a list row is tapped and returns RESULT_OK with the row's
 * displayed name, the second cell's text as "contactid", and customcontact set to 1.
 */
package com.garrero;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class ContactItemClickListener implements AdapterView.OnItemClickListener{

	final ContactsPick picker;
	ContactItemClickListener(ContactsPick contactsPick) {
		picker = contactsPick;
	}

	@Override
	public void onItemClick(AdapterView<?> l, View v, int position, long id) {
		TextView tvname=(TextView)v.findViewById(R.id.cell1);
		TextView tvnumber=(TextView)v.findViewById(R.id.cell2);
		String item = picker.contactIds.get(position);
		Log.d("debug",tvnumber.getText().toString()	);
		Intent intent=new Intent();
		intent.putExtra("name",tvname.getText().toString());
		// In rows bound by ContactsCursorAdapter, the second cell holds the contact _ID rather
		// than a phone number.
		intent.putExtra("contactid",tvnumber.getText().toString());
		intent.putExtra("customcontact", 1);
		// The result is set before finish so the calling screen receives it.
		picker.setResult(Activity.RESULT_OK,intent);
        picker.finish();
	}

}
