/*
 * Shows counters for voice mail, missed calls and notices plus their total, and opens the matching
 * screen when a row is tapped. onCreateView wires the three click listeners, binds the text views,
 * fills the counts once and registers for the GTalk update action. refreshCounts pulls the
 * notice-count object out of the stored user data, and totalCount parses its three fields into the
 * count strings before the labels are written. The total is also handed to
 * helper.setNotificationCount. Replies to the settings request and GTalk update broadcasts both
 * trigger another refresh.
 */
package com.garrero;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elravan.commonlib.GslHelper;
import com.elravan.commonlib.PlayerSelectionFragment;

import java.util.HashMap;

public class NotificationsFragment extends PlayerSelectionFragment {

	private TextView	voiceMailText;
	private TextView	missedCallText;

	private boolean loggedIn = false;
	private TextView	noticeText;
	private String		voiceMailCount;
	private String		missedCallCount;
	private String acnCount;
	private String pendingVoiceMail = "";

	private TextView notificationsText;

	/**
	 * JSON text of the notice-count object. totalCount reads its fields, so refreshCounts must set
	 * this first.
	 */
	private String notificationData = "";
	
	public static NotificationsFragment newInstance(String text)
	{
		NotificationsFragment f = new NotificationsFragment();
		Bundle args = new Bundle();
		args.putString("msg", text);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.notification, container,false);

		LinearLayout voiceMailLayout = (LinearLayout) view.findViewById(R.id.linVm);
		LinearLayout missedCallLayout = (LinearLayout) view.findViewById(R.id.linMc);
		LinearLayout profileLayout = (LinearLayout) view.findViewById(R.id.linUsrProf);



		voiceMailLayout.setOnClickListener(new VoiceMailClickListener(this));
		missedCallLayout.setOnClickListener(new MissedCallClickListener(this));
		profileLayout.setOnClickListener(new ProfileClickListener(this));

		voiceMailText = (TextView) view.findViewById(R.id.txtVMail);
		missedCallText = (TextView) view.findViewById(R.id.txtMCall);
		noticeText = (TextView) view.findViewById(R.id.txtSms);
		notificationsText = (TextView) view.findViewById(R.id.txtNotificationHeader);



		// Called only after every text view is bound, because refreshCounts writes to them.
		refreshCounts();

		// Subscribes to the action that onMessageReceived treats as a refresh trigger.
		activity.setBroadcastReceiver(getString(R.string.ActionUpdateGTalk));
    	return view;
	}

	public void refreshCounts()
	{

		// When not logged in, nothing is read and every label keeps its current text.
		loggedIn= GslHelper.prefs.getBoolean("loggedIn", false);
		if(loggedIn)
		{

			try
			{
				String data = helper.getUserData();
				notificationData= helper.getObject(data,getString(R.string.Notice_Count)).toString();
				// totalCount also fills voiceMailCount, missedCallCount and acnCount, which the
				// next lines read, so it must run before them.
				int countVal= totalCount();
				// An empty field is shown as 0 rather than as empty parentheses.
				if(voiceMailCount.equalsIgnoreCase(""))
					voiceMailCount="0";
				voiceMailText.setText("Voice Mail ("+voiceMailCount+")");
				if(missedCallCount.equalsIgnoreCase(""))
					missedCallCount = "0";
				missedCallText.setText("Missed Call ("+missedCallCount+")");
				if(acnCount.equalsIgnoreCase(""))
					acnCount = "0";
				noticeText.setText("Notice ("+acnCount+")");

				notificationsText.setText("Notifications ("+countVal+")");
				// Hands the total to the helper as a string, for example "5".
				helper.setNotificationCount(countVal+"");
			}
			catch (Exception e) {
				// An exception stops the update partway. Labels set before it keep their new text,
				// the rest keep the old text, and the error is only printed.
				e.printStackTrace();
			}

		}






	}
	/**
	 * Parses each count on its own. A value that is not an integer adds 0 to the total but keeps
	 * its raw string in its field. Example: VM_count "3", MissCall_count "" and ACN_count "2" give
	 * 5, and the empty missed-call string is later shown as 0.
	 */
	public int totalCount()
	{
		int voiceMails=0;
		int notices=0;
		int missedCalls = 0;
		voiceMailCount = helper.getValue(notificationData, "VM_count");
		missedCallCount= helper.getValue(notificationData, "MissCall_count");
		acnCount = helper.getValue(notificationData, "ACN_count");
		try {
			voiceMails = Integer.parseInt(voiceMailCount);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		try {
			missedCalls = Integer.parseInt(missedCallCount);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		try {
			notices = Integer.parseInt(acnCount);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return voiceMails+missedCalls+notices;
	}


	@Override
	public void onMessageReceived(Intent intent)
	{
		try
		{
            // A missing action extra ends in the catch below, and super.onMessageReceived still
            // runs afterwards.
            String action = intent.getExtras().getString(getString(R.string.GSLFRAGACTION));
            if(action.equalsIgnoreCase(getString(R.string.ACTION_GSLMESSAGE)))
            {
                if (intent.hasExtra(getString(R.string.GSLMESSAGE))) {
                    String jsonMessage = intent.getExtras().getString(getString(R.string.GSLMESSAGE));
                    String sequence = helper.getValue(jsonMessage, getString(R.string.MSEQ));
                    // The reply's sequence number finds the parameters of the request it answers,
                    // including its method.
                    HashMap<String, String> vals = activity.getRequestedParameters(sequence);
                    String method = vals.get(getString(R.string.METHOD));
                    // Only replies to the MESetting request cause a refresh; other methods are
                    // ignored here.
                    if (method.equalsIgnoreCase(getString(R.string.MESetting)))
                        refreshCounts();

                }
            }
            else if(action.equalsIgnoreCase(getString(R.string.ActionUpdateGTalk)))
            {
                refreshCounts();
            }

		}
		catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after the local handling, even when that handling threw.
		super.onMessageReceived(intent);
    }


}
