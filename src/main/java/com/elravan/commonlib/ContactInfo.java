/*
 * Plain data holder for one contact entry: a number and label, a display name, id and URI read
 * from a Contacts cursor, a free-form extras map, and status flags. Each constructor fills a
 * different subset, and anything it leaves unset stays at Java's default (null, false or 0).
 */
package com.elravan.commonlib;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.HashMap;

public class ContactInfo {



    public String number;

    public String label;

    public String displayName;

    public String contactId;

    public Uri contactUri;

    public HashMap<String, Object> extras;

    /**
     * Only the no-argument constructor sets visible to true; every other constructor leaves it
     * false.
     */
    public boolean checked, enabled, primary, deleted, selected = false, starred = false, hidden = false, visible = false, pinned = false;

    public int priority = 1, rank = -1;



    public ContactInfo(String label, String number) {
        this.label = label;
        this.number = number;
    }

    public ContactInfo() {
        super();

        checked = false;
        enabled = false;
        primary = false;
        deleted = false;
        visible = true;
    }



    public ContactInfo(HashMap<String, Object> extras, boolean checked) {
        super();

        this.extras = extras;
        this.checked = checked;
        enabled = false;
        primary = false;
        deleted = false;

    }

    public ContactInfo(HashMap<String, Object> extras, boolean checked, boolean enabled, boolean primary) {
        super();

        this.extras = extras;
        this.checked = checked;
        this.enabled = enabled;
        this.primary = primary;
        deleted = false;
    }



    /**
     * The cursor must be positioned on a row that includes the DISPLAY_NAME and _ID columns.
     */
    public ContactInfo(Cursor cursor) {

        int nameColumn = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);

        int idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);

        displayName = cursor.getString(nameColumn);

        contactId = cursor.getString(idColumn);

        long _id = cursor.getLong(idColumn);

        // The numeric _ID is appended to the Contacts content URI, so an id of 42 gives that URI
        // followed by "/42".
        contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, _id);

    }


    /**
     * Returns an empty string for every instance, whatever its fields hold.
     */
    @Override
    public String toString() {
        return "";
    }



}
