package com.garrero;

import com.elravan.commonlib.ContactInfo;

//contact list item select listener interface
public interface ContactSelectListener{
    /**
     * Receives the ContactInfo of the row tapped in ContactsAdapter.
     */
    void onContactSelected(ContactInfo contact);
}
