/*
 * Supplies the filtered cursor for contact search in ContactsPick: each constraint becomes a LIKE
 * query over the display names of contacts that have a phone number, sorted by display name.
 */
package com.garrero;

import android.database.Cursor;
import android.provider.ContactsContract;
import android.util.Log;
import android.widget.FilterQueryProvider;

class ContactsQueryProvider implements FilterQueryProvider
{

    final ContactsPick picker;

    ContactsQueryProvider(ContactsPick picker)
    {
        this.picker = picker;
    }

    public Cursor runQuery(CharSequence constraint)
    {
        // The % wildcards match the text anywhere in the name, so "an" becomes "%an%" and matches
        // any name containing "an".
        String s = "%" + constraint.toString() + "%";
        Log.d("debug4", s);
        // the search pattern is passed as a selection argument, not concatenated into the SQL
        Cursor cursor = picker.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, "has_phone_number='1' AND " + "display_name".toLowerCase() + " like ?", new String[]{s}, "DISPLAY_NAME");
        return cursor;
    }
}
