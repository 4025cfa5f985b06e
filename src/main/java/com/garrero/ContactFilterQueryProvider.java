/*
 * Supplies the cursor that a contact list adapter shows when it is filtered. Each constraint
 * becomes a substring LIKE query over contacts that have a phone number, sorted by display name.
 */
package com.garrero;

import android.database.Cursor;
import android.provider.ContactsContract;
import android.util.Log;
import android.widget.FilterQueryProvider;

/**
 * Cursor filter query provider for contact search results.
 */
class ContactFilterQueryProvider implements FilterQueryProvider {
    final ContactPickerFragment owner;

    ContactFilterQueryProvider(ContactPickerFragment owner) {
        this.owner = owner;
    }

    @Override
    public Cursor runQuery(CharSequence constraint) {
        // Wrapping the text in % makes it a substring match. For example, "an" becomes "%an%" and
        // matches "Daniel".
        String filterString = "%" + constraint.toString() + "%";
        Log.d("debug4", filterString);

        Cursor result = owner.hostActivity.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                null,
                ContactsContract.Contacts.HAS_PHONE_NUMBER + "='1' AND " + ContactsContract.Contacts.DISPLAY_NAME.toLowerCase() + " like ?",
                new String[]{filterString},
                "DISPLAY_NAME");
        return result;
    }
}
