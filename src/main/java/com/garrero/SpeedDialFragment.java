/*
 * Shows a speed-dial list that it fetches from a server in pages, and keeps a copy in shared
 * preferences so the list can be restored without a new request. Each MSpeedList request sends a
 * RowIndex. onMessageReceived stores the reply under prefKey, and rebuildSpeedList appends its
 * rows to cachedData, fills slots 1..maxSpeedKey into speedData with "Add Speed Dial" placeholders
 * for free keys, and filterList turns speedData into the ContactInfo rows of speedItems shown by
 * LogAdapter. Edits go out as MUpdate requests from updateSpeedEntry or clearSpeedEntry, and a
 * successful reply patches cachedData, speedData and speedItems in place. saveCache writes all
 * three lists after most changes, and restoreFromCache reads them back.
 */
package com.garrero;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.elravan.commonlib.ContactInfo;
import com.elravan.commonlib.DividerItemDecoration;
import com.elravan.commonlib.GslHelper;
import com.elravan.commonlib.PlayerSelectionFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * State flows through three lists: cachedData holds every raw row fetched so far across pages,
 * speedData holds one map per slot in key order, and speedItems holds the filtered and possibly
 * name-sorted rows bound to the adapter.
 */
public class SpeedDialFragment extends PlayerSelectionFragment {
    /**
     * Compared with the "number" extra of a tab-change notice, so only the matching tab loads its
     * list; it falls back to 4 when the "tabpos" argument can't be read.
     */
    private int tabPosition;
    public TextView noResultView;
    public TextView pageNameText;
    public RecyclerView speedList;
    public EditText searchEdit;
    /**
     * Slot-ordered entries where index k holds speed key k+1; showEditDialog and its key spinner
     * rely on this order.
     */
    public ArrayList<HashMap<String, Object>> speedData;
    public ArrayList<HashMap<String, Object>> sortedData;
    /**
     * Grows by one page per MSpeedList reply; its size is sent as the next RowIndex and compared
     * with totalCount to decide whether more pages remain.
     */
    public ArrayList<HashMap<String, Object>> cachedData = new ArrayList();
    public ArrayList<ContactInfo> speedItems;
    /**
     * Preference key holding the raw text of the last successful MSpeedList reply;
     * rebuildSpeedList parses its "List" part.
     */
    public String prefKey = "speeddata";
    public boolean flagOn = true;
    private int rowOffset = 0;
    /**
     * The add/edit dialog from showEditDialog; onActivityResult looks its name and phone fields up
     * here when they are not already held.
     */
    Dialog addDialog;
    public EditText dialogNameEdit;
    public EditText dialogPhoneEdit;
    public String pendingText;
    private LogAdapter adapter;
    private TextView keySortView;
    private TextView nameSortView;
    private LinearLayoutManager layoutManager;
    /**
     * Row count reported by the server in "count"; while cachedData is smaller, another page is
     * requested and a blank row is appended to the visible list.
     */
    int totalCount = 20;
    /**
     * Number of slots rebuildSpeedList creates: the last key of the newest page, or 99 once every
     * row is fetched or the count is 0.
     */
    public int maxSpeedKey = 0;
    /**
     * Set after a list request is sent (unless the reply id is "-3") and cleared when the list
     * reply arrives; a timeout while it is set marks the last visible item pinned.
     */
    public boolean syncPending = false;

    @Override
    public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, Bundle savedInstanceState) {

        // The layout is shared with another list screen, so the logo is hidden here and the key
        // and name sort headers are shown.
        View speeddialView = inflater.inflate(R.layout.blockandspeedlist, container, false);

        keySortView = (TextView) speeddialView.findViewById(R.id.keySort);
        nameSortView = (TextView) speeddialView.findViewById(R.id.nameSort);
        ImageView imgSpeeddialLogo = (ImageView) speeddialView.findViewById(R.id.imgSpeeddialLogo);
        imgSpeeddialLogo.setVisibility(View.GONE);
        keySortView.setVisibility(View.VISIBLE);
        nameSortView.setVisibility(View.VISIBLE);

        noResultView = (TextView) speeddialView.findViewById(R.id.txtNoResult);
        searchEdit = (EditText) speeddialView.findViewById(R.id.etSearch);
        pageNameText = (TextView) speeddialView.findViewById(R.id.txtPageName);
        ImageView btnRefresh = (ImageView) speeddialView.findViewById(R.id.imgSearch);
        ImageView btnAdd = (ImageView) speeddialView.findViewById(R.id.imgAdd);
        ImageView btnSync = (ImageView) speeddialView.findViewById(R.id.imgSync);
        speedList = (RecyclerView) speeddialView.findViewById(R.id.defaultList);
        // hostActivity must already be set when the view is created, since the layout manager and
        // later adapters are built from it.
        layoutManager = new LinearLayoutManager(hostActivity);

        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        speedList.setLayoutManager(layoutManager);
        speedList.setHasFixedSize(true);

        btnRefresh.setOnClickListener(new SearchToggleListener(this));

        btnSync.setOnClickListener(new SpeedDialSyncClickListener(this));

        btnAdd.setOnClickListener(new SpeedDialAddClickListener(this));

        pageNameText.setText("");

        searchEdit.addTextChangedListener(new SpeedDialSearchWatcher(this));

        // The header fonts are set in filterList from the "sort" preference: 1 bolds nameSort, any
        // other value bolds keySort.
        keySortView.setOnClickListener(new SortOrderZeroClickListener(this));

        nameSortView.setOnClickListener(new SortOrderOneClickListener(this));

        // Missing arguments make getInt throw, and the catch picks tab position 4.
        try {
            tabPosition = args.getInt("tabpos");
        } catch (Exception ignored) {
            tabPosition = 4;
        }
        btnSync.setVisibility(View.VISIBLE);

        // Registers the two actions that onMessageReceived handles: tab changes and a forced
        // speed-dial sync.
        hostActivity.setBroadcastReceiver(getString(R.string.ActionTabChangeNotice));
        hostActivity.setBroadcastReceiver(getString(R.string.ActionSpeedDialSync));

        // A valid cache is shown at once unless a sync is flagged; otherwise the list stays empty
        // until a tab-change notice for this tab calls loadOrSync.
        boolean flag = GslHelper.prefs.getBoolean(getString(R.string.DOSPEEDSYNC), false);
        if (hasValidCache() && !flag) {
            restoreFromCache();
        }
        return speeddialView;
    }

    /**
     * The DOSPEEDSYNC flag is passed as reload: flagged means a full request from row 0, while an
     * invalid cache without the flag requests from the current cachedData size.
     */
    private void loadOrSync() {
        boolean flag = GslHelper.prefs.getBoolean(getString(R.string.DOSPEEDSYNC), false);
        if ((!hasValidCache()) || (flag)) {
            requestSpeedList(flag);
        } else {
            restoreFromCache();
        }
    }

    /**
     * Valid only when this login's flag is set (key made from the user's nodedid value plus
     * CACHESPEEDLIST), all three cached strings are non-empty, both lists parse, and at least one
     * list has entries. A cache written under another login has no flag under this login's key, so
     * it is rejected.
     */
    public boolean hasValidCache() {
        String contactText = GslHelper.prefs.getString(getString(R.string.CACHESPEEDLIST), "");
        String speedText = GslHelper.prefs.getString("M" + getString(R.string.CACHESPEEDLIST), "");
        String fetchedText = GslHelper.prefs.getString("S" + getString(R.string.CACHESPEEDLIST), "");
        boolean savedForLogin = GslHelper.prefs.getBoolean(fragmentHelper.getValue(fragmentHelper.getUserData(), getString(R.string.nodedid)) + getString(R.string.CACHESPEEDLIST), false);
        List<ContactInfo> contacts = fragmentHelper.stringToEntries(contactText);
        ArrayList<HashMap<String, Object>> speedEntries = fragmentHelper.stringToMaps(speedText);
        return (savedForLogin) && (!contactText.equalsIgnoreCase("")) && (!speedText.equalsIgnoreCase("")) && (!fetchedText.equalsIgnoreCase("")) && (contacts != null) && (speedEntries != null) && ((contacts.size() > 0) || (speedEntries.size() > 0));
    }

    /**
     * Reloads the visible rows, the slot list and the fetched rows together, so paging and
     * filtering resume from where saveCache left off.
     */
    private void restoreFromCache() {
        String contactText = GslHelper.prefs.getString(getString(R.string.CACHESPEEDLIST), "");
        String speedText = GslHelper.prefs.getString("M" + getString(R.string.CACHESPEEDLIST), "");
        String fetchedText = GslHelper.prefs.getString("S" + getString(R.string.CACHESPEEDLIST), "");
        this.speedItems = fragmentHelper.stringToEntries(contactText);
        this.speedData = fragmentHelper.stringToMaps(speedText);
        ArrayList<HashMap<String, Object>> fetchedRows = fragmentHelper.stringToMaps(fetchedText);
        // speedText is parsed a second time; a failed parse leaves speedData as an empty list
        // instead of null.
        ArrayList<HashMap<String, Object>> speedEntries = fragmentHelper.stringToMaps(speedText);
        fragmentHelper.log("stoedlist " + fetchedText);
        // The S key holds the fetched rows, so the next RowIndex continues after them. A failed
        // parse keeps the current cachedData.
        if (fetchedRows != null) {
            this.cachedData = fetchedRows;
        }
        // Keeps the current totalCount when no count was cached.
        this.totalCount = GslHelper.prefs.getInt("T" + getString(R.string.CACHESPEEDLIST), this.totalCount);
        if (speedEntries != null) {
            this.speedData = speedEntries;
        } else {
            this.speedData = new ArrayList();
        }
        // bindList makes an empty list if the visible rows failed to parse, so a broken cache
        // shows the no-result text.
        bindList();
    }

    /**
     * reload sends RowIndex "0"; otherwise RowIndex is the number of rows already fetched, so with
     * 20 cached rows it sends "20". The progress bar appears only for a first or full load that
     * isn't silent and whose request id parses above 0.
     */
    private void fetchSpeedList(boolean reload, boolean silent) {
        try {
            HashMap<String, String> requestParams = new HashMap<String, String>();
            requestParams.put(getString(R.string.METHOD), getString(R.string.MSpeedList));
            requestParams.put("RowIndex", new StringBuilder("").append(reload ? 0 : cachedData.size()).toString());
            String reqId = hostActivity.sendDataToServer(requestParams);
            if ((this.cachedData == null || this.cachedData.size() == 0 || reload) && (!silent) && fragmentHelper.toInt(reqId) > 0) {
                hostActivity.showProgressBar();
            }
            // Reply id "-3" retries through RefreshRunnable after 1500 ms instead of marking a
            // request pending.
            if (reqId.equalsIgnoreCase("-3")) {
                new Handler().postDelayed(new RefreshRunnable(this), 1500L);
            } else {
                syncPending = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point for non-silent list requests: reload true starts from row 0.
     */
    void requestSpeedList(boolean reload) {
        fetchSpeedList(reload, false);
    }

    /**
     * Asks for the next page, continuing after the rows already fetched.
     */
    final void refreshSpeedList() {
        requestSpeedList(false);
    }

    /**
     * Reads the stored reply from prefKey, so the caller must save the reply there first.
     * keepExisting false empties cachedData before this page is appended, which starts a fresh
     * fetch.
     */
    private void rebuildSpeedList(boolean keepExisting) {
        String rawReply = GslHelper.prefs.getString(this.prefKey, "");
        this.speedData = new ArrayList();
        this.speedData.clear();
        if (!keepExisting && this.cachedData != null) {
            this.cachedData.clear();
        }
        this.speedData = fragmentHelper.parseList(rawReply, "List");
        // Slot count comes from the last row of this page: a page ending at key 20 gives slots
        // 1..20; an empty or unreadable page gives 0.
        this.maxSpeedKey = lastSpeedKey(this.speedData);
        this.sortedData = new ArrayList();
        this.sortedData.clear();
        for (int i = 0; i < this.speedData.size(); i++) {
            HashMap<String, Object> row = this.speedData.get(i);
            this.cachedData.add(row);
        }
        // Once all rows are fetched, or the server reports none, all 99 slots are built, so free
        // keys beyond the last stored one get placeholders.
        if (this.cachedData.size() == this.totalCount) {
            this.maxSpeedKey = 99;
        }
        if (this.totalCount == 0) {
            this.maxSpeedKey = 99;
        }
        // Example: cachedData keys "1" and "3" with maxSpeedKey 3 give sortedData [row 1,
        // placeholder 2, row 3]. Keys are matched as text against the plain decimal of i, so a
        // stored "03" would not match slot 3.
        for (int i = 1; i < this.maxSpeedKey + 1; i++) {
            boolean found = false;
            for (int j = 0; j < this.cachedData.size(); j++) {
                HashMap<String, Object> row = this.cachedData.get(j);
                // The inner loop does not stop at the first match, so every row carrying this key
                // is added to the slot list.
                if (!row.get("speed_key").toString().equalsIgnoreCase(new StringBuilder("").append(i).toString()))
                    continue;
                this.sortedData.add(row);
                found = true;
            }
            if (!found) {
                HashMap<String, Object> placeholder = newSpeedEntry(i);
                this.sortedData.add(placeholder);
            }
        }
        // Clears the parsed page list, then makes the slot list the new speedData; cachedData
        // keeps its own references to the rows.
        this.speedData.clear();
        this.speedData = this.sortedData;
        // keepExisting doubles as reuseAdapter: a first page creates the adapter if it doesn't
        // exist, later pages only notify the existing one.
        filterList("", keepExisting);
    }

    /**
     * Any failure (empty list, missing key, non-numeric key) yields 0, which produces no slots
     * unless the count checks raise it to 99.
     */
    private int lastSpeedKey(ArrayList<HashMap<String, Object>> rows) {
        int j = 0;
        try {
            String keyText = rows.get(rows.size() - 1).get("speed_key").toString();
            j = Integer.parseInt(keyText);
        } catch (Exception ignored) {
        }
        return j;
    }

    /**
     * Always builds a fresh adapter and scroll listener around speedItems, then restores the
     * cached search text and shows the field only when that text is non-empty.
     */
    public void bindList() {
        if (this.speedItems == null) {
            this.speedItems = new ArrayList();
        }
        this.adapter = new LogAdapter(this.hostActivity, this.speedItems, true);
        this.adapter.setListener(new ContactEventListener(this));
        this.speedList.setOnScrollListener(new ScrollLoadListener(this, this.layoutManager, 3));
        this.speedList.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
        this.speedList.setAdapter(this.adapter);
        // The no-result text is chosen here from the restored rows, before the search text is
        // applied.
        this.noResultView.setVisibility(this.speedItems.size() == 0 ? View.VISIBLE : View.GONE);
        String searchText = GslHelper.prefs.getString("ET" + getString(R.string.CACHESPEEDLIST), "");
        if ((searchText != null) && (this.searchEdit != null)) {
            this.searchEdit.setText(searchText);
            if (searchText.length() <= 0) {
                this.searchEdit.setVisibility(View.GONE);
            } else {
                this.searchEdit.setVisibility(View.VISIBLE);
            }
        }
        // Writes the cache back straight away, including the search text just restored.
        saveCache();
    }

    /**
     * Rebuilds the visible rows from speedData. nameFilter filters by name, ignoring case.
     * reuseAdapter true reuses the existing adapter, so the adapter must already exist.
     */
    public void filterList(String nameFilter, boolean reuseAdapter) {
        if (this.speedItems == null) {
            this.speedItems = new ArrayList();
        }
        this.speedItems.clear();
        for (int i = 0; i < this.speedData.size(); i++) {
            HashMap<String, Object> entry = this.speedData.get(i);
            // Upper-casing both sides makes the match case-insensitive, and an empty filter
            // matches every entry.
            if (entry.get("name").toString().toUpperCase().contains(nameFilter.toUpperCase())) {
                // Placeholder slots are hidden only while a filter is typed; with an empty filter
                // they stay visible as free keys.
                if ((nameFilter.length() <= 0) || (!entry.get("name").toString().equalsIgnoreCase("Add Speed Dial"))) {
                    // Records the entry's position in speedData before any name sort reorders
                    // speedItems, so a row can still be mapped back to its slot.
                    entry.put("index", Integer.valueOf(i));
                    ContactInfo contactInfo = new ContactInfo(entry, false);
                    this.speedItems.add(contactInfo);
                }
            }
        }

        // Name sort runs before the blank row is appended, so that row always stays last.
        if (GslHelper.prefs.getInt("sort", 0) == 1) {
            fragmentHelper.log("list name sort");
            sortItems(this.speedItems);
            this.keySortView.setTypeface(null, Typeface.NORMAL);
            this.nameSortView.setTypeface(null, Typeface.BOLD);
        } else {
            fragmentHelper.log("list key sort");
            this.keySortView.setTypeface(null, Typeface.BOLD);
            this.nameSortView.setTypeface(null, Typeface.NORMAL);
        }
        // The blank row marks that more pages remain; it appears only with no filter and while
        // cachedData holds fewer rows than totalCount.
        if ((this.cachedData.size() < this.totalCount) && (nameFilter.length() == 0)) {
            ContactInfo blankRow = new ContactInfo();
            this.speedItems.add(blankRow);
        }
        // With reuseAdapter false, the adapter, scroll listener and divider are created only the
        // first time; afterwards the existing adapter is notified.
        if (!reuseAdapter) {
            if (this.adapter == null) {
                this.adapter = new LogAdapter(this.hostActivity, this.speedItems, true);
                this.adapter.setListener(new ContactItemListener(this));
                this.speedList.setOnScrollListener(new ScrollFetchListener(this, this.layoutManager, 3));
                this.speedList.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
                this.speedList.setAdapter(this.adapter);
            } else {
                this.adapter.notifyDataSetChanged();
            }
            saveCache();
            this.noResultView.setVisibility(this.speedItems.size() == 0 ? View.VISIBLE : View.GONE);
        } else {
            this.adapter.notifyDataSetChanged();
            this.noResultView.setVisibility(this.speedItems.size() == 0 ? View.VISIBLE : View.GONE);
            saveCache();
        }
    }

    /**
     * The delete itself is handled by SpeedDialDeleteConfirmListener once the user confirms, and
     * it is passed the row and callback.
     */
    public void confirmDelete(ContactInfo info, int pos, ActionCallback callback) {
        this.hostActivity.showAppMessage(getString(R.string.sure), true,
                getString(R.string.Delete), getString(R.string.cancel), false,
                new SpeedDialDeleteConfirmListener(this, info, callback), null);
    }

    /**
     * The prompt names the contact, or the number when the name is empty;
     * NumberDialogClickListener receives both.
     */
    public void confirmCall(String number, String name) {
        this.hostActivity.showAppMessage("Call " + (name.equalsIgnoreCase("") ? number : name) + "?", true,
                getString(R.string.Call),
                getString(R.string.cancel), false,
                new NumberDialogClickListener(this, name, number), null);
    }

    /**
     * The "Add Speed Dial" name is the marker that filterList, sortItems and the update reply use
     * to tell free slots apart; the speed key is stored as text.
     */
    public HashMap<String, Object> newSpeedEntry(int speedKey) {
        HashMap<String, Object> placeholder = new HashMap();
        placeholder.put("number", "");
        placeholder.put("name", "Add Speed Dial");
        placeholder.put("speed_key", new StringBuilder("").append(speedKey).toString());
        return placeholder;
    }

    /**
     * A list timeout cancels progress and, if a request was pending, pins the last visible row and
     * redraws only that row; a speed-table update timeout redraws every row and saves the cache.
     */
    @Override
    public void onTimeOutReceived(Intent intent) {
        // Assumes the intent carries extras with a METHOD value.
        if (intent.getExtras().getString(getString(R.string.METHOD)).equals(getString(R.string.MSpeedList))) {
            this.hostActivity.cancelProgressBar();
            if (this.syncPending && this.speedItems != null && this.speedItems.size() > 0) {
                speedItems.get(speedItems.size() - 1).pinned = true;
                this.syncPending = false;
                adapter.notifyItemChanged(speedItems.size() - 1);
            }
        } else if ((intent.getExtras().getString(getString(R.string.METHOD)).equals(getString(R.string.MUpdate))) && (intent.hasExtra(getString(R.string.Table))) && (intent.getExtras().get(getString(R.string.Table)).equals(getString(R.string.SpeedTable)))) {
            this.hostActivity.cancelProgressBar();
            this.adapter.notifyDataSetChanged();
            saveCache();
        }
        super.onTimeOutReceived(intent);
    }

    /* name sort*/
    private void sortItems(ArrayList<ContactInfo> arrayList) {

        int lastIndex = arrayList.size() - 1;

        for (int i = lastIndex; i > 0; i--) {
            for (int i1 = 0; i1 < i; i1++) {
                String leftName = arrayList.get(i1).extras.get("name").toString();
                String rightName = arrayList.get(i1 + 1).extras.get("name").toString();

                if (leftName.compareToIgnoreCase(rightName) > 0) {
                    ContactInfo temp = arrayList.get(i1);
                    arrayList.set(i1, arrayList.get(i1 + 1));
                    arrayList.set(i1 + 1, temp);
                }
            }
        }

        for (int i = lastIndex; i > 0; i--) {
            for (int i1 = 0; i1 < i; i1++) {
                String leftName = arrayList.get(i1).extras.get("name")
                        .toString();
                String rightName = arrayList.get(i1 + 1).extras.get(
                        "name").toString();

                if ((leftName.equalsIgnoreCase("")) && (leftName.compareToIgnoreCase(rightName) < 0)) {
                    ContactInfo temp = arrayList.get(i1);
                    arrayList.set(i1, arrayList.get(i1 + 1));
                    arrayList.set(i1 + 1, temp);
                }
            }
        }

        for (int i = lastIndex; i > 0; i--) {
            for (int i1 = 0; i1 < i; i1++) {
                String leftName = arrayList.get(i1).extras.get("name").toString();
                String leftKeyText = arrayList.get(i1).extras.get("speed_key").toString();
                String rightKeyText = arrayList.get(i1 + 1).extras.get("speed_key").toString();
                int leftKey = Integer.parseInt(leftKeyText);
                int rightKey = Integer.parseInt(rightKeyText);
                if ((leftName.equals("")) && (leftKey > rightKey)) {
                    ContactInfo temp = arrayList.get(i1);
                    arrayList.set(i1, arrayList.get(i1 + 1));
                    arrayList.set(i1 + 1, temp);
                }
            }
        }

        // Swaps whenever the left row is a placeholder, whatever the right row is, so placeholders
        // end up last but scrambled among themselves.
        for (int i = lastIndex; i > 0; i--) {
            for (int i1 = 0; i1 < i; i1++) {
                String leftName = arrayList.get(i1).extras.get("name").toString();
                if (leftName.equals("Add Speed Dial")) {
                    ContactInfo temp = arrayList.get(i1);
                    arrayList.set(i1, arrayList.get(i1 + 1));
                    arrayList.set(i1 + 1, temp);
                }
            }
        }

        // After the previous pass only placeholders lie to the right of a placeholder, so this
        // pass effectively sorts the trailing placeholders by key.
        for (int i = lastIndex; i > 0; i--) {
            for (int i1 = 0; i1 < i; i1++) {
                String leftName = arrayList.get(i1).extras.get("name").toString();
                String leftKeyText = arrayList.get(i1).extras.get("speed_key").toString();
                String rightKeyText = arrayList.get(i1 + 1).extras.get("speed_key").toString();
                int leftKey = Integer.parseInt(leftKeyText);
                int rightKey = Integer.parseInt(rightKeyText);
                if ((leftName.equals("Add Speed Dial")) && (leftKey > rightKey)) {

                    ContactInfo temp = arrayList.get(i1);
                    arrayList.set(i1, arrayList.get(i1 + 1));
                    arrayList.set(i1 + 1, temp);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the target code set in showContactPicker.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        fragmentHelper.log("result found ");
                        // getIntExtra with default 0 runs before the hasExtra check, so it logs 0
                        // when the extra is absent.
                        fragmentHelper.log(new StringBuilder("").append(data.getIntExtra("customcontact", 0)).toString());
                        // Two result shapes: a "customcontact" result carrying "name" and
                        // "contactid" extras, or a contact Uri in the intent data.
                        if (data.hasExtra("customcontact")) {
                            String pickedName = data.getExtras().getString("name");
                            // The picker can return after the dialog fields were dropped, so they
                            // are fetched again from addDialog.
                            if (this.dialogNameEdit == null) {
                                fragmentHelper.log("etName  null");
                                if (this.addDialog == null) {
                                    fragmentHelper.log("dialog null");
                                }
                                this.dialogNameEdit = ((EditText) this.addDialog.findViewById(R.id.setName));
                                this.dialogPhoneEdit = ((EditText) this.addDialog.findViewById(R.id.setPhone));
                            }
                            this.dialogNameEdit.setText(pickedName);
                            AlertDialog.Builder builder = new AlertDialog.Builder(this.hostActivity);
                            builder.setIcon(R.drawable.ic_launcher);
                            builder.setTitle("Select a number");
                            ArrayAdapter<String> numbers = new ArrayAdapter(this.hostActivity, android.R.layout.select_dialog_item);
                            // Phone rows are matched by contact_id; "data1" is the column holding
                            // the phone number for phone data rows.
                            Cursor phoneCursor = this.hostActivity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id = ?", new String[]{String.valueOf(data.getExtras().getString("contactid"))}, null);
                            while (phoneCursor.moveToNext()) {
                                numbers.add(phoneCursor.getString(phoneCursor.getColumnIndex("data1")));
                            }
                            phoneCursor.close();
                            builder.setAdapter(numbers, new SpeedDialNumberSelectListener(this, numbers));
                            AlertDialog alertDialog = builder.create();
                            // More than one number opens a chooser whose pick is handled by
                            // SpeedDialNumberSelectListener; exactly one is filled in directly;
                            // none leaves the phone field as it is.
                            if (numbers.getCount() > 1) {
                                alertDialog.show();

                                return;
                            } else if (numbers.getCount() == 1) {
                                this.dialogPhoneEdit.setText(numbers.getItem(0));
                            }
                        } else {
                            Uri contactUri = data.getData();
                            fragmentHelper.log("activity result ok");
                            // Only the first row of the picked contact is read, for its display
                            // name and _id.
                            Cursor contactCursor = this.hostActivity.managedQuery(contactUri, null, null, null, null);
                            if (contactCursor.moveToFirst()) {
                                String contactName = contactCursor.getString(contactCursor.getColumnIndex("display_name"));
                                String contactId = contactCursor.getString(contactCursor.getColumnIndex("_id"));
                                fragmentHelper.log("name = " + contactName);
                                if (this.dialogNameEdit == null) {
                                    fragmentHelper.log("etName  null");
                                    if (this.addDialog == null) {
                                        fragmentHelper.log("dialog null");
                                    }
                                    this.dialogNameEdit = ((EditText) this.addDialog.findViewById(R.id.setName));
                                    this.dialogPhoneEdit = ((EditText) this.addDialog.findViewById(R.id.setPhone));
                                }
                                this.dialogNameEdit.setText(contactName);
                                AlertDialog.Builder builder = new AlertDialog.Builder(this.hostActivity);
                                builder.setIcon(R.drawable.logo);
                                builder.setTitle("Select a number");
                                ArrayAdapter<String> numbers = new ArrayAdapter(this.hostActivity, android.R.layout.select_dialog_item);
                                Cursor phoneCursor = this.hostActivity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id = ?", new String[]{String.valueOf(contactId)}, null);
                                while (phoneCursor.moveToNext()) {
                                    numbers.add(phoneCursor.getString(phoneCursor.getColumnIndex("data1")));
                                }
                                phoneCursor.close();
                                builder.setAdapter(numbers, new SpeedDialNumberSelectListener(this, numbers));
                                AlertDialog alertDialog = builder.create();
                                // In this branch a single number is filled in with every "+"
                                // removed, unlike the customcontact branch.
                                if (numbers.getCount() > 1) {
                                    alertDialog.show();
                                } else if ((numbers.getCount() == 1) && (this.dialogPhoneEdit != null)) {
                                    String number = numbers.getItem(0).replace("+", "");
                                    this.dialogPhoneEdit.setText(number);
                                }
                            }
                        }
                    } catch (Exception e) {
                        fragmentHelper.log("exception " + e.getMessage());
                        e.printStackTrace();
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    fragmentHelper.log("result cancelled");
                }
                break;
        }
    }

    /**
     * speedKey -1 opens an empty add form. Any other value is a 1-based speed key, whose entry is
     * read from speedData at index key-1.
     */
    protected void showEditDialog(int speedKey) {
        // Any dialog still open is dismissed first, so at most one add/edit dialog is shown at a
        // time.
        try {
            if ((this.addDialog != null) && (this.addDialog.isShowing())) {
                this.addDialog.dismiss();
            }
        } catch (Exception ignored) {
        }
        this.addDialog = new Dialog(this.hostActivity);
        this.addDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Rect displayFrame = new Rect();
        this.hostActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(displayFrame);
        View dialogView = ((LayoutInflater) this.hostActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.addblockspeedlist, null);
        // The dialog is made 90% as wide as the visible window area: a 1080-pixel frame gives 972.
        dialogView.setMinimumWidth((int) (0.9F * displayFrame.width()));
        ((TextView) dialogView.findViewById(R.id.txtPrefixNotice)).setVisibility(View.VISIBLE);
        this.addDialog.setContentView(dialogView);
        this.pendingText = "";
        fragmentHelper.prepareLayout(R.layout.addblockspeedlist, "");
        ((Button) this.addDialog.findViewById(R.id.importContacts)).setOnClickListener(new SpeedDialImportClickListener(this));
        this.dialogNameEdit = ((EditText) this.addDialog.findViewById(R.id.setName));
        this.dialogPhoneEdit = ((EditText) this.addDialog.findViewById(R.id.setPhone));
        LinearLayout spinnerRow = (LinearLayout) this.addDialog.findViewById(R.id.linSpinner);
        Spinner keySpinner = (Spinner) this.addDialog.findViewById(R.id.spnSerial);
        ((TextView) this.addDialog.findViewById(R.id.txtPageName)).setText("Speed Dial");
        Button cancelButton = (Button) this.addDialog.findViewById(R.id.btnCancel);
        Button saveButton = (Button) this.addDialog.findViewById(R.id.btnAdd);
        List keyChoices = new ArrayList();
        // The spinner offers one key per slot in speedData ("1".."n"); 99 is used only if
        // speedData can't be read.
        int keyCount = 99;
        try {
            keyCount = this.speedData.size();
        } catch (Exception ignored) {
        }
        for (int i = 1; i <= keyCount; i++) {
            keyChoices.add(new StringBuilder("").append(i).toString());
        }
        ArrayAdapter keyAdapter = new ArrayAdapter(this.hostActivity, android.R.layout.simple_spinner_item, keyChoices);
        keyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        keySpinner.setAdapter(keyAdapter);
        String buttonText;
        // For a new entry, the first slot whose number is empty (a placeholder) is preselected; if
        // none is free, the spinner stays on key 1.
        if (speedKey == -1) {
            // preselect the first free speed key
            for (int k = 0; k < this.speedData.size(); k++) {
                String number = this.speedData.get(k).get("number").toString();
                if (number.equalsIgnoreCase("")) {
                    keySpinner.setSelection(k);
                    break;
                }
            }
            buttonText = "Add";
        } else {
            HashMap<String, Object> entry = this.speedData.get(speedKey - 1);
            String number = entry.get("number").toString();
            // For a free slot the name field is left empty, so the "Add Speed Dial" label is not
            // put into it.
            this.dialogNameEdit.setText(number.equalsIgnoreCase("") ? "" : entry.get("name").toString());
            this.dialogPhoneEdit.setText(entry.get("number").toString());
            if (speedKey != 0) {
                keySpinner.setSelection(speedKey - 1);
            }
            buttonText = "Update";
        }
        // ContactSpinnerSelectListener gets the save button as well as the spinner;
        // SaveContactClickListener reads the chosen key from the spinner.
        keySpinner.setOnItemSelectedListener(new ContactSpinnerSelectListener(this, keySpinner, saveButton));
        saveButton.setText(buttonText);
        cancelButton.setOnClickListener(new ViewHideDismissClickListener(this, dialogView));
        saveButton.setOnClickListener(new SaveContactClickListener(this, keySpinner, dialogView));

        this.addDialog.setCancelable(true);
        this.addDialog.show();
    }

    @Override
    public void onMessageReceived(Intent intent) {
        try {
            boolean updated = false;
            if (intent.hasExtra(getString(R.string.GSLFRAGACTION))) {
                if (intent.getExtras().get(getString(R.string.GSLFRAGACTION)).toString().equalsIgnoreCase(getString(R.string.ActionTabChangeNotice))) {
                    // For this tab, a load starts only when nothing is shown yet or a sync is
                    // flagged; any other tab clears this tab's search text and refilters with the
                    // existing adapter.
                    int i = intent.getExtras().getInt("number");
                    if (this.tabPosition == i) {
                        boolean syncFlagged = GslHelper.prefs.getBoolean(getString(R.string.DOSPEEDSYNC), false);
                        if ((this.speedItems == null) || (this.speedItems.size() == 0) || (syncFlagged)) {
                            loadOrSync();
                        }
                    } else {
                        try {
                            if (!searchEdit.getText().toString().equalsIgnoreCase("")) {
                                searchEdit.setText("");
                                if (speedItems != null) {
                                    filterList(searchEdit.getText().toString(), true);
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }
                } else if (intent.getExtras().get(getString(R.string.GSLFRAGACTION)).toString().equalsIgnoreCase(getString(R.string.ActionSpeedDialSync))) {
                    // A forced sync reloads from row 0 without a progress bar.
                    fetchSpeedList(true, true);
                }
            }
            // The reply's MSEQ value maps it back to the parameters that were sent, which give its
            // METHOD and, for list replies, the RowIndex.
            if (intent.hasExtra(getString(R.string.GSLMESSAGE))) {
                String message = intent.getExtras().getString(getString(R.string.GSLMESSAGE));
                String sequence = fragmentHelper.getValue(message, getString(R.string.MSEQ));
                HashMap requestParams = hostActivity.getRequestedParameters(sequence);
                String method = (String) requestParams.get(getString(R.string.METHOD));
                if (method.equalsIgnoreCase(getString(R.string.MSpeedList))) {
                    this.syncPending = false;
                    String responseCode = fragmentHelper.getValue(message, getString(R.string.MResCode));
                    if (responseCode.equalsIgnoreCase(getString(R.string.Res_Ok))) {
                        this.hostActivity.cancelProgressBar();
                        // The reply must be committed under prefKey before rebuildSpeedList, which
                        // reads it back from there; the sync flag is cleared in the same commit.
                        GslHelper.editor.putString(this.prefKey, message);
                        GslHelper.editor.putBoolean(getString(R.string.DOSPEEDSYNC), false);
                        GslHelper.editor.commit();
                        String countText = fragmentHelper.getValue(message, "count");
                        // A non-numeric count throws here; the outer catch then skips the rebuild
                        // and the next-page request.
                        this.totalCount = Integer.parseInt(countText);
                        fragmentHelper.log("data " + message);
                        fragmentHelper.log("Count " + this.totalCount);
                        boolean keepExisting;
                        // Pages after the first keep cachedData so rows accumulate; a RowIndex of
                        // "0" starts over, because updated is still false at this point.
                        if (!((String) requestParams.get("RowIndex")).equalsIgnoreCase("0")) {
                            keepExisting = true;
                        } else {
                            keepExisting = updated;
                        }
                        rebuildSpeedList(keepExisting);
                        this.hostActivity.cancelProgressBar();
                        // Chains page requests until all rows are fetched: with totalCount 45 and
                        // pages of 20, replies at 20 and 40 rows each request the next page, and
                        // 45 stops.
                        if (this.cachedData.size() < this.totalCount) {
                            refreshSpeedList();
                        }
                    } else {
                        this.hostActivity.cancelProgressBar();
                        this.hostActivity.showAppMessage(fragmentHelper.getValue(message, getString(R.string.MResMsg)), false);
                    }
                } else if (method.equalsIgnoreCase(getString(R.string.MUpdate))
                        && ((String) requestParams.get(getString(R.string.Table))).equalsIgnoreCase(getString(R.string.SpeedTable))) {
                    String speedKey = (String) requestParams.get("Key");
                    this.hostActivity.cancelProgressBar();
                    if (fragmentHelper.getValue(message, getString(R.string.MResCode)).equalsIgnoreCase(getString(R.string.Res_Ok))) {
                        // The same key is patched in all three lists so that the visible rows, the
                        // slot list and the cached pages stay in step.
                        for (int i = 0; i < this.cachedData.size(); i++) {
                            HashMap<String, Object> row = this.cachedData.get(i);
                            if (row.get("speed_key").toString().equalsIgnoreCase(speedKey)) {
                                // an entry without name and number becomes a free slot again
                                String newName = ((String) requestParams.get("Name")).equalsIgnoreCase("")
                                        && ((String) requestParams.get("Number")).equalsIgnoreCase("")
                                        ? "Add Speed Dial" : (String) requestParams.get("Name");
                                row.put("name", newName);
                                row.put("number", requestParams.get("Number"));
                                break;
                            }
                        }
                        if (this.speedData != null) {
                            fragmentHelper.log("my list before " + this.speedData.toString());
                            for (int i = 0; i < this.speedData.size(); i++) {
                                HashMap<String, Object> entry = this.speedData.get(i);
                                if (entry.get("speed_key").toString().equalsIgnoreCase(speedKey)) {
                                    entry.put("number", requestParams.get("Number"));
                                    String newName = ((String) requestParams.get("Name")).equalsIgnoreCase("")
                                            && ((String) requestParams.get("Number")).equalsIgnoreCase("")
                                            ? "Add Speed Dial" : (String) requestParams.get("Name");
                                    entry.put("name", newName);
                                    // Removing and re-adding at the same index keeps the slot
                                    // order; this loop patches every entry with the key.
                                    this.speedData.remove(i);
                                    this.speedData.add(i, entry);
                                }
                            }
                            fragmentHelper.log("my list after " + this.speedData.toString());
                        }
                        // Only the first visible row with the key is patched and redrawn, and
                        // updated records that it was found.
                        for (int i = 0; i < this.speedItems.size(); i++) {
                            ContactInfo item = this.speedItems.get(i);
                            if (!item.extras.get("speed_key").toString().equalsIgnoreCase(speedKey)) {
                                continue;
                            }
                            String newName = ((String) requestParams.get("Name")).equalsIgnoreCase("")
                                    && ((String) requestParams.get("Number")).equalsIgnoreCase("")
                                    ? "Add Speed Dial" : (String) requestParams.get("Name");
                            item.extras.put("name", newName);
                            item.extras.put("number", requestParams.get("Number"));
                            fragmentHelper.log("updated");
                            this.adapter.notifyItemChanged(i);
                            saveCache();
                            updated = true;
                            break;
                        }
                        // When the key isn't among the visible rows, for example because it was
                        // filtered out, the list is rebuilt with the current search text.
                        if (!updated) {
                            filterList(searchEdit.getText().toString(), true);
                        }
                        // The add/edit dialog closes only after a successful update, so on failure
                        // it stays open for the user to retry.
                        try {
                            if ((this.addDialog != null) && (this.addDialog.isShowing())) {
                                this.addDialog.dismiss();
                            }
                        } catch (Exception ignored) {
                        }
                    } else {
                        // On failure the list is left unchanged; rows with this key are only
                        // redrawn and the server's message is shown.
                        for (int i = 0; i < this.speedItems.size(); i++) {
                            if (this.speedItems.get(i).extras.get("speed_key").toString().equalsIgnoreCase(speedKey)) {
                                this.adapter.notifyItemChanged(i);
                                saveCache();
                            }
                        }
                        this.hostActivity.showAppMessage(fragmentHelper.getValue(message, getString(R.string.MResMsg)), false);
                    }
                    saveCache();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onMessageReceived(intent);
    }

    @Override
    public void onDestroy() {
        // Saves the cache whenever the fragment is destroyed.
        super.onDestroy();
        saveCache();
    }

    /**
     * Writes the visible rows, speedData under M, cachedData under S, totalCount, this login's
     * valid flag and the search text. Commit is the last step, so an exception such as a null
     * searchEdit skips it silently.
     */
    private void saveCache() {
        try {
            String contactList = fragmentHelper.entriesToString(this.speedItems);
            String speedList = fragmentHelper.mapsToString(this.speedData);
            String fetchedList = fragmentHelper.mapsToString(this.cachedData);

            GslHelper.editor.putString(getString(R.string.CACHESPEEDLIST), contactList);
            GslHelper.editor.putString("M" + getString(R.string.CACHESPEEDLIST), speedList);
            GslHelper.editor.putString("S" + getString(R.string.CACHESPEEDLIST), fetchedList);
            GslHelper.editor.putInt("T" + getString(R.string.CACHESPEEDLIST), this.totalCount);
            // The flag key is made from the current user's nodedid value, which ties the cache to
            // one login.
            GslHelper.editor.putBoolean(fragmentHelper.getValue(fragmentHelper.getUserData(), getString(R.string.nodedid)) + getString(R.string.CACHESPEEDLIST), true);
            GslHelper.editor.putString("ET" + getString(R.string.CACHESPEEDLIST), this.searchEdit.getText().toString());
            GslHelper.editor.commit();
        } catch (Exception ignored) {
        }
    }

    /**
     * The reply is matched back by Key in onMessageReceived; the progress bar is shown only when
     * isRequestProcessed accepts the returned id.
     */
    public void updateSpeedEntry(String name, String number, String unusedText, String key) {
        HashMap<String, String> request = new HashMap();
        request.put(getString(R.string.METHOD), getString(R.string.MUpdate));
        request.put("Name", name);
        request.put(getString(R.string.Table), getString(R.string.SpeedTable));
        request.put("Number", number);
        request.put("Key", key);
        fragmentHelper.log("map " + request.toString());
        String serverMessId = this.hostActivity.sendDataToServer(request);
        if (this.hostActivity.isRequestProcessed(serverMessId)) {
            this.hostActivity.showProgressBar();
        }
    }

    /**
     * Always sends an empty Name and Number for the key, which the reply handler turns into a
     * placeholder slot.
     */
    public void clearSpeedEntry(String name, String number,
                                String unusedText, String key, ActionCallback callback) {
        HashMap<String, String> request = new HashMap<String, String>();
        request.put(getString(R.string.METHOD), getString(R.string.MUpdate));
        request.put("Name", "");
        request.put(getString(R.string.Table), getString(R.string.SpeedTable));
        request.put("Number", "");
        request.put("Key", key);

        fragmentHelper.log("map " + request.toString());
        String serverMessId = this.hostActivity.sendDataToServer(request);
        if (this.hostActivity.isRequestProcessed(serverMessId)) {
            // Uses the adapter's loading view with the callback instead of the full progress bar.
            this.adapter.showLoadingView(callback);
        }
    }

    /**
     * Target request code 1 routes the picker's result to onActivityResult, which fills the
     * add/edit dialog.
     */
    public void showContactPicker() {
        ContactPickerFragment selectFragment = new ContactPickerFragment();
        selectFragment.setTargetFragment(this, 1);
        selectFragment.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme);
        selectFragment.show(getFragmentManager(), "dialog");
    }

    /**
     * The tab position stored here is read back in onCreateView to match tab-change notices.
     */
    public static SpeedDialFragment newInstance(int tabPos) {
        SpeedDialFragment fragment = new SpeedDialFragment();
        Bundle args = new Bundle();
        args.putInt("tabpos", tabPos);
        fragment.setArguments(args);
        return fragment;
    }
}
