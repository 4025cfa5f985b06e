/*
 * Shows the device's contacts that have a phone number, sorted by display name, in a cursor-backed
 * list with a search box. onCreate runs one query, copies each row's name and id into parallel
 * lists, and then hands the same cursor to ContactsCursorAdapter. SearchTextWatcher and
 * ContactsQueryProvider receive this activity, and the adapter, so that typed text can re-filter
 * the list. filterContacts runs its own count query only to toggle the "no results" text. Leaving
 * with Back reports RESULT_CANCELED to the caller.
 */
package com.garrero;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactsPick extends Activity
{
  
	/**
	 * names and contactIds are parallel lists: index i of each comes from the same cursor row, in
	 * DISPLAY_NAME order.
	 */
	public List<String> names = new ArrayList<String>();
	public List<String> contactIds = new ArrayList<String>();
	boolean initialized = true;
	boolean searchActive = false;
	boolean filtering = false; 
	
	public String searchText = "";
	private boolean noResults = false;
	
	private TextView noResultText;
	
	/**
	 * Installed on this activity's layout inflater in onCreate, after setContentView, so it
	 * affects only views inflated later.
	 */
	protected final LayoutInflater.Factory factory = new MenuInflaterFactory(this);
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contactpick);
		getLayoutInflater().setFactory(factory);


		ListView listView = (ListView) findViewById(R.id.listContact);
		noResultText = (TextView) findViewById(R.id.noResultShow);
		
		final List<Map<String, String>> contactList = new ArrayList<Map<String, String>>();
		
		ContentResolver contentResolver = getContentResolver();
		 // The selection keeps only contacts flagged as having at least one phone number.
		 String phoneFilter = Phone.HAS_PHONE_NUMBER + "='1'";
		 
		 final Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, phoneFilter,null ,"DISPLAY_NAME");
		
		 
		 
		// This loop moves the cursor past its last row before the same cursor object is handed to
		// the adapter below.
		while (cursor.moveToNext())
		{
			int nameindex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
			int idIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
			String name = cursor.getString(nameindex);
			String id = cursor.getString(idIndex);

			names.add(name);
			contactIds.add(id);
			
				
			// Each row is also stored as a map, with col1 holding the name and col2 the id.
			Map<String, String> line = new HashMap<String, String>();
			line.put("col1", name);
			line.put("col2", id);
			contactList.add(line);
			
		}

		// The "display_name" and "_id" cursor columns map, in order, to cell1 and cell2 of the
		// contactslistrow layout.
		String[] from =
		{ "display_name", "_id" };
		int[] to =
		{ R.id.cell1, R.id.cell2 };

		ContactsCursorAdapter adapter = new ContactsCursorAdapter(this,R.layout.contactslistrow,cursor,from,to);
			
		listView.setAdapter(adapter);

		
		// enabling filtering for the list
		listView.setTextFilterEnabled(true);
		EditText edittext = (EditText) findViewById(R.id.searchTxt);
		edittext.clearFocus();
		edittext.addTextChangedListener(new SearchTextWatcher(this,adapter));
		
		
		// Filter requests from the adapter go to this provider, which is given the activity and so
		// has access to its state.
		adapter.setFilterQueryProvider(new ContactsQueryProvider(this));
		
		listView.setOnItemClickListener(new ContactItemClickListener(this));
	}
	
	
	
	@Override
	public void onBackPressed()
	{
		// An empty Intent with RESULT_CANCELED tells the calling activity that no contact was
		// picked.
		setResult(RESULT_CANCELED, new Intent());
		finish();
		super.onBackPressed();
	}

	
	
	/**
	 * Shows the no-result text when no contact matches the pattern
	 * 
	 * @param sequence
	 *            - pattern to apply
	 */
	final void filterContacts(final CharSequence sequence)
	{
		// Wrapping the text in % makes LIKE match it anywhere in the name; for example, "an"
		// becomes "%an%", which matches both "Dana" and "Andrew".
		final String pattern = "%" + sequence.toString() + "%";
		Log.d("debug4", pattern);
		
		
		 // The pattern is passed as a bound ? argument, so the typed text is never spliced into
		 // the SQL string.
		 String phoneFilter = Phone.HAS_PHONE_NUMBER + "='1' AND " + ContactsContract.Data.DISPLAY_NAME.toLowerCase() + " like ?";
		 
		 final Cursor cursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, phoneFilter,new String[] { pattern } ,"DISPLAY_NAME");
		 int count = cursor.getCount();
		 Log.d("debug4", String.valueOf(count));
		 
		// Only the row count is used; noResults and the text's visibility always change together,
		// and the cursor is closed right after.
		if (cursor.getCount() == 0)
		{
			noResults = true;
			noResultText.setVisibility(View.VISIBLE);
		}
		else
		{
			noResults = false;
			noResultText.setVisibility(View.GONE);
		}
		cursor.close();

	}
	 @Override
		protected void onPause()
		{
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the soft keyboard on pause so that it does not stay open once this screen is
			// left.
			inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getApplicationWindowToken(), 0);
	
			super.onPause();
		}

	
}
