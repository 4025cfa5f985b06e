/*
 * Dialog fragment that lists device contacts with a phone number and lets the user narrow them by
 * typing. createView loads every such contact into a cursor that backs the list adapter and also
 * copies names and ids into parallel lists. Each keystroke goes to ContactSearchWatcher. The
 * watcher runs filterContacts to toggle the no-result label and asks the adapter's filter to
 * requery through ContactFilterQueryProvider. Both queries use the same selection, so the label
 * and the filtered list are driven by the same match. Item clicks go to
 * ContactPickerItemClickListener.
 */
package com.garrero;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elravan.commonlib.BaseDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactPickerFragment extends BaseDialogFragment {
	/**
	 * Filled in createView in cursor order, so names.get(i) and contactIds.get(i) describe the
	 * same contact.
	 */
	public List<String> names = new ArrayList<String>();
	public List<String> contactIds = new ArrayList<String>();
	boolean ready = true;
	boolean queryActive = false;
	boolean selectionMade = false;
	public String filterText = "";
	private boolean noResults = false;
	
	/**
	 * Set in createView. filterContacts calls setVisibility on it, so filtering needs the view to
	 * be created first.
	 */
	private TextView noResultView;
	
	@Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contactpick, container, false);
        
        final ListView listView = (ListView) view.findViewById(R.id.listContact);
        noResultView = (TextView) view.findViewById(R.id.noResultShow);
        
        ArrayList<HashMap<String,String>> contactData = new ArrayList<HashMap<String,String>>();
        
        // This cursor is not closed here because the adapter built below keeps reading rows from
        // it.
        Cursor cursor = hostActivity.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, ContactsContract.Contacts.HAS_PHONE_NUMBER + "='1'", null, "DISPLAY_NAME");
        hasResult = true;
        // One pass over the cursor fills the name and id lists; the adapter repositions the cursor
        // itself when it binds rows.
        while (cursor.moveToNext()) {
               int columnIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
               int idIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
               String name = cursor.getString(columnIndex);
               String id = cursor.getString(idIndex);
               names.add(name);
               contactIds.add(id);
               HashMap<String, String> contactSet = new HashMap<String, String>();
               contactSet.put("col1", name);
               contactSet.put("col2", id);
               contactData.add(contactSet);
        }
        
        // Maps the display name column to cell1 and the id column to cell2 in each row layout.
        String[] from = {ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts._ID};
        int[] to = {R.id.cell1, R.id.cell2};
        ContactsCursorAdapter adapter = new ContactsCursorAdapter(hostActivity, R.layout.contactslistrow, cursor, from, to);
        
        listView.setAdapter(adapter);
        listView.setTextFilterEnabled(true);
        
        //Adding TextChangedListener
        EditText searchText = (EditText) view.findViewById(R.id.searchTxt);
        searchText.clearFocus();
        searchText.addTextChangedListener(new ContactSearchWatcher(this, adapter));
      
        // Without a query provider, the cursor adapter's filter would return the unchanged cursor.
        // With it, each filter request becomes the substring query in ContactFilterQueryProvider.
        adapter.setFilterQueryProvider(new ContactFilterQueryProvider(this));
        
        //Setting listener for list item click
        listView.setOnItemClickListener(new ContactPickerItemClickListener(this));
        
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
    
    /**
     * Runs the same name query as the filter provider, only to count the matches and toggle the
     * no-result view, then closes it. The list itself is not changed here.
     */
    void filterContacts(CharSequence text) {
    	//Filtering
        String filterString = "%" + text.toString() + "%";
        Log.d("debug4", filterString);
        
        Cursor cur = hostActivity.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                null,
                ContactsContract.Contacts.HAS_PHONE_NUMBER + "='1' AND " + ContactsContract.Contacts.DISPLAY_NAME.toLowerCase() + " like ?",
                new String[]{filterString},
                "DISPLAY_NAME"
            );
        
        int count = cur.getCount();
        Log.d("debug4", String.valueOf(count));
        // A count of zero shows the no-result label and sets noResults. Any other count hides the
        // label. For example, typing "zzz" with no matching names shows it.
        if(cur.getCount() == 0) {
        	noResults = true;
        	noResultView.setVisibility(TextView.VISIBLE);
        } else {
        	noResults = false;
        	noResultView.setVisibility(TextView.GONE);
        }
        // This cursor is only counted, so it is closed here, unlike the one held by the adapter.
        cur.close();
    }
}
