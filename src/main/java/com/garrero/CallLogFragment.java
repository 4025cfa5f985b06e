/*
 * Shows the app's own call log. Each resume opens the private gtalkpbx database, reads every
 * calllog row with the highest _id first, turns each row into a ContactInfo map and installs a new
 * SimpleCallLogAdapter. The fragment is both the adapter's helper and its CallListener, so a row
 * tap comes back to onCall and is dialed through fragmentHelper. onCreateView must run before
 * onResume, because onResume uses the list and empty view found there.
 */
package com.garrero;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elravan.commonlib.ContactInfo;
import com.elravan.commonlib.DividerItemDecoration;
import com.elravan.commonlib.PlayerSelectionFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Tab 2: the local calllog table, newest first, read again on every resume. A tap calls the row's number.
 */
public class CallLogFragment extends PlayerSelectionFragment implements CallListener {

    private RecyclerView recyclerView;
    private View emptyView;

    /**
     * Keeps the text under "msg" in the arguments bundle, which is restored along with the
     * fragment.
     */
    public static CallLogFragment newInstance(String text) {
        CallLogFragment f = new CallLogFragment();
        Bundle args = new Bundle();
        args.putString("msg", text);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the same faq layout as ContactsFragment, which must hold noResultShow and
        // defaultList.
        View view = inflater.inflate(R.layout.faq, container, false);
        emptyView = view.findViewById(R.id.noResultShow);
        recyclerView = (RecyclerView) view.findViewById(R.id.defaultList);
        // The list needs a layout manager before an adapter is set in onResume, or RecyclerView
        // lays out nothing.
        recyclerView.setLayoutManager(new LinearLayoutManager(hostActivity));
        recyclerView.addItemDecoration(new DividerItemDecoration(hostActivity, LinearLayoutManager.VERTICAL));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ArrayList<ContactInfo> items = new ArrayList<ContactInfo>();
        // Prints dates as month-day-year followed by 12-hour time with an AM/PM marker. The
        // formatter uses the default locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy hh:mm a");
        // MODE_PRIVATE keeps the file to this app. The database is opened and closed on each
        // resume instead of being held between visits.
        SQLiteDatabase db = hostActivity.openOrCreateDatabase("gtalkpbx", Context.MODE_PRIVATE, null);
        Cursor c = db.query("calllog", null, null, null, null, null, "_id DESC");
        while (c.moveToNext()) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            // Columns are looked up by name, so the calllog table must have number, name,
            // duration, date and type columns.
            map.put("number", c.getString(c.getColumnIndex("number")));
            map.put("name", c.getString(c.getColumnIndex("name")));
            // duration is formatted by the fragment helper with false as the second argument. date
            // is read as milliseconds since the epoch for java.util.Date.
            map.put("time", fragmentHelper.formatDuration(c.getString(c.getColumnIndex("duration")), false));
            map.put("date", format.format(new Date(c.getLong(c.getColumnIndex("date")))));
            map.put("calltype", c.getString(c.getColumnIndex("type")));
            items.add(new ContactInfo(map, false));
        }
        // The cursor is closed before the database it belongs to.
        c.close();
        db.close();
        // A new adapter on each resume replaces the old one, so the list always matches the table
        // as it is now.
        SimpleCallLogAdapter adapter = new SimpleCallLogAdapter(hostActivity, items, this);
        // The fragment is handed over twice: as helper through the constructor and as the tap
        // listener here.
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        // The empty view shows only when the table had no rows, and it is hidden again once rows
        // exist.
        emptyView.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCall(String number, String name) {
        fragmentHelper.makeCall(number, name);
    }
}
