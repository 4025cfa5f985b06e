/*
 * Shows the server's block list in a RecyclerView with paging, search filtering, and add, edit and
 * delete through a dialog. loadBlockList sends a paged request, and onMessageReceived matches the
 * reply to its request by sequence number, caches the raw response and calls populateList, which
 * hands off to filterList to rebuild visibleEntries from entries. Edits and deletes go out through
 * sendUpdate and sendDelete and come back through onMessageReceived, which patches both lists in
 * place. A trailing placeholder row in both lists marks that more pages exist and must be stripped
 * before appending. saveCache on destroy and restoreCache on a list timeout keep an offline copy
 * in shared preferences.
 */
package com.garrero;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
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

import com.elravan.commonlib.BaseDialogFragment;
import com.elravan.commonlib.ContactInfo;
import com.elravan.commonlib.DividerItemDecoration;
import com.elravan.commonlib.GslHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class BlockListFragment extends BaseDialogFragment {
	private LinearLayoutManager layoutManager;
	public RecyclerView recyclerView;
	/**
	 * Every loaded row, plus the trailing placeholder when more pages remain; visibleEntries is
	 * the filtered subset the adapter shows, so indices in the two lists can differ.
	 */
	public ArrayList<ContactInfo> entries = new ArrayList<ContactInfo>();
	public ArrayList<ContactInfo> visibleEntries = new ArrayList<ContactInfo>();
	LogAdapter adapter;
	public TextView noResultText;
	public EditText searchEdit;
	public TextView pageNameText;
	public String cacheKey = "blockdata";

	/**
	 * Holds the parsed maps of the latest page; successful adds and edits also append their maps
	 * here.
	 */
	public ArrayList<HashMap<String, Object>> savedMaps,
			savedTempMaps;
	public boolean hasMore = true;
	private TextView nameSortView;
	private TextView keySortView;
	/**
	 * Only saved and restored with the cache; nothing else here changes it.
	 */
	private int firstCount = 0;
	/**
	 * Server-reported row count; while entries holds fewer rows than this and no filter is typed,
	 * filterList adds the placeholder row.
	 */
	int totalCount = 20;
	/**
	 * Set once a list request has gone out and cleared by its reply or timeout; onTimeOutReceived
	 * uses it to decide whether to flag the last row.
	 */
	public boolean requestPending = false;

	Dialog addDialog;
	/**
	 * Number of the row opened for editing, or empty when the dialog adds a new entry.
	 */
	public String editedNumber;
	public EditText phoneEdit, nameEdit;

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.blockandspeedlist, container,
				false);
		

		keySortView = (TextView) v.findViewById(R.id.keySort);
		nameSortView = (TextView) v.findViewById(R.id.nameSort);

		ImageView headerIcon = (ImageView) v.findViewById(R.id.imgSpeeddialLogo);
		headerIcon.setVisibility(View.GONE);

		noResultText = (TextView) v.findViewById(R.id.txtNoResult);
		searchEdit = (EditText) v.findViewById(R.id.etSearch);
		pageNameText = (TextView) v.findViewById(R.id.txtPageName);

		ImageView searchImage = (ImageView) v.findViewById(R.id.imgSearch);

		ImageView addImage = (ImageView) v.findViewById(R.id.imgAdd);

		ImageView syncImage = (ImageView) v.findViewById(R.id.imgSync);

		recyclerView = (RecyclerView) v.findViewById(R.id.defaultList);
		layoutManager = new LinearLayoutManager(hostActivity);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setHasFixedSize(true);

		searchImage.setOnClickListener(new SearchToggleClickListener(this));

		syncImage.setOnClickListener(new NoOpClickListener(this));

		addImage.setOnClickListener(new BlockListAddClickListener(this));

		pageNameText.setText("Block List");

		searchEdit.addTextChangedListener(new MainSearchTextWatcher(this));

		keySortView.setOnClickListener(new SortAscendingClickListener(this));

		nameSortView.setOnClickListener(new SortDescendingClickListener(this));
		cacheKey = "blockdata";
		// The first page is requested as soon as the view exists, so the listeners above must
		// already be attached.
		loadBlockList();
		return v;
	}

	final void loadBlockList() {
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put(getString(R.string.METHOD), getString(R.string.MBlockList));
			// The placeholder is not a real row, so it is excluded from the offset: with 21
			// entries ending in the placeholder, RowIndex is 20.
			params.put("RowIndex",
					Integer.toString(entries.size() - hasLoadingRow()));

			// The progress bar is shown only for the first page; later pages rely on the
			// placeholder row instead.
			if (entries.size() == 0) {
				hostActivity.showProgressBar("", true);
			}

			String response = hostActivity.sendDataToServer(params);
			// A "-3" answer posts a DeferredLoadRunnable on a new Handler to run after 1500 ms
			// instead of marking the request pending.
			if (response.equalsIgnoreCase("-3")) {
				new Handler().postDelayed(new DeferredLoadRunnable(this),
						1500);
			} else {
				requestPending = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void removeLoadingRow() {
		// Removes the last item from both lists, which assumes the placeholder sits at the end of
		// each.
		if (hasLoadingRow() == 1) {
			entries.remove(entries.size() - 1);
			visibleEntries.remove(visibleEntries.size() - 1);
			adapter.notifyDataSetChanged();
		}
	}

	private void addLoadingRow() {
		ContactInfo loadInfo = new ContactInfo();
		entries.add(loadInfo);
		visibleEntries.add(loadInfo);
	}

	// Returns 1 when the last row is the loading placeholder, else 0.
	public int hasLoadingRow() {
		int status = 0;
		try {
			ContactInfo info = entries.get(entries.size() - 1);
			if (info.visible) {
				status = 1;
			}
		} catch (Exception e) {
		}
		return status;
	}

	@Override
	public void onMessageReceived(Intent messageIntent) {
		try {
			if (messageIntent.hasExtra(getString(R.string.GSLMESSAGE))) {

				Bundle bundle = messageIntent.getExtras();
				String data = bundle.getString(getString(R.string.GSLMESSAGE));

				String seqNo = fragmentHelper.getValue(data,
						getString(R.string.MSEQ));

				// The method name and extra fields are not in the reply; they come from the
				// parameters stored for the request with this sequence number.
				HashMap<String, String> params = hostActivity
						.getRequestedParameters(seqNo);
				String method = params.get(getString(R.string.METHOD));
				if (method.equalsIgnoreCase(getString(R.string.MBlockList))) {
					requestPending = false;
					String resCode = fragmentHelper.getValue(data,
							getString(R.string.MResCode));
					if (resCode.equalsIgnoreCase(getString(R.string.Res_Ok))) {
						hostActivity.cancelProgressBar();
						// The raw reply is stored under cacheKey first because populateList reads
						// it back from preferences, not from this variable.
						GslHelper.editor.putString(cacheKey, data);
						GslHelper.editor.commit();
						String count = fragmentHelper.getValue(data, "count");
						totalCount = Integer.parseInt(count);
						fragmentHelper.log("data " + data);
						fragmentHelper.log("Count " + totalCount);
						// RowIndex "0" means a first page, so populateList(false) builds a fresh
						// adapter; any other offset appends to the existing one.
						if (params.get("RowIndex").toString()
								.equalsIgnoreCase("0")) {
							populateList(false);

						} else {
							populateList(true);
						}

						hostActivity.cancelProgressBar();
					} else {
						hostActivity.cancelProgressBar();
						String strMsg = fragmentHelper.getValue(data,
								getString(R.string.MResMsg));
						hostActivity.ShowAlertMessage(strMsg);

					}
				} else if (method.equalsIgnoreCase(getString(R.string.MUpdate))) {
					String curPos = params.get("cpos");
					String table = params.get(getString(R.string.Table));
					if (table.equals(getString(R.string.BlockTable))) {
						hostActivity.cancelProgressBar();
						// Both positions start from cpos, then the loops below replace each with
						// the index of the row whose number equals OldNumber, searched separately
						// because filtering shifts indices in visibleEntries.
						int cPosition = fragmentHelper
								.toInt(curPos);
						int vPosition = fragmentHelper
								.toInt(curPos);

						if (params.containsKey("OldNumber")) {
							String oldNumber = params.get("OldNumber")
									.toString();
							for (int i = 0; i < entries.size(); i++) {
								ContactInfo info = entries
										.get(i);
								if (info.extras.get("number").toString()
										.equalsIgnoreCase(oldNumber)) {
									cPosition = i;
									break;
								}
							}
						}
						if (params.containsKey("OldNumber")) {
							String oldNumber = params.get("OldNumber")
									.toString();
							for (int j = 0; j < visibleEntries.size(); ++j) {
								ContactInfo info = visibleEntries
										.get(j);
								if (info.extras.get("number").toString()
										.equalsIgnoreCase(oldNumber)) {
									vPosition = j;
									break;
								}
							}
						}

						String resCode = fragmentHelper.getValue(data,
								getString(R.string.MResCode));

						if (resCode.equalsIgnoreCase(getString(R.string.Res_Ok))) {
							// Empty Name and empty Number together mean a delete, as sendDelete
							// sends; any other combination is an add or edit.
							if (!params.get("Name").toString()
									.equalsIgnoreCase("")
									|| !params.get("Number").toString()
											.equalsIgnoreCase("")) {

								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put("name", params.get("Name").toString());
								map.put("number", params.get("Number")
										.toString());
								savedMaps.add(map);
								// cpos "-1" marks a new entry: the placeholder is dropped, the row
								// is appended to both lists, and totalCount grows so paging still
								// compares correctly.
								if (curPos.equalsIgnoreCase("-1")) {
									removeLoadingRow();
									adapter.notifyDataSetChanged();
									
									ContactInfo conInfo = new ContactInfo(map, false);
									entries.add(conInfo);
									visibleEntries.add(conInfo);
									totalCount++;
									// Re-filters against the current search text with append true,
									// so the existing adapter is kept and the placeholder may be
									// re-added after the new row.
									filterList(searchEdit!=null?searchEdit.getText().toString():"",true, false);
									adapter.notifyItemInserted(visibleEntries.size() - 1);
								} else {

									// An edit changes the extras of the found row in both lists in
									// place, so no new ContactInfo is created.
									ContactInfo info = entries
											.get(cPosition);
									info.extras.put("name", params.get("Name")
											.toString());

									info.extras.put("number", params.get(
											"Number").toString());
									
									ContactInfo vInfo = visibleEntries
											.get(vPosition);
									vInfo.extras.put("name", params.get("Name")
											.toString());

									vInfo.extras.put("number", params.get(
											"Number").toString());
									filterList(searchEdit!=null?searchEdit.getText().toString():"",true, false);
								}
								try{
								if (addDialog != null
										&& addDialog.isShowing()) {
									addDialog
											.dismiss();
								}}catch(Exception e){
									
								}
								hostActivity.cancelProgressBar();
							} else {
								try {
									// Each list is removed from by its own index; a bad index
									// throws, is swallowed, and leaves totalCount unchanged.
									entries.remove(cPosition);
									visibleEntries.remove(vPosition);
									totalCount--;
								} catch (Exception e) {
								}
								adapter.notifyDataSetChanged();
								try{
								adapter.notifyItemRemoved(vPosition);}
								catch(Exception e){
									
								}
							}
						} else {
							hostActivity.cancelProgressBar();
							try {
								// On a failed update the touched row is redrawn so the UI returns
								// to its previous state before the error is shown.
								adapter.notifyItemChanged(cPosition);
							} catch (Exception e) {
							}
							hostActivity
									.ShowAlertMessage(fragmentHelper.getValue(
											data, getString(R.string.MResMsg)));

						}

					}
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		super.onMessageReceived(messageIntent);
	}

	private void populateList(boolean append) {

		// Reads the reply just cached by onMessageReceived and parses its "List" array into
		// savedMaps.
		String data = GslHelper.prefs.getString(cacheKey, "");
		savedMaps = fragmentHelper.parseList(data, "List");
		if (entries == null) {
			entries = new ArrayList<ContactInfo>();
		} else {
			removeLoadingRow();
			if (adapter != null)
				adapter.notifyDataSetChanged();
		}
		for (int i = 0; i < savedMaps.size(); i++) {
			HashMap<String, Object> map = savedMaps.get(i);
			// The index restarts at 0 for every page, so it is the position within the page, not
			// within entries.
			map.put("index", i);
			ContactInfo conInfo = new ContactInfo(map, false);
			entries.add(conInfo);
		}

		// Always filters with an empty string, so a page load shows every row even if search text
		// is present.
		filterList("",append, false);
	}

	public void saveCache() {
		try {
			// Saves only when no search text is present, so the stored visible list is never a
			// filtered one.
			if (searchEdit.getText().toString().equalsIgnoreCase("")) {
				String strEntries = fragmentHelper.entriesToString(entries);
				String strSavedMaps = fragmentHelper.mapsToString(savedMaps);
				String strSavedTempMaps = fragmentHelper.mapsToString(savedTempMaps);
				String strVisibles = fragmentHelper.entriesToString(visibleEntries);
				// Keys are the getCacheKeyPrefix value plus a letter (m, t, b, d) plus the
				// CACHEBLOCKLIST string; restoreCache must build exactly the same keys.
				GslHelper.editor.putString(getCacheKeyPrefix() + "m" + getString(R.string.CACHEBLOCKLIST),
						strSavedMaps);
				GslHelper.editor.putString(getCacheKeyPrefix() + "t" + getString(R.string.CACHEBLOCKLIST),
						strSavedTempMaps);
				GslHelper.editor.putString(getCacheKeyPrefix() + "b"
						+ getString(R.string.CACHEBLOCKLIST), strVisibles);
				GslHelper.editor.putString(getCacheKeyPrefix() + "d" + getString(R.string.CACHEBLOCKLIST),
						strEntries);
				GslHelper.editor.putInt(getCacheKeyPrefix() + getString(R.string.CACHEBLOCKLIST) + "fc", firstCount);
				GslHelper.editor.putInt(getCacheKeyPrefix() + getString(R.string.CACHEBLOCKLIST) + "tc", totalCount);
				// The bare key holds a flag that restoreCache checks before trusting the stored
				// lists.
				GslHelper.editor.putBoolean(getCacheKeyPrefix() + getString(R.string.CACHEBLOCKLIST),
						true);
				GslHelper.editor.commit();
			}
		} catch (Exception e) {
		}
	}

	public String getCacheKeyPrefix() {
		return fragmentHelper.getValue(fragmentHelper.getUserData(), getString(R.string.nodedid));
	}

	public void filterList(String filterText, boolean append, boolean isRestore) {

		if (append) {
			// The placeholder is stripped before matching so it is neither filtered nor duplicated
			// when one is added again below.
			removeLoadingRow();
			if (adapter != null)
				adapter.notifyDataSetChanged();
		}

		fragmentHelper.log("list size " + entries.size());
		// A restore keeps the visibleEntries loaded from the cache instead of rebuilding it from
		// entries.
		if (!isRestore) {
			visibleEntries.clear();

			for (int i = 0; i < entries.size(); i++) {
				ContactInfo info = entries.get(i);
				// Name matching ignores case while number matching does not: filter "ann" matches
				// name "JoAnna", and "55" matches number "0555".
				if (info.extras.get("name").toString().toLowerCase()
						.contains(filterText.toLowerCase())
						|| info.extras.get("number").toString()
								.contains(filterText)) {
					visibleEntries.add(info);
				}
			}

		}
		fragmentHelper.log("list size " + entries.size());

		if (!append) {
			// Without append, a new adapter, item listener, divider and scroll listener are
			// installed, so this path is used for first pages and restores.
			adapter = new LogAdapter(hostActivity, visibleEntries, false);
			adapter.setListener(new ItemEventListener(this));
			recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));

			// The placeholder is added only when more rows exist and no filter is active, e.g. 20
			// loaded of 45 with an empty search.
			if (!isRestore && (entries.size() < totalCount)
					&& filterText.equalsIgnoreCase("")) {
				addLoadingRow();
			}

			recyclerView.setOnScrollListener(new LoadMoreScrollListener(
					this, layoutManager, 3));

			recyclerView.setAdapter(adapter);
			noResultText
					.setVisibility(visibleEntries.size() == 0 ? View.VISIBLE
							: View.GONE);
		} else {
			// Appending keeps the current adapter and only notifies it, re-adding the placeholder
			// under the same rule as above.
			if ((entries.size() < totalCount)
					&& filterText.equalsIgnoreCase("")) {
				addLoadingRow();
			}
			adapter.notifyDataSetChanged();
			noResultText
					.setVisibility(visibleEntries.size() == 0 ? View.VISIBLE
							: View.GONE);
		}
	}

	/**
	 * Deletion is deferred to BlockListDeleteConfirmListener, which receives the row, its position and
	 * the callback.
	 */
	public void confirmDelete(final ContactInfo info,
			final int position, final ActionCallback actionCallback) {

		hostActivity
				.showAppMessage(
						getString(R.string.sure),
						true,
						getString(R.string.Delete),
						getString(R.string.cancel),
						false,
						new BlockListDeleteConfirmListener(this,
								info, position, actionCallback), null);

	}

	@Override
	public void onTimeOutReceived(Intent messageIntent) {
		if (messageIntent.getExtras().getString(getString(R.string.METHOD)) .equals(getString(R.string.MBlockList))) {
			try {
				noResultText
						.setVisibility(visibleEntries.size() == 0 ? View.VISIBLE
								: View.GONE);
			} catch (Exception e) {
			}

			hostActivity.cancelProgressBar();
			// When nothing has loaded yet, a list timeout falls back to the cached copy instead of
			// showing an empty screen.
			if ((entries == null || entries.size() == 0)
					&& (visibleEntries == null || visibleEntries.size() == 0)) {
				restoreCache();
			} else {
				if (requestPending) {
					// With rows already shown, a timed-out page request sets the pinned flag on
					// the last visible row and redraws only that row.
					visibleEntries.get(visibleEntries.size() - 1).pinned = true;
					requestPending = false;
					adapter.notifyItemChanged(visibleEntries.size() - 1);
				}
			}
		} else if (messageIntent.getExtras().getString(getString(R.string.METHOD))
				.equals(getString(R.string.MUpdate))) {
			// Only update timeouts for the block table are handled here; the progress bar is
			// dropped and the list redrawn.
			if (messageIntent.hasExtra(getString(R.string.Table))
					&& messageIntent.getExtras().get(getString(R.string.Table))
							.equals(getString(R.string.BlockTable))) {
				hostActivity.cancelProgressBar();
				adapter.notifyDataSetChanged();
			}
		}
		super.onTimeOutReceived(messageIntent);
	}

	private void restoreCache() {
		String data = GslHelper.prefs.getString(getCacheKeyPrefix() + "m" + getString(R.string.CACHEBLOCKLIST),
				"");
		String tempdata = GslHelper.prefs.getString(getCacheKeyPrefix() + "t" + getString(R.string.CACHEBLOCKLIST),
				"");
		String visdata = GslHelper.prefs.getString(getCacheKeyPrefix() + "b"
				+ getString(R.string.CACHEBLOCKLIST), "");
		String entryData = GslHelper.prefs.getString(getCacheKeyPrefix() + "d" + getString(R.string.CACHEBLOCKLIST),
				"");
		int fc = GslHelper.prefs.getInt(getCacheKeyPrefix() + getString(R.string.CACHEBLOCKLIST) + "fc",
				firstCount);
		int tc = GslHelper.prefs.getInt(getCacheKeyPrefix() + getString(R.string.CACHEBLOCKLIST) + "tc",
				totalCount);
		// The flag defaults to true, so in practice only an empty entry string prevents a restore.
		boolean cacheSaved = GslHelper.prefs.getBoolean(
				getCacheKeyPrefix() + getString(R.string.CACHEBLOCKLIST), true);
		if (cacheSaved && !entryData.equalsIgnoreCase("")) {
			savedMaps = fragmentHelper.stringToMaps(data);
			savedTempMaps = fragmentHelper
					.stringToMaps(tempdata);

			// Both lists are replaced by new objects, which is why filterList is then run without
			// append to build an adapter over the new visibleEntries.
			entries = fragmentHelper.stringToEntries(entryData);
			visibleEntries = fragmentHelper.stringToEntries(visdata);
			totalCount = tc;
			firstCount = fc;
			if(searchEdit!=null)
				searchEdit.setText("");
			requestPending = false;
			if (entries != null) {
				filterList("",false, true);
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Saving after super.onDestroy keeps the latest lists and counts for restoreCache.
		saveCache();
	}

	protected void showEditDialog(int longClickCpos) {
		try {
			if (addDialog != null && addDialog.isShowing())
				addDialog.dismiss();
		} catch (Exception e) {
		}

		addDialog = new Dialog(hostActivity);
		addDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Rect displayRectangle = new Rect();
		Window window = hostActivity.getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
		LayoutInflater inflater = (LayoutInflater) hostActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(R.layout.addblockspeedlist, null);
		// The dialog is made at least 90 percent of the visible frame width, e.g. 972 px on a 1080
		// px frame.
		layout.setMinimumWidth((int) (displayRectangle.width() * 0.9f));
		
		TextView prefixTextView = (TextView)layout.findViewById(R.id.txtPrefixNotice);
		prefixTextView.setVisibility(View.GONE);

		addDialog.setContentView(layout);

		editedNumber = "";

		fragmentHelper.prepareLayout(R.layout.addblockspeedlist, "");
		Button importButton = (Button) addDialog
				.findViewById(R.id.importContacts);
		importButton.setOnClickListener(new BlockListImportClickListener(this));

		nameEdit = (EditText) addDialog.findViewById(R.id.setName);
		phoneEdit = (EditText) addDialog.findViewById(R.id.setPhone);		
		LinearLayout addDomainLay = (LinearLayout) addDialog.findViewById(R.id.linSpinner);
		Spinner domainSpinner = (Spinner) addDialog.findViewById(R.id.spnSerial);
		TextView headerNameText = (TextView) addDialog.findViewById(R.id.txtPageName);
		headerNameText.setText("Block List");
		Button cancelButton = (Button) addDialog.findViewById(R.id.btnCancel);
		Button saveButton = (Button) addDialog.findViewById(R.id.btnAdd);
		addDomainLay.setVisibility(View.GONE);
		String actionType = "Add";

		// Any position other than -1 opens the dialog in edit mode, prefilled from visibleEntries,
		// not entries, since the position comes from the shown list.
		if (longClickCpos != -1) {
			try {
				HashMap<String, Object> map = visibleEntries
						.get(longClickCpos).extras;
				nameEdit.setText(map.get("name").toString());
				phoneEdit.setText(map.get("number").toString());
				editedNumber = map.get("number").toString();
				actionType = "Update";
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		saveButton.setText(actionType);

		// These are read once here, so the save listener receives the prefilled values (empty for
		// an add), not text typed later.
		final String phoneNumber = phoneEdit.getText().toString();
		final String calledName = nameEdit.getText().toString();
		cancelButton.setOnClickListener(new DismissClickListener(this, layout));

		saveButton.setOnClickListener(new SaveNumberClickListener(this,
				calledName, phoneNumber, layout, longClickCpos));
		addDialog.setCancelable(true);
		addDialog.show();

	}

	public void sendUpdate(String calledName, String phoneNumber,
			String oldNumber, String cpos) {

		HashMap<String, String> updateMap = new HashMap<String, String>();
		updateMap.put(getString(R.string.METHOD), getString(R.string.MUpdate));
		updateMap.put("Name", calledName);
		updateMap.put(getString(R.string.Table), getString(R.string.BlockTable));
		updateMap.put("Number", phoneNumber);
		// OldNumber is sent only for edits; without it onMessageReceived uses cpos as the row
		// position.
		if (!oldNumber.equalsIgnoreCase("")) {
			updateMap.put("OldNumber", oldNumber);
		}
		updateMap.put("cpos", cpos);

		fragmentHelper.log("map " + updateMap.toString());
		if (hostActivity.isRequestProcessed(hostActivity
				.sendDataToServer(updateMap))) {
			// The progress bar appears only when isRequestProcessed accepts the send result.
			hostActivity.showProgressBar("", true);
		}

	}

	public void sendDelete(String calledName, String oldNumber,
			String phoneNumber, String cpos, final ActionCallback actionCallback) {

		HashMap<String, String> updateMap = new HashMap<String, String>();
		// Name and Number are sent empty, which onMessageReceived treats as a delete of the row
		// whose number equals OldNumber.
		updateMap.put(getString(R.string.METHOD), getString(R.string.MUpdate));
		updateMap.put("Name", "");
		updateMap.put(getString(R.string.Table), getString(R.string.BlockTable));
		updateMap.put("Number", "");
		updateMap.put("OldNumber", oldNumber);
		updateMap.put("cpos", cpos);

		fragmentHelper.log("map " + updateMap.toString());

		if (hostActivity
				.isRequestProcessed(hostActivity.sendDataToServer(updateMap)))
			adapter.showLoadingView(actionCallback);

	}

	public void showContactPicker() {
		ContactPickerFragment conPickFrag = new ContactPickerFragment();
		// Request code 1 ties the picker's result to the case handled in onActivityResult.
		conPickFrag.setTargetFragment(this, 1);
		conPickFrag.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme);

		conPickFrag.show(getFragmentManager(), "dialog");
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);

		switch (reqCode) {
		case (1): {
			if (resultCode == Activity.RESULT_OK) {
				try {
					fragmentHelper.log("result found ");
					fragmentHelper.log(data.getIntExtra("customcontact", 0)
							+ "");
					// Two result shapes: without "customcontact" the returned URI is queried for
					// name and id; with it, name and contactid come straight from the extras.
					if (!data.hasExtra("customcontact")) {
						Uri contactData = data.getData();
						fragmentHelper.log("activity result ok");
						Cursor c = hostActivity.managedQuery(contactData, null, null, null,
								null);

						if (c.moveToFirst()) {
							String name = c
									.getString(c
											.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

							String contactId = c
									.getString(c
											.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
							fragmentHelper.log("name = " + name);
							// When the field references are null they are fetched again from
							// addDialog, which therefore must still exist.
							if (nameEdit == null) {
								fragmentHelper.log("etName  null");
								if (addDialog == null)
									fragmentHelper.log("dialog null");
								nameEdit = (EditText) addDialog
										.findViewById(R.id.setName);
								phoneEdit = (EditText) addDialog
										.findViewById(R.id.setPhone);

							}
							nameEdit.setText(name);

							// if contact has more than 1 phone numbers, show
							// a dialog box with these numbers

							AlertDialog.Builder builder = new AlertDialog.Builder(
									hostActivity);
							builder.setIcon(R.drawable.logo);
							builder.setTitle("Select a number");

							final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
									hostActivity,
									android.R.layout.select_dialog_item);

							Cursor phones = hostActivity.getContentResolver()
									.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
											null,
											ContactsContract.CommonDataKinds.Phone.CONTACT_ID
													+ " = ?",
											new String[] { String.valueOf(contactId) }, null);

							// Collects every number stored for the contact's id so the choice
							// below can depend on how many there are.
							while (phones.moveToNext()) {
								String phoneNumber = phones
										.getString(phones
												.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
								arrayAdapter.add(phoneNumber);
							}

							phones.close();

							builder.setAdapter(arrayAdapter,
									new BlockListNumberSelectListener(this,
											arrayAdapter));
							final AlertDialog alert = builder.create();

							// Several numbers open the chooser, whose listener fills the field;
							// exactly one is filled directly with every "+" removed, e.g.
							// "+15551234" becomes "15551234"; none leaves the field unchanged.
							if (arrayAdapter.getCount() > 1) {
								alert.show();
							} else if (arrayAdapter.getCount() == 1
									&& phoneEdit != null) {
								String phoneNumber = arrayAdapter.getItem(0)
										.replace("+", "");
								phoneEdit.setText(phoneNumber);
							}

						}
					} else {
						String name = data.getExtras()
								.getString("name");
						if (nameEdit == null) {
							fragmentHelper.log("etName  null");
							if (addDialog == null)
								fragmentHelper.log("dialog null");
							nameEdit = (EditText) addDialog
									.findViewById(R.id.setName);
							phoneEdit = (EditText) addDialog
									.findViewById(R.id.setPhone);

						}
						nameEdit.setText(name);
						AlertDialog.Builder builder = new AlertDialog.Builder(
								hostActivity);
						builder.setIcon(R.drawable.ic_launcher);
						builder.setTitle("Select a number");

						final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
								hostActivity,
								android.R.layout.select_dialog_item);
						{
							Cursor phones = hostActivity
									.getContentResolver()
									.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
											null,
											ContactsContract.CommonDataKinds.Phone.CONTACT_ID
													+ " = ?",
											new String[] { String.valueOf(data.getExtras()
													.getString("contactid")) },
											null);
							while (phones.moveToNext()) {
								String phoneNumber = phones
										.getString(phones
												.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
								arrayAdapter.add(phoneNumber);
							}
							phones.close();

							builder.setAdapter(arrayAdapter,
									new BlockListNumberSelectListener(this,
											arrayAdapter));

							final AlertDialog alert = builder.create();
							// Here a single number is placed in the field as returned, with no
							// characters removed.
							if (arrayAdapter.getCount() > 1)
								alert.show();
							else if (arrayAdapter.getCount() == 1)
								phoneEdit.setText(arrayAdapter.getItem(0));
						}

					}
				} catch (Exception e) {

					fragmentHelper.log("exception " + e.getMessage());
					e.printStackTrace();
				}

			}
			if (resultCode == Activity.RESULT_CANCELED) {
				fragmentHelper.log("result cancelled");
			}
		}
			break;
		}
	}
}
