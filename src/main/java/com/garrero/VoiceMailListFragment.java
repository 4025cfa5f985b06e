/*
 * Shows a paged list of either voice mails or missed calls, grouped under day headers, and lets
 * the user play, mark read or delete voice mail entries. A page is fetched with requestPage and
 * its reply arrives in onMessageReceived. saveResponse stores that reply in preferences, and
 * buildList reads it back through loadResponse to append header rows, entry rows and an optional
 * trailing load-more footer to items, which setupAdapter or a notify call then shows. The items
 * list, fetchCount and totalCount are mirrored to preferences by saveCache and read back by
 * isCacheValid and restoreCache, so a later view can skip the first request. Playing or deleting
 * goes through performAction, which asks for a PIN when one is set and the playback session has
 * expired.
 */
package com.garrero;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elravan.commonlib.GslHelper;
import com.elravan.commonlib.ContactInfo;
import com.elravan.commonlib.DividerItemDecoration;
import com.elravan.commonlib.PlayerSelectionFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceMailListFragment extends PlayerSelectionFragment {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    /**
     * Shown by updateEmptyView only when items is null or empty.
     */
    TextView emptyText;

    private TextView topHeader;
    private String pendingText = "";
    /**
     * Rows handed to CallLogAdapter: header rows, entry rows in header order, and a trailing
     * load-more footer while more remain. Pages are appended to it, and it is cleared only when a
     * reply for RowIndex 0 arrives.
     */
    private ArrayList<ContactInfo> items;
    private CallLogAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Count of entry rows held, excluding headers. loadMore sends it as RowIndex so the next page
     * starts after the rows already shown, and zero means nothing has been loaded yet.
     */
    private int fetchCount = 0;
    /**
     * Total rows reported by the server; the footer is added while fetchCount is below it. Starts
     * at 20 and is replaced by each successful list reply or restored cache.
     */
    int totalCount = 20;
    private ArrayList<String> selectedItems;
    /**
     * 0 for the voice mail list and 1 for the missed call list; it picks the request method,
     * preference keys, header title and update action.
     */
    private int listType = 0;
    /**
     * User data snapshot taken in onCreateView; performAction reads the voice mail PIN from it, so
     * a PIN changed later is seen only after the view is recreated.
     */
    String userData;
    public String extraText = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedBundle) {
        View rootView = inflater.inflate(R.layout.vmmclist, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.defaultList);
        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        emptyText = (TextView) rootView.findViewById(R.id.txtNoRecord);
        progressBar = (ProgressBar) rootView.findViewById(R.id.layoutProgress);
        userData = GslHelper.prefs.getString("userdata", "");
        topHeader = (TextView) rootView.findViewById(R.id.listTopHeader);
        selectedItems = new ArrayList<>();
        TextView mTitle = (TextView) rootView.findViewById(R.id.txtVMHeader);
        // An absent or false "isVm" flag gives the missed call list.
        listType = 0;
        if(!args.getBoolean("isVm")) {
            listType = 1;
        }
        if(listType ==1) {
            mTitle.setText("Missed Call List");
        } else {
            mTitle.setText("Voice Mail List");
        }
        // A non-zero fetchCount means this instance still holds rows from before its view was
        // destroyed, so they are rebound without a request or cache read. Otherwise a valid cache
        // is shown at once, or page 0 is requested and the progress bar stays until
        // onMessageReceived or onTimeOutReceived hides it.
        if(fetchCount ==0) {
            if(!isCacheValid()) {
                requestPage(0);
            } else {
                progressBar.setVisibility(View.GONE);
                restoreCache();
            }
        } else {
            progressBar.setVisibility(View.GONE);
            setupAdapter();
        }

        ImageView imgSync = (ImageView)rootView.findViewById(R.id.imgSync);
        imgSync.setOnClickListener(new ShowProgressClickListener(this));
        // Registered after listType is set, since the action chosen depends on it.
        registerActionReceiver();
        return rootView;
    }

    private void registerActionReceiver() {
        // Voice mail and missed call lists listen for different update actions; onMessageReceived
        // refreshes from row 0 when the matching one arrives.
        String action = (listType == 0)?getString(R.string.ActionUpdateVM):getString(R.string.ActionUpdateMC);
        activity.setBroadcastReceiver(action);
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // On a later resume of the voice mail list, a connected last call whose number starts
            // with "*" is taken as a playback, and the matching row is marked read. Any exception
            // here, such as items still being null before the first load, is ignored.
            if (listType == 0 && !firstResume) {

                String lastNum = activity.service.lastCallNumber;
                if(lastNum.startsWith("*") && activity.service.isLastCallConnected) {
                    findAndOpenItem(lastNum);
                }
            }
        } catch(Exception e) {
        }
        // The first resume comes right after creation, so it is skipped and only later resumes run
        // the check.
        if(firstResume) firstResume = false;
    }

    /**
     * Rebuilds each row's key the same way as itemKey and compares it, ignoring case, with the
     * given number. Only the first match goes through readItemKey, which also lowers the notice
     * count. Rows without "orgtime" are passed over.
     */
    private void findAndOpenItem(String key) {
        for(int i=0; i<items.size(); i++) {
            ContactInfo info = items.get(i);
            if(info.extras.containsKey("orgtime")) {
                String num = getString(R.string.voice_mail_prefix) + info.extras.get("orgtime").toString();
                if(key.equalsIgnoreCase(num)) {
                    readItemKey(info);
                    break;
                }
            }
        }
    }

    /**
     * Only "msg" is stored in the arguments; onCreateView reads the list type from an "isVm" flag.
     */
    public static VoiceMailListFragment newInstance(String strArg) {
        VoiceMailListFragment fragment = new VoiceMailListFragment();
        Bundle args = new Bundle();
        args.putString("msg", strArg);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Keys are built from cacheKey plus the list's cache name. The data key uses cacheKey, then
     * "d", then the name, while the suffixes "fc", "tc" and "nc" hold fetchCount, totalCount and
     * the current notice count. The bare key is the flag that isCacheValid and restoreCache
     * require. An exception anywhere skips the commit.
     */
    public void saveCache() {
        try {
            String jsonString = utils.entriesToString(items);
            GslHelper.editor.putString(cacheKey()+"d"+getString((this.listType == 0)?R.string.CACHEVMLIST:R.string.CACHEMCLIST), jsonString);
            utils.log("fetch Count "+fetchCount);
            GslHelper.editor.putInt(cacheKey()+getString((this.listType == 0)?R.string.CACHEVMLIST:R.string.CACHEMCLIST)+"fc", fetchCount);
            GslHelper.editor.putInt(cacheKey() + getString((this.listType == 0) ? R.string.CACHEVMLIST : R.string.CACHEMCLIST) + "tc", totalCount);
            GslHelper.editor.putBoolean(cacheKey() + getString((this.listType == 0) ? R.string.CACHEVMLIST : R.string.CACHEMCLIST), true);

            // The notice count stored with the cache lets isCacheValid tell whether new items have
            // arrived since the list was saved.
            String notice = utils.getUserData();
            String vmCount = utils.getValue(utils.getValue(notice, getString(R.string.Notice_Count)), "VM_count");
            String mcCount = utils.getValue(utils.getValue(notice, getString(R.string.Notice_Count)), "MissCall_count");
            GslHelper.editor.putString(cacheKey() + getString((this.listType == 0) ? R.string.CACHEVMLIST : R.string.CACHEMCLIST) + "nc",
                    (this.listType == 0) ? vmCount : mcCount);
            // commit writes synchronously, so the cache is in place before onPause returns.
            GslHelper.editor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Prefixes every cache key with a value taken from the stored user data, so cached lists are
     * kept apart per that value.
     */
    public String cacheKey() {
        return utils.getValue(utils.getUserData(), getString(R.string.nodedid));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves on every pause so a recreated view can restore the list without a request.
        saveCache();
    }

    /**
     * Days match when era, year and day of year agree; a null calendar never matches.
     */
    private boolean isSameDay(Calendar cal1, Calendar cal2) {
        if (cal1 == null || cal2 == null) {
            return false;
        }

        return (cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) &&
                cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR));
    }

    /**
     * Rebuilds from the reply most recently stored by saveResponse, not from an argument, so
     * saveResponse must run first. The local flag picks between creating a new adapter (false) and
     * refreshing the existing one and saving the cache (true).
     */
    private void buildList(boolean local) {

        loadResponse();
        if(sections == null) {
            sections = new ArrayList<>();
        } else {
            // sections holds only this page's day labels, while sectionKeys keeps every label
            // already given a header in items across pages.
            sections.clear();
        }
        if(sectionKeys == null) {
            sectionKeys = new ArrayList<>();
        }
        if(rawList == null) {
            rawList = new ArrayList<>();
        }
        rawList.clear();
        rawList = utils.parseList(responseData, "List");
        if(items == null) {
            items = new ArrayList<>();
        } else {
            // Drops the old footer so the new page's rows are appended straight after the existing
            // rows; a new footer is added afterwards if more remain.
            removeLoadingFooter();
        }
        if(entries == null) {
            entries = new ArrayList<>();
        } else {
            entries.clear();
        }
        if(rawList!=null) {
            for (int i = 0; i < rawList.size(); i++) {
                HashMap<String, Object> singleEntry = rawList.get(i);
                // tstamp is in seconds, and multiplying by 1000 gives the milliseconds that Date
                // and Calendar expect, so "60" becomes 60000. A missing or non-numeric tstamp
                // throws out of buildList.
                String tms = (String) singleEntry.get("tstamp");
                String duration = "0";
                // Only voice mails carry a duration; missed calls keep "0".
                if(listType == 0) {
                    duration = (String) singleEntry.get("duration");
                }
                String callerId = (String) singleEntry.get("callerid");
                String callerName = (String) singleEntry.get("callername");
                String tc = (String) singleEntry.get("count");

                // Both formats use the device's default locale and time zone.
                SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy");
                SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");

                String sectionLabel = dateFormat.format(new Date(Long.parseLong(tms) * 1000));
                String timeText = timeFormat.format(new Date(Long.parseLong(tms) * 1000));

                Calendar calDate = Calendar.getInstance();
                calDate.setTimeInMillis(Long.parseLong(tms) * 1000);

                Calendar calToday = Calendar.getInstance();
                Calendar calYesterday = Calendar.getInstance();
                calYesterday.add(Calendar.DAY_OF_YEAR, -1);

                // Today and Yesterday are judged against the device clock. Calendar.add on
                // DAY_OF_YEAR carries into the previous year, so on the first day of a year the
                // last day of the year before is still found.
                if (isSameDay(calDate, calToday)) {
                    sectionLabel = "Today";

                } else if (isSameDay(calDate, calYesterday)) {
                    sectionLabel = "Yesterday";
                }
                HashMap<String, Object> pendingList = new HashMap<>();
                pendingList.put("did", "000000");
                if (listType == 0) {
                    pendingList.put("time", utils.formatDuration(duration, false));
                } else {
                    pendingList.put("time", utils.formatDuration(duration, false));
                }
                pendingList.put("date", timeText);
                // id is the index within this page only, so it restarts at 0 for each page.
                pendingList.put("id", String.valueOf(i));
                pendingList.put("orgtime", tms);
                String tmpStatus = (String) singleEntry.get("status");
                if(tmpStatus == null) tmpStatus = "";
                pendingList.put("status", tmpStatus);
                pendingList.put("insection", sectionLabel);
                // Labels are kept in first-seen order, so headers follow the order of the
                // response.
                if (!sections.contains(sectionLabel)) {
                    sections.add(sectionLabel);
                }
                pendingList.put("callnum", "000000");
                pendingList.put("number", callerId);
                if(callerName == null) callerName = "";
                pendingList.put("name", callerName);
                String countText = (tc == null)?"":String.valueOf(tc);
                pendingList.put("tcount", countText);
                // isUrl is read back below as the second ContactInfo argument; header rows pass
                // true instead.
                pendingList.put("isUrl", false);
                pendingList.put("mcount", false);
                entries.add(pendingList);
            }
            // For each day, a header is added only if no earlier page gave that day one, then
            // every entry of this page with the same insection is appended under it. With sections
            // [Today, Yesterday] and Today already in sectionKeys, only a Yesterday header is
            // added.
            for (int i = 0; i < sections.size(); i++) {
                if (!sectionKeys.contains(sections.get(i).toString())) {
                    sectionKeys.add(sections.get(i));
                    HashMap<String, Object> headerMap = new HashMap<>();
                    headerMap.put("data",sections.get(i));
                    ContactInfo header = new ContactInfo(
                            headerMap,
                            Boolean.valueOf(true));
                    items.add(header);
                }
                for (int j = 0; j < entries.size(); j++) {
                    HashMap<String, Object> temp = entries.get(j);
                    boolean isUrl = ((Boolean) temp.get("isUrl")).booleanValue();
                    ContactInfo data = new ContactInfo(temp, isUrl);
                    if (sections.get(i).equals(temp.get("insection"))) {
                        items.add(data);
                    }
                }
            }
            // Counts entry rows in items: with 2 headers, 15 entries and no footer, 17 - 2 + 0
            // gives 15.
            fetchCount = items.size() - sectionKeys.size() + hasLoadingFooter();
            utils.log("fetch count" + fetchCount + " & listsize " + items.size() + "sec size " + sectionKeys.size());
            // With totalCount 45, 40 fetched rows get a footer and 45 do not.
            if (fetchCount < totalCount) {
                addLoadingFooter();
            }
            if (!local) {
                setupAdapter();
            } else {
                // The existing adapter was built over this same items list, so a notify is enough
                // to show the appended rows.
                adapter.notifyDataSetChanged();
                updateEmptyView();
                saveCache();
            }

        }
    }

    /**
     * Removes the last row only when hasLoadingFooter reports a footer, then redraws and saves. An
     * empty list or a missing adapter ends in the catch.
     */
    public void removeLoadingFooter() {
        try {
            if (hasLoadingFooter() == 1) {
                items.remove(items.size() - 1);
                adapter.notifyDataSetChanged();
                saveCache();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * hasLoadingFooter inspects only the final element, so the footer must stay the last row to be
     * found and removed.
     */
    private void addLoadingFooter() {
        items.add(new ContactInfo());
    }

    // The load-more footer is a trailing item with its visible flag set.
    public int hasLoadingFooter() {
        // Returned as 0 or 1 so it can be added directly in the fetchCount sum; a null or empty
        // items list throws and yields 0.
        try {
            return (items.get(items.size() - 1).visible) ? 1 : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * RowIndex is the first entry row wanted: 0 refreshes the whole list, and fetchCount fetches
     * the next page. onMessageReceived reads it back through the request parameters to decide
     * whether to clear the list. Callers here ignore the returned sequence string.
     */
    private String requestPage(int rindex) {
        HashMap<String, String> map = new HashMap<>();
        map.put(getString(R.string.METHOD),(listType == 1)?getString(R.string.MMISSCALLLIST):getString(R.string.MVmList));
        map.put("RowIndex", String.valueOf(rindex));
        String seqStr = activity.sendDataToServer(map);
        return seqStr;
    }

    @Override
    public void onMessageReceived(Intent intent) {
        // Handles two kinds of intent. An action extra asks this list to refresh from row 0 when
        // the action matches its list type. A message extra carries a server reply, which is
        // matched to its request by sequence number.
        try {
            if (intent.hasExtra(getString(R.string.GSLFRAGACTION))) {
                if (!intent.getExtras().get(getString(R.string.GSLFRAGACTION)).toString().equalsIgnoreCase(getString(R.string.ActionUpdateMC))) {
                    if (intent.getExtras().get(getString(R.string.GSLFRAGACTION)).toString().equalsIgnoreCase(getString(R.string.ActionUpdateVM))) {
                        if (listType == 0) {
                            requestPage(0);
                        }
                    }
                } else {
                    if (listType == 1) {
                        requestPage(0);
                    }
                }
            }

            if (intent.hasExtra(getString(R.string.GSLMESSAGE))) {
                String response = intent.getExtras().getString(getString(R.string.GSLMESSAGE));
                String reqSeq = utils.getValue(response, getString(R.string.MSEQ));
                HashMap<String, String> reqList = activity.getRequestedParameters(reqSeq);
                String method = reqList.get(getString(R.string.METHOD));
                // For a list reply, success hides the progress indicators, stores the raw reply
                // for buildList and takes totalCount from it. A non-numeric total throws into the
                // catch below, so the list is not rebuilt.
                if (method.equalsIgnoreCase(getString(R.string.MVmList)) || method.equalsIgnoreCase(getString(R.string.MMISSCALLLIST))) {
                    String resp = utils.getValue(response, getString(R.string.MResCode));
                    if (resp.equalsIgnoreCase(getString(R.string.Res_Ok))) {
                        progressBar.setVisibility(View.GONE);
                        activity.cancelProgressBar();

                        saveResponse(response);

                        String tot = utils.getValue(response, getString(R.string.TotalCount));
                        totalCount = Integer.parseInt(tot);

                        String rowIndex = reqList.get("RowIndex");
                        // A reply to a RowIndex 0 request replaces the list, so rows, entries and
                        // header labels are cleared before building.
                        if (rowIndex.equalsIgnoreCase("0")) {
                            fetchCount = 0;
                            if (items != null) {
                                items.clear();
                            }
                            if(entries !=null) {
                                entries.clear();
                            }
                            if(sectionKeys !=null) {
                                sectionKeys.clear();
                            }
                        }
                        // Rebuild in place when rows were already fetched or an adapter exists.
                        // After a refresh fetchCount is 0, so only the adapter decides. On the
                        // very first load both are absent, and buildList creates the adapter.
                        boolean canLocal = (fetchCount != 0) ? true : false;
                        canLocal = (adapter != null) ? true : canLocal;
                        buildList(canLocal);
                        // Clears the flag set by loadMore now that its page has arrived.
                        loadingMore = false;
                    } else {
                        progressBar.setVisibility(View.GONE);
                        String errMsg = utils.getValue(response, getString(R.string.MResMsg));
                        activity.showAppMessage(errMsg, false);
                    }
                } else if (method.equalsIgnoreCase(getString(R.string.MUpdate))) {
                    // cpos is the adapter position recorded when the update was sent. Success
                    // deletes that row. Failure redraws it to clear the updating mark that was set
                    // by hideDeleteProgress.
                    String row = reqList.get("cpos");
                    int pos = Integer.parseInt(row);
                    String resp = utils.getValue(response, getString(R.string.MResCode));
                    if (resp.equalsIgnoreCase(getString(R.string.Res_Ok))) {
                        deleteItem(pos);
                    } else {
                        adapter.notifyItemChanged(pos);
                        String errMsg = utils.getValue(response, getString(R.string.MResMsg));
                        activity.showAppMessage(errMsg, false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after handling, including when the handling threw.
        super.onMessageReceived(intent);
    }

    @Override
    public void onTimeOutReceived(Intent intent) {
        // A timed-out list request hides the progress indicators, marks the trailing row as pinned
        // and redraws it when a load-more was pending, and falls back to the cache when no rows
        // are held. A timed-out VM table update redraws the whole list and saves the cache.
        if (intent.getExtras().getString(getString(R.string.METHOD)).equals(getString(R.string.MVmList)) || intent.getExtras().getString(getString(R.string.METHOD)).equals(getString(R.string.MMISSCALLLIST))) {
            activity.cancelProgressBar();
            progressBar.setVisibility(View.GONE);

            if(loadingMore) {
                items.get(items.size() - 1).pinned = true;
                loadingMore = false;
                adapter.notifyItemChanged(items.size() - 1);
            }
            if(items == null || items.size() ==0) {
                restoreCache();

            }

        } else if (intent.getExtras().getString(getString(R.string.METHOD)).equals(getString(R.string.MUpdate))) {
            if (intent.hasExtra(getString(R.string.Table))) {
                if (intent.getExtras().get(getString(R.string.Table)).equals(getString(R.string.VMTable))) {
                    adapter.notifyDataSetChanged();
                    saveCache();
                }
            }
        }
        super.onTimeOutReceived(intent);
        // Called for both kinds of timeout so the empty text matches the list afterwards.
        updateEmptyView();
    }

    /**
     * Accepts the cache only when its flag is set, its data is neither empty nor "null", and the
     * notice count saved with it is at least the current count for this list type.
     */
    public boolean isCacheValid() {
        String data = GslHelper.prefs.getString(cacheKey() + "d" +
                getString((this.listType ==0)?R.string.CACHEVMLIST:R.string.CACHEMCLIST), "");
        boolean isCacheSet = GslHelper.prefs.getBoolean(cacheKey() + getString((this.listType ==0)?R.string.CACHEVMLIST:R.string.CACHEMCLIST), false);
        String lastNoticeCache = GslHelper.prefs.getString(cacheKey()+getString((this.listType ==0)?R.string.CACHEVMLIST:R.string.CACHEMCLIST)+"nc", "");
        // Defaults to 20, like the totalCount field.
        int totcount = GslHelper.prefs.getInt(cacheKey() + getString((this.listType != 0) ? R.string.CACHEMCLIST : R.string.CACHEVMLIST) + "tc", 20);

        String notice = utils.getUserData();
        String vmCount = utils.getValue(utils.getValue(notice, getString(R.string.Notice_Count)), "VM_count");
        String mcCount = utils.getValue(utils.getValue(notice, getString(R.string.Notice_Count)), "MissCall_count");
        int lnoCach = utils.toInt(lastNoticeCache);
        int vmoCach = utils.toInt(vmCount);
        int mcoCach = utils.toInt(mcCount);
        // A -1 from utils.toInt is treated as 0 on both sides. Example: a saved count of 3 against
        // a current 4 forces a fresh request, while a saved 3 against a current 2 allows the
        // cache.
        if(lnoCach ==-1) lnoCach =0;
        if(vmoCach ==-1) vmoCach =0;
        if(mcoCach ==-1) mcoCach =0;
        // The cache is usable only if it is at least as recent as the current notice count.
        boolean canUse = (isCacheSet && !data.equalsIgnoreCase("null") && !data.equalsIgnoreCase("") &&
                (lnoCach >= ((this.listType==0)?vmoCach:mcoCach)))?true:false;
        if(canUse) {
            if(totcount ==0 && data.equalsIgnoreCase("null")) {
                return true;
            } else {
                return !data.equalsIgnoreCase("null")?true:false;
            }
        } else return false;
    }

    /**
     * Restores rows and paging state only when the flag is set and the data is non-empty.
     * fetchCount and totalCount come back from the "fc" and "tc" entries, so a later loadMore
     * continues after the cached rows. If stringToEntries gives null, items is left null and no
     * adapter is built.
     */
    private void restoreCache() {
        String data = GslHelper.prefs.getString(cacheKey() + "d" +
                getString((this.listType ==0)?R.string.CACHEVMLIST:R.string.CACHEMCLIST), "");
        int fc = GslHelper.prefs.getInt(cacheKey() + getString((this.listType ==0)?R.string.CACHEVMLIST:R.string.CACHEMCLIST) + "fc", 0);
        utils.log("fetch Count "+fc);
        int tc = GslHelper.prefs.getInt(cacheKey() + getString((this.listType ==0)?R.string.CACHEVMLIST:R.string.CACHEMCLIST) + "tc", 0);
        boolean isCacheSet = GslHelper.prefs.getBoolean(cacheKey()+getString((this.listType ==0)?R.string.CACHEVMLIST:R.string.CACHEMCLIST), false);
        String lastNoticeCache = GslHelper.prefs.getString(cacheKey()+getString((this.listType ==0)?R.string.CACHEVMLIST:R.string.CACHEMCLIST)+"nc", "");
        if(isCacheSet && (data !=null && !data.equalsIgnoreCase("")) ) {
            items = utils.stringToEntries(data);
            if (items != null) {
                fetchCount = fc;
                totalCount = tc;
                // Header rows are the checked ones; the next page adds no second header for their days.
                sectionKeys.clear();
                for (ContactInfo info : items) if (info.checked) sectionKeys.add(info.extras.get("data").toString());
                setupAdapter();
            }
        }
    }

    /**
     * Builds a fresh CallLogAdapter over items on every call, passing true for the voice mail
     * list. The divider is added only when none exists, so repeated calls do not stack dividers,
     * and the scroll listener replaces any earlier one. The cache is saved after binding.
     */
    public void setupAdapter() {

        adapter = new CallLogAdapter(activity,items, this, (listType ==0)?true:false);
        adapter.setListener(new ContactCallbackListener(this));
        if (recyclerView.getItemDecorationCount() == 0)
            recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        recyclerView.setOnScrollListener(new PagedScrollListener(this, layoutManager, 3));
        recyclerView.setAdapter(adapter);
        updateEmptyView();
        saveCache();
        utils.log("total " + totalCount + " fetchd" + fetchCount);
    }

    /**
     * Day labels that already have a header row in items; kept across pages and cleared only on a
     * RowIndex 0 reply or a cache restore.
     */
    ArrayList<String> sectionKeys = new ArrayList<>();
    /**
     * Day labels of the page being built, in order of first appearance.
     */
    ArrayList<String> sections = new ArrayList<>();
    /**
     * Row maps of the page being built, before they become ContactInfo rows.
     */
    public ArrayList<HashMap<String, Object>> entries;
    private ArrayList<HashMap<String, Object>> rawList;
    /**
     * Raw reply text set by loadResponse for buildList to parse.
     */
    public String responseData = "";

    /**
     * Passes every row whose "number" matches, ignoring case, through getItemKey, which clears an
     * unread "N" status. The returned key is discarded and, unlike readItemKey, the notice count
     * is not lowered. Rows with null extras are skipped.
     */
    protected void markReadByNumber(String number) {

        for (int i = 0; i < this.items.size(); i++) {
            ContactInfo info = items.get(i);
            if (info.extras == null) continue;
            if (info.extras.containsKey("number")) {
                if (number.equalsIgnoreCase(info.extras.get("number").toString()))
                    getItemKey(info);
            }
        }
    }

    public void updateEmptyView() {
        if (items == null || items.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }
    }

    /**
     * Sends an update for the VM table, identified by caller id and original timestamp, with the
     * row's adapter position as cpos so the reply can remove that row. The row is marked by
     * hideDeleteProgress before the request goes out.
     */
    protected void updateItemStatus(ContactInfo info, int posi, CallLogViewHolder holder) {
        HashMap<String, String> map = new HashMap<>();
        map.put(getString(R.string.METHOD), getString(R.string.MUpdate));
        map.put(getString(R.string.Table), getString(R.string.VMTable));
        map.put("CLI", info.extras.get("number").toString());
        map.put("TS", info.extras.get("orgtime").toString());
        map.put("cpos", String.valueOf(posi));
        utils.log("map " + map.toString());
        adapter.hideDeleteProgress(holder);
        activity.sendDataToServer(map);
    }

    /**
     * VoiceMailPlayConfirmListener receives the row and its holder and handles the user's answer.
     */
    public void confirmPlay(final ContactInfo info, final int pos, final CallLogViewHolder holder) {
        activity.showAppMessage(getString(R.string.voice_mail_confirm), true, getString(R.string.voice_mail_ok), getString(R.string.cancel), false, new VoiceMailPlayConfirmListener(this, info, holder), null);
    }

    /**
     * VoiceMailDeleteConfirmListener receives the row, its index and its holder for the delete
     * path.
     */
    public void confirmDelete(final ContactInfo info, final int index, final CallLogViewHolder holder) {
        activity.showAppMessage(getString(R.string.voice_mail_delete_confirm), true, getString(R.string.Delete), getString(R.string.cancel), false, new VoiceMailDeleteConfirmListener(this, info, index, holder), null);
    }
    /**
     * True until the first onResume has run.
     */
    public boolean firstResume =true;
    /**
     * Action 0 plays the row and 1 sends its update; any other value does nothing. Without a PIN
     * in the user data, both run at once. With a PIN, it is asked for when no session was saved or
     * more seconds than session_time have passed since playVoiceMail last saved one. Example: a
     * session saved 200000 ms ago gives 200 seconds, which is compared against that limit. Only
     * playback renews the session.
     */
    protected void performAction(ContactInfo info, int action, int pos, CallLogViewHolder holder) {
        String pin = utils.getValue(userData, getString(R.string.voicemailpin));
        if(pin ==null || pin.equalsIgnoreCase("")) {
            if(action ==0) {
                playVoiceMail(itemKey(info));
            } else if(action ==1) {
                updateItemStatus(info, pos, holder);
            }
        } else {
            long timeSaved = GslHelper.prefs.getLong("vmSession", 0);
            if((timeSaved ==0) || (((System.currentTimeMillis()- timeSaved)/1000) >getResources().getInteger(R.integer.session_time))) {
                showPinDialog(info, action, pos, holder);
            } else {
                if(action ==0) {
                    playVoiceMail(itemKey(info));
                } else if(action ==1) {
                    updateItemStatus(info, pos, holder);
                }
            }
        }
    }

    /**
     * Sizes the PIN layout to 95% of the width of the activity's visible display frame.
     * VoicemailPinClickListener receives the action, row, position and holder to carry on once the
     * PIN is entered. The cancel button goes to DismissDialogClickListener, and setCancelable lets
     * the back key dismiss the dialog.
     */
    private void showPinDialog(final ContactInfo info, final int action, final int pos, final CallLogViewHolder holder) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Rect actualgSize = new Rect();
        Window window = activity.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(actualgSize);
        float percentage = 0.95f;

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.addvoicemailpin,null);
        root.setMinimumWidth(((int) (actualgSize.width() * percentage)));

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));


        dialog.setContentView(root);
        final EditText editPin = (EditText) dialog.findViewById(R.id.etForward);
        Button btnGo = (Button) dialog.findViewById(R.id.btn_answer);
        btnGo.setText("Go");
        btnGo.setOnClickListener(new VoicemailPinClickListener(this, root, dialog,
                editPin, action, info, pos, holder));
        Button btnCancel = (Button) dialog.findViewById(R.id.btn_hup);
        btnCancel.setText(getString(R.string.cancel));
        btnCancel.setOnClickListener(new DismissDialogClickListener(this, root, dialog));
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * The argument is the key built by itemKey, which is passed to utils.makeCall with the "Voice
     * Mail" label. The current time is saved first as vmSession, which performAction uses to skip
     * the PIN for a while.
     */
    public void playVoiceMail(String response) {
        GslHelper.editor.putLong("vmSession", System.currentTimeMillis());
        GslHelper.editor.commit();

        if("1".equalsIgnoreCase("1")) {
            utils.log("decrease notification");
            String currentNoti = GslHelper.prefs.getString("userdata", "");

            String VM_count = utils.getValue(currentNoti, "VM_count");
            String MissCall_count = utils.getValue(currentNoti, "MissCall_count");
            String ACN_count = utils.getValue(currentNoti, "ACN_count");

            try {
                int VM_count_int = Integer.parseInt(VM_count);
                if (VM_count_int >0) {
                    VM_count_int =VM_count_int-1;
                }
            } catch (NumberFormatException nex) {

            }
        }
        utils.makeCall(response, "Voice Mail");
    }

    /**
     * Stores the raw reply under vmData or mcData for loadResponse. When the reply carries
     * Notice_Count, the three counts are copied into a compact object with keys VM, MC and AN for
     * utils.saveNotice. One commit at the end writes the stored reply.
     */
    public void saveResponse(String response) {
        if(listType ==0) {
            GslHelper.editor.putString("vmData", response);
        } else if(listType == 1) {
            GslHelper.editor.putString("mcData", response);
        }
        if(utils.containsKey(response, getString(R.string.Notice_Count))) {
            JSONObject notice = utils.getJsonObject(response, getString(R.string.Notice_Count));
            String VM_count = utils.getValue(notice.toString(), "VM_count");
            String MissCall_count = utils.getValue(notice.toString(), "MissCall_count");
            String ACN_count = utils.getValue(notice.toString(), "ACN_count");
            JSONObject noticeObj = new JSONObject();
            try {
                noticeObj.put("VM", VM_count);
                noticeObj.put("MC", MissCall_count);
                noticeObj.put("AN", ACN_count);
                String stringNotice = noticeObj.toString();
                utils.saveNotice(stringNotice);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        GslHelper.editor.commit();
    }

    /**
     * Leaves responseData unchanged for a list type other than 0 or 1; a missing entry gives "".
     */
    public void loadResponse() {
        if(listType ==0) {
            responseData = GslHelper.prefs.getString("vmData", "");
        } else if(listType == 1) {
            responseData = GslHelper.prefs.getString("mcData", "");
        }
    }

    /**
     * Set by loadMore and cleared by the next list reply or timeout; onTimeOutReceived uses it to
     * mark the trailing row.
     */
    public boolean loadingMore = false;

    /**
     * Requests the page that starts after the loaded rows. With 20 entries held, RowIndex is "20",
     * which is non-zero, so the reply is appended rather than replacing the list.
     */
    public void loadMore() {
        requestPage(fetchCount);
        loadingMore = true;
    }

    /**
     * Expects pos to be an entry row with a row above it at pos - 1, and reads both neighbours
     * before removing anything. Deleting an unread "N" row lowers the notice count. The header
     * above is also removed when the row below is a header or there is none. In [Today, A,
     * Yesterday, B], deleting A at 1 removes A and then the Today header at 0, leaving [Yesterday,
     * B].
     */
    public void deleteItem(int pos) {
        ContactInfo prevInfo = items.get(pos -1);
        ContactInfo itemInfo = items.get(pos);

        ContactInfo nextInfo = null;
        try {
            nextInfo = items.get(pos+1);
        } catch(Exception e) {}

        if(itemInfo.extras.containsKey("status") && itemInfo.extras.get("status").equals("N")) {
            updateNotificationCount();
        }
        items.remove(pos);
        adapter.notifyItemRemoved(pos);
        boolean prevHeader = prevInfo.checked;

        boolean canRemoveHeader = true;
        if(nextInfo !=null) {
            boolean nextHeader = nextInfo.checked;
            canRemoveHeader = (nextHeader)?true:false;
        }

        // Drop the section header when its last entry is gone.
        if(prevHeader & canRemoveHeader ) {
            items.remove(pos -1);
            adapter.notifyItemRemoved(pos - 1);
        }
        adapter.notifyDataSetChanged();
        saveCache();
    }

    /**
     * Clears an unread "N" status, redraws and saves the cache, but leaves the notice counts
     * alone. Any failure in that step is ignored, and the key is still built.
     */
    public String getItemKey(ContactInfo info) {
        try {
            if(info.extras.containsKey("status") && info.extras.get("status").toString().equalsIgnoreCase("N")) {
                info.extras.put("status", "");
                adapter.notifyDataSetChanged();
                saveCache();
            }
        } catch(Exception ex) {

        }
        return getString(R.string.voice_mail_prefix) + info.extras.get("orgtime").toString();
    }

    /**
     * Same as getItemKey, but also lowers the notice count when the row was unread. Because the
     * status is cleared, a row counts against the badge only once.
     */
    public String readItemKey(ContactInfo info) {
        try {
            if(info.extras.containsKey("status") && info.extras.get("status").toString().equalsIgnoreCase("N")) {
                info.extras.put("status", "");
                adapter.notifyDataSetChanged();
                updateNotificationCount();
                saveCache();
            }
        } catch(Exception ex) {

        }
        return getString(R.string.voice_mail_prefix) + info.extras.get("orgtime").toString();
    }

    /**
     * Builds the key without touching the row's status.
     */
    public String itemKey(ContactInfo info) {
        return getString(R.string.voice_mail_prefix) + info.extras.get("orgtime").toString();
    }

    /**
     * Reads Notice_Count from the user data and lowers the voice mail count by one when it is
     * above zero, storing it with the other two counts unchanged. It then sets the badge to the
     * old sum minus one. Example: 2 voice mails, 1 missed call and 0 ACN give a sum of 3, so 1
     * voice mail is stored and the badge is set to "2".
     */
    private void updateNotificationCount() {
        try {
            String currentNoti = utils.getUserData();
            String noticeData = utils.getJsonObject(currentNoti, getString(R.string.Notice_Count)).toString();

            String VM_count = utils.getValue(noticeData, "VM_count");
            String MissCall_count = utils.getValue(noticeData, "MissCall_count");
            String ACN_count = utils.getValue(noticeData, "ACN_count");

            int VM_count_int = utils.toInt(VM_count);
            int MissCall_count_int = utils.toInt(MissCall_count);
            int ACN_count_int = utils.toInt(ACN_count);

            int totCount = VM_count_int + MissCall_count_int + ACN_count_int;
            if (VM_count_int > 0) {
                VM_count_int = VM_count_int - 1;
                utils.updateNotice(String.valueOf(VM_count_int), MissCall_count, ACN_count);
            }
            if(totCount >0) {
                utils.setNotificationCount(String.valueOf(totCount-1));
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
