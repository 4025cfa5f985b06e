/*
 * Shows the message or call history for one number as a paged list grouped under date headers.
 * onCreateView reads did, name and tcount from args to set the header, then either requests the
 * first page or, when rows are already loaded, only rebuilds the adapter. Each request sends the
 * current rowOffset. The reply is saved under vmDetailsData, and populateList reads it back and
 * appends date headers, entries and possibly a trailing loading row to rows. requestNextPage sets
 * the loading flag and a reply or timeout clears it; the scroll listener checks the flag to avoid
 * sending a second request. Tapping the header asks to call the number.
 */
package com.garrero;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class VoiceMailDetailsFragment extends  com.elravan.commonlib.PlayerSelectionFragment
{
	
	private RecyclerView recyclerView;
	private VoiceMailAdapter adapter;
	private ProgressBar progressBar;
	private TextView listHeaderText;
	private LinearLayoutManager layoutManager;
	private ArrayList<HashMap<String, Object>> callRecords;
	private ArrayList<com.elravan.commonlib.ContactInfo> rows;
	/**
	 * Entry rows loaded so far, not counting section headers. It is sent as RowIndex on the next
	 * request, and a non-zero value in onCreateView means rows already exist.
	 */
	private int rowOffset = 0;
	/**
	 * Replaced by the reply's count field. While rowOffset is below it, a loading row is appended.
	 */
	int pageSize =20;
	public String searchText = "";
	/**
	 * True from a page request until its reply or timeout. EndlessScrollHandler checks it before
	 * requesting again.
	 */
	public boolean loading = false;
    private ImageView callImage;
    private TextView vmHeaderText;
    private TextView vmThreadText;
    private LinearLayout headerLayout;
   
    String contactName;
    public ArrayList<HashMap<String, Object>> listItems;
    String did = "";
    /**
     * In mode 0, each record's duration is read and the adapter is told so. Any other value
     * formats a duration of "0".
     */
    public int listMode = 1;
    /**
     * Date labels that already have a header row in rows. It is never cleared, so a date spanning
     * two pages gets one header.
     */
    ArrayList<String> sectionHeaders = new ArrayList();
    /**
     * Date labels of the current page only, in first-seen order. populateList clears it on each
     * call.
     */
    ArrayList<String> sectionNames= new ArrayList<String>();

    /**
     * The latest page reply, read back from preferences.
     */
    private String cachedData="";
    public String pendingText = "";
    
    public static VoiceMailDetailsFragment newInstance(String text)
    {
        VoiceMailDetailsFragment f = new VoiceMailDetailsFragment();
        return f;
    }
    
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
		
        View view =  inflater.inflate(R.layout.vmmcdetails, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.defaultList);
		layoutManager =new LinearLayoutManager(activity);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager); 
		recyclerView.setHasFixedSize(true);
        
		listHeaderText = (TextView) view.findViewById(R.id.listTopHeader);
        vmHeaderText = (TextView) view.findViewById(R.id.txtVMHeader);
        vmThreadText = (TextView) view.findViewById(R.id.txtVMThread);
        // When a did is passed, a name must be passed too. An empty name shows the number as the
        // title, and an empty name or one equal to the number hides the second line.
        if(args.containsKey("did"))
        {
        	contactName = args.getString("name");
        	did = args.getString("did");
        	vmHeaderText.setText(contactName.equalsIgnoreCase("")? did:contactName);
        	if(args.getString("name").trim().equalsIgnoreCase(args.getString("did").trim())|| args.getString("name").equalsIgnoreCase(""))
        		vmThreadText.setVisibility(View.GONE);
        	else
        		vmThreadText.setText(did);
        }
        
    	if(args.containsKey("tcount"))
    	{
    		// Appends the total count. Example: title Office with tcount 12 becomes Office (12).
    		vmHeaderText.setText(vmHeaderText.getText().toString() +" ("+args.getString("tcount")+")");
    		
    	}
        headerLayout = (LinearLayout) view.findViewById(R.id.linHeader);
        callImage= (ImageView) view.findViewById(R.id.imgCall);
        
        headerLayout.setOnClickListener(new HeaderClickListener(this));
        
    
        progressBar = (ProgressBar) view.findViewById(R.id.layoutProgress);
        // rowOffset lives on the fragment instance, so a recreated view with rows already loaded
        // reuses them and only builds a new adapter.
        if(rowOffset == 0)
        	requestNextPage();
        else
        {
        	progressBar.setVisibility(View.GONE);
        	setupAdapter();
        }
        
        return view;
    }



	/**
	 * Builds rows from the page stored in vmDetailsData. newData false means the first page, which
	 * creates the adapter; true means a later page, which only notifies the existing adapter. New
	 * headers and entries are appended after the rows already present.
	 */
	private void populateList(boolean newData) 
	{
		cachedData = com.elravan.commonlib.GslHelper.prefs.getString("vmDetailsData", "");
        if(sectionNames== null)
        	sectionNames = new ArrayList<String>();
        else sectionNames.clear();
		if(sectionHeaders == null)
			sectionHeaders = new ArrayList<String>();
			                        if(callRecords == null)
                callRecords = new ArrayList<HashMap<String, Object>>();
                callRecords.clear();
            helper.log("data "+ cachedData);
            // Replaces the list with this page's records; earlier pages' records are not kept
            // here.
            callRecords =  helper.parseList(cachedData, "List");
        // The first call creates rows and listItems. Later calls keep rows, empty listItems and
        // remove the trailing loading row before appending.
        if(rows== null)
            {
        	rows= new ArrayList<com.elravan.commonlib.ContactInfo>();
        	listItems = new ArrayList<HashMap<String,Object>>();
        	
            }
        else 
        {
        	listItems.clear();
        	removeLoadingRow();
        }
                if(callRecords!=null)
                {
                    for(int item = 0; item < callRecords.size();item++)
                    {
                        HashMap<String, Object> hash = callRecords.get(item);
                        String tstamp = (String)hash.get("tstamp");
                        String duration = "0";
                        // Duration is read only in mode 0; otherwise formatDuration receives "0".
                        if(listMode==0)
                            duration = (String)hash.get("duration");
                        String callerid = (String)hash.get("callerid");
                        String callername = (String)hash.get("callername");
                        String msgStatus = (String)hash.get("count");
                        // Both formats use the default locale and time zone. date is the section
                        // label and time is the time shown on each row.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy");
                        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");

                        // tstamp is in seconds and is multiplied by 1000 to get milliseconds, so
                        // 1700000000 becomes 1700000000000. A missing or non-numeric tstamp
                        // throws, which ends the whole page in onMessageReceived's catch.
                        String date = dateFormat.format(new Date(Long.parseLong(tstamp) * 1000L));
                        String time = timeFormat.format(new Date(Long.parseLong(tstamp) * 1000L));
                        Calendar dateIntance= Calendar.getInstance();
                        dateIntance.setTimeInMillis(Long.parseLong(tstamp) * 1000L);
                        Calendar cal = Calendar.getInstance();
                        Calendar yesterday= Calendar.getInstance();
                        yesterday.add(Calendar.DAY_OF_YEAR, -1);
                        // A record from the current or the previous calendar day gets Today or
                        // Yesterday as its section label instead of the date.
                        if(isSameDay(dateIntance, cal))
                        	{
                        	date = "Today";
                        	}
                        else if(isSameDay(dateIntance, yesterday))
                        		{
                        		date = "Yesterday";
                        		}
                  
                        	
                        HashMap<String, Object> entry = new HashMap<String, Object>();
                        duration  = helper.formatDuration(duration, false);
                        entry.put("did", "000000");
                 		// Under these keys, time holds the formatted duration, date holds the
                 		// clock time and insection holds the section label.
                 		entry.put("time", duration);
                 		entry.put("date", time);
                 		// id is the index within this page, so it starts again at 0 on each page.
                 		entry.put("id",item+"");
                 		entry.put("orgtime",tstamp);
                 		entry.put("insection",date);
                 		// Labels keep first-seen order, which follows the order of records in the
                 		// reply.
                 		if(!sectionNames.contains(date))
                 		{
                 			sectionNames.add(date);
                 			
                 		}
                 		entry.put("callnum", "000000");
                 		entry.put("number", callerid);
                 		// A missing caller name is stored as an empty string.
                 		if(callername != null)
                 			entry.put("name",callername);
                 		else
                 			 entry.put("name","");
                 		entry.put("isUrl", false);
                 		entry.put("mcount", false);
                 		
                        		listItems.add(entry);
                        		
                        		
                        
                    }
                    helper.log(sectionNames.toString());
                    // For each label, a header row is added if none exists yet, followed by every
                    // entry of this page with that label. Example: records labelled Today, Today,
                    // Yesterday give a Today header, 2 entries, a Yesterday header and 1 entry.
                    for(int i = 0; i < sectionNames.size(); i++)
                    {
                    	
                    	// a section header row is added only once per date label
                    	if(!sectionHeaders.contains(sectionNames.get(i).toString()))
                    	{
                    		sectionHeaders.add(sectionNames.get(i));
                    		HashMap<String, Object> itemMap = new HashMap<String, Object>();
                    		itemMap.put("data", sectionNames.get(i));
                    		// Header rows pass true as the second argument, while entries pass
                    		// their isUrl value, which is false.
                    		com.elravan.commonlib.ContactInfo c = new com.elravan.commonlib.ContactInfo(itemMap, Boolean.valueOf(true));
                    		
                    		rows.add(c);
                    	}
                    	// Every entry is scanned once per label, so the work grows with the number
                    	// of labels times the number of entries.
                    	for(int j = 0; j < listItems.size();j++)
                    	{
                    		
                    		HashMap<String, Object> item = listItems.get(j);
                    		com.elravan.commonlib.ContactInfo row= new com.elravan.commonlib.ContactInfo(item, (Boolean)item.get("isUrl"));
                    		
                    		
                    		if(sectionNames.get(i).equals(item.get("insection")))
                    		{
                    				rows.add(row);
                    		}
                    		
                    	}
                    }
                  
                 // Example: with 2 headers, 15 entries and no trailing loading row, rows has 17
                 // items and rowOffset becomes 15.
                 rowOffset = rows.size() + this.loadingRowCount() - sectionHeaders.size();
                 helper.log("fetch count"+rowOffset);
                 // Example: with pageSize 45, 40 loaded entries add the loading row and 45 do not.
                 if(rowOffset < this.pageSize)
                	 addLoadingRow();

                 // On the first page the adapter is created over rows; on later pages the existing
                 // adapter is refreshed to show the appended rows.
                 if(!newData)
                	   setupAdapter();
               	else
                		adapter.notifyDataSetChanged();    
        	}
       	
        

		
	}
	

	

	/**
	 * Removes the last row only when loadingRowCount reports a loading row, then refreshes the
	 * adapter, which must already exist.
	 */
	public void removeLoadingRow() {
		
		if(loadingRowCount() == 1)
		{
			rows.remove(rows.size()-1);
			adapter.notifyDataSetChanged();
		}
	}



	/**
	 * Appends a default ContactInfo as the last row. The adapter is not notified here;
	 * populateList does that afterwards.
	 */
	private void addLoadingRow() 
	{
		com.elravan.commonlib.ContactInfo c = new com.elravan.commonlib.ContactInfo();
		
			rows.add(c);
		
		
	}



	// 1 when the last row is the trailing placeholder row, else 0
	public int loadingRowCount() 
	{
		// An empty rows list returns 0 instead of reading index -1.
		return !rows.isEmpty() && rows.get(rows.size()-1).visible ? 1 : 0;
	}



	/**
	 * The adapter wraps the shared rows list, so later appends show after a notify call. Each call
	 * adds a divider decoration and a scroll listener with a visible threshold of 3.
	 */
	private void setupAdapter() 
	{
	

		adapter = new VoiceMailAdapter(activity, rows,this, (listMode == 0));
        recyclerView.addItemDecoration(new com.elravan.commonlib.DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        adapter.setListener(new LoadMoreHandler(this));
        recyclerView.setOnScrollListener(new EndlessScrollHandler(this, layoutManager,3));
    	recyclerView.setAdapter(adapter);
		
	}



	/**
	 * Sends the request for rowOffset and sets loading. A reply or a timeout clears the flag.
	 */
	protected void requestNextPage() {
		requestPage(rowOffset);
		loading = true;
	}
	
	/**
	 * Handles only MMCDETAILS replies. An error code hides the spinner and shows the server
	 * message. On success the reply is committed to vmDetailsData before populateList runs,
	 * because populateList reads it back from preferences.
	 */
	@Override
	public void onMessageReceived(Intent intent) {
	
		try {
			if (intent.hasExtra(getString(R.string.GSLMESSAGE))) {
				String jsonMessage = intent.getExtras().getString(getString(R.string.GSLMESSAGE));
				String sequence = helper.getValue(jsonMessage, getString(R.string.MSEQ));
				HashMap<String, String> vals = activity.getRequestedParameters(sequence);
                String method = vals.get(getString(R.string.METHOD));
                    if(method.equalsIgnoreCase(getString(R.string.MMCDETAILS)))
                    {
                        String resCode = helper.getValue(jsonMessage, getString(R.string.MResCode));
                        if (!resCode.equalsIgnoreCase(getString(R.string.Res_Ok))) {
                       
                            progressBar.setVisibility(View.GONE);
                            activity.showAppMessage(helper.getValue(jsonMessage,getString(R.string.MResMsg)),false);
                            loading =false;
                       
                        }
                        else
                        {
                        	progressBar.setVisibility(View.GONE);
                        	com.elravan.commonlib.GslHelper.editor.putString("vmDetailsData", jsonMessage);
                			com.elravan.commonlib.GslHelper.editor.commit();
                			String countStr= helper.getValue(jsonMessage, "count");
                			// A non-numeric count throws here, which skips populateList; the catch
                			// below only prints the error.
                			pageSize = Integer.parseInt(countStr);
                			// rowOffset 0 marks the first page, which builds the adapter; later
                			// pages only notify it.
                			populateList(rowOffset !=0);
                			loading =false;
                        }
                        
                        
                       
                    }
                    
                

			}
		} catch (Exception e) {
			 e.printStackTrace();
		}
		super.onMessageReceived(intent);
	}
	@Override
    public void onTimeOutReceived(Intent intent) {
		// On a timeout for this request while a page is pending, the last row is flagged pinned
		// and redrawn, and loading is cleared so the list can request again.
		if(intent.getExtras().getString(getString(R.string.METHOD)).equals(getString(R.string.MMCDETAILS)))
		{
			progressBar.setVisibility(View.GONE);
			if(loading && adapter != null)
			{
				rows.get(rows.size()-1).pinned = true;
		    	loading = false;
		    	adapter.notifyItemChanged(rows.size()-1);
			}
		}

		
		super.onTimeOutReceived(intent);
	}



	/**
	 * RowIndex carries rowOffset, the number of entries already loaded, and CLI carries the number
	 * this screen shows.
	 */
	private void requestPage(int offset) {
		HashMap<String, String> hMap = new HashMap<String, String>();
		hMap.put(getString(R.string.METHOD), getString(R.string.MMCDETAILS));
		hMap.put("RowIndex", rowOffset+"");
		hMap.put("CLI", did);
		activity.sendDataToServer(hMap);
	}
	/**
	 * An empty name shows the number in the prompt. OK dials through CallConfirmListener.
	 */
	public void confirmCall(String did, String name)
	{
		
		activity.showAppMessage("Call to "+ (name.equals("") ? did: name)+" ?", true,
    	    	getString(R.string.BTN_Ok),getString(R.string.cancel) ,false,
    	    	new CallConfirmListener(this, did, name) , null);
		
	}
	

	
	/**
	 * Compares era, year and day of year, so any two times on the same calendar day match, and a
	 * null on either side gives false. Example: 23:59 and 00:01 on the next day differ in day of
	 * year and return false.
	 */
	private boolean isSameDay(Calendar cal1, Calendar cal2) {
	    if (cal1 == null || cal2 == null) {
	        return false;
	    }
	    return (cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) &&
	            cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
	            cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR));
	}

    
}
