/*
 * Binds rows of a contacts cursor to a layout with a name cell, a second cell showing the contact
 * _ID, and a photo. newView inflates the row and records column indexes in fields, and bindView
 * reads the _ID through the recorded idColumn, so that index comes from the cursor passed to the
 * latest newView call. The photo is loaded from a contact URI built from that _ID, with a
 * placeholder when none exists.
 */
package com.garrero;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

public class ContactsCursorAdapter extends SimpleCursorAdapter implements Filterable {
    private Context context;
    private int layoutId;
    /**
     * Set by newView and read by bindView; until the first newView these stay 0.
     */
    private int idColumn = 0;
    private int photoColumn = 0;
    private int nameColumn = 0;

    public ContactsCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
        super(context,layout,c,from,to);
        this.context = context;
        layoutId = layout;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        final View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // getColumnIndex returns -1 if the cursor lacks the column.
        idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
        nameColumn = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
        photoColumn = cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_ID);

        return view;
    }

    @Override
    public void bindView(final View view, final Context context, Cursor cursor) {

        // Name and _ID indexes are looked up again on every bind here, unlike idColumn.
        int cname = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
        int ccon = cursor.getColumnIndex(ContactsContract.Contacts._ID);
        String name = cursor.getString(cname);
        String number = cursor.getString(ccon);
        final long contactId = cursor.getLong(idColumn);
        TextView tname = (TextView) view.findViewById(R.id.cell1);
        TextView tnum = (TextView) view.findViewById(R.id.cell2);
        tname.setText(name);
        tnum.setText(number);
        ImageView img=(ImageView)view.findViewById(R.id.cellImage);

        // The _ID is appended as the last path segment of the contacts content URI, which
        // addresses that single contact.
        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), uri);

        Bitmap bitmap = BitmapFactory.decodeStream(input);
        try {
            if (input != null) input.close();
        } catch (IOException e) {
        }
        // No photo stream means no bitmap, so the placeholder is shown instead.
        if(bitmap!=null){
            img.setImageBitmap(bitmap);
        }else{
            img.setImageResource(R.drawable.ic_contact_picture);
        }
    }
}
