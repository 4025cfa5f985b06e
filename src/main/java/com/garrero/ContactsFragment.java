/*
 * Lists the device's contacts that have at least one phone number, sorted by display name, and
 * dials the number chosen. On resume it queries the contacts provider and sets a new
 * ContactsAdapter that reports taps to onContactSelected. That method queries the phone numbers
 * for the contact id and shows them in a dialog. It keeps the dialog and the contact name in
 * fields so that onNameSelected can close the dialog and call the number under that name.
 */
package com.garrero;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elravan.commonlib.ContactInfo;
import com.elravan.commonlib.DividerItemDecoration;
import com.elravan.commonlib.PlayerSelectionFragment;

import java.util.ArrayList;

/**
 * Tab 3: the phone's contacts that have a number. Picking one lists its numbers; picking a number calls it.
 */
public class ContactsFragment extends PlayerSelectionFragment implements ContactSelectListener, NameSelectListener {

    /**
     * Set in onContactSelected and dismissed in onNameSelected, so a number must never be selected
     * before a dialog has been shown.
     */
    private AlertDialog numberDialog;
    /**
     * Display name of the contact most recently opened, passed to makeCall with the chosen number.
     */
    private String contactName;
    private RecyclerView recyclerView;
    private View emptyView;

    /**
     * tabPosition is stored under "tabpos" next to the text under "msg".
     */
    public static ContactsFragment newInstance(String text, int tabPosition) {
        ContactsFragment f = new ContactsFragment();
        Bundle args = new Bundle();
        args.putString("msg", text);
        args.putInt("tabpos", tabPosition);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.faq, container, false);
        emptyView = view.findViewById(R.id.noResultShow);
        recyclerView = (RecyclerView) view.findViewById(R.id.defaultList);
        recyclerView.setLayoutManager(new LinearLayoutManager(hostActivity));
        recyclerView.addItemDecoration(new DividerItemDecoration(hostActivity, LinearLayoutManager.VERTICAL));
        return view;
    }

    /** Loads the list each time the tab shows, so contacts added meanwhile are listed. */
    @Override
    public void onResume() {
        super.onResume();
        ArrayList<ContactInfo> contacts = new ArrayList<ContactInfo>();
        // With a null projection every column comes back, and the selection keeps only rows whose
        // HAS_PHONE_NUMBER is '1'.
        Cursor cursor = hostActivity.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, ContactsContract.Contacts.HAS_PHONE_NUMBER + "='1'", null, "DISPLAY_NAME");
        while (cursor.moveToNext()) {
            contacts.add(new ContactInfo(cursor));
        }
        cursor.close();
        ContactsAdapter adapter = new ContactsAdapter(hostActivity, contacts, this);
        adapter.setListener(this);
        // The adapter gets this fragment both as helper and as listener, so taps on a contact
        // arrive at onContactSelected.
        recyclerView.setAdapter(adapter);
        emptyView.setVisibility(contacts.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onContactSelected(ContactInfo contact) {
        contactName = contact.displayName;
        ArrayList<ContactInfo> numbers = new ArrayList<ContactInfo>();
        // The ? placeholder binds contact.contactId as a selection argument. A contact with three
        // numbers yields three rows and three dialog entries.
        Cursor phones = hostActivity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contact.contactId}, null);
        while (phones.moveToNext()) {
            String number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            // The number is passed as both constructor arguments.
            numbers.add(new ContactInfo(number, number));
        }
        phones.close();
        // The list is built in code rather than inflated and becomes the whole content of the
        // dialog. show() both builds the dialog and displays it.
        RecyclerView list = new RecyclerView(hostActivity);
        list.setLayoutManager(new LinearLayoutManager(hostActivity));
        NameListAdapter adapter = new NameListAdapter(hostActivity, numbers, this);
        adapter.setListener(this);
        list.setAdapter(adapter);
        // Each selection replaces numberDialog, so onNameSelected can only dismiss the dialog
        // shown most recently.
        numberDialog = new AlertDialog.Builder(hostActivity).setTitle(contactName).setView(list).show();
    }

    @Override
    public void onNameSelected(String number) {
        // Without this, the number dialog would stay open after the call starts.
        numberDialog.dismiss();
        // contactName is still the name stored when this dialog opened, so the call is labeled
        // with the chosen contact.
        fragmentHelper.makeCall(number, contactName);
    }
}
