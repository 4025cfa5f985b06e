/*
 * Forwards the contact bound to a row to the adapter's ContactSelectListener when the row is
 * tapped; if no listener is set, the tap is dropped.
 */
package com.garrero;

import android.view.View;

import com.elravan.commonlib.ContactInfo;

//click listener for item in contact list
class ContactClickListener implements View.OnClickListener {

    final ContactsAdapter adapter;
    private final ContactInfo contact;

    ContactClickListener(ContactsAdapter adapter, ContactInfo contact) {
        this.adapter = adapter;
        this.contact = contact;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onContactSelected(contact);
        }
    }
}
