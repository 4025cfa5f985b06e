// Stand-in for the device's contacts provider (ContactsContract): contacts with phone numbers in an
// in-memory SQLite store, answering the contacts, phones and phone-lookup queries the app makes.
package com.draredex.service;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.util.List;

public class StubContactsProvider extends ContentProvider {
	static final String LOOKUP = "(SELECT c._id AS _id, c.display_name AS display_name, d.data1 AS number, c.photo_id AS photo_id"
			+ " FROM contacts c JOIN data d ON d.contact_id = c._id)";
	static SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		if (db != null)
			db.close();
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, has_phone_number TEXT, photo_id INTEGER, lookup TEXT)");
		db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, display_name TEXT, data1 TEXT, data2 INTEGER)");
		return true;
	}

	/** Adds a contact with its phone numbers; returns its id. */
	public static long add(String name, String... numbers) {
		ContentValues c = new ContentValues();
		c.put("display_name", name);
		c.put("has_phone_number", numbers.length > 0 ? "1" : "0");
		long id = db.insert("contacts", null, c);
		for (String n : numbers) {
			ContentValues d = new ContentValues();
			d.put("contact_id", id);
			d.put("display_name", name);
			d.put("data1", n);
			d.put("data2", 2);
			db.insert("data", null, d);
		}
		return id;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		List<String> path = uri.getPathSegments();
		SQLiteQueryBuilder q = new SQLiteQueryBuilder();
		if (path.get(0).equals("phone_lookup")) {
			q.setTables(LOOKUP);
			q.appendWhere("number = ");
			// This matches the stored number text exactly, unlike Android's contacts provider,
			// whose phone lookup also finds the same number written in another format.
			q.appendWhereEscapeString(path.get(1));
		} else if (path.get(0).equals("data")) {
			q.setTables("data");
		} else if (path.size() == 1) {
			q.setTables("contacts");
		} else if (path.size() == 2) {
			q.setTables("contacts");
			q.appendWhere("_id = " + Long.parseLong(path.get(1)));
		} else {
			return null;
		}
		return q.query(db, projection, selection, args, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		// This returns null for every URI, unlike the platform provider, which reports a MIME
		// type. The insert, update and delete methods below likewise change nothing.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
