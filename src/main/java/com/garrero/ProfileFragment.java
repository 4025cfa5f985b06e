/*
 * Shows the user's account details and notices. onCreateView binds the views and sends a profile
 * request with the progress bar showing. The reply arrives in onMessageReceived, which saves it
 * under the profiledata preference key, fills the views through showProfile and hides the bar.
 * showProfile takes name and phone from the stored userdata and everything else from the reply. If
 * the request times out, the bar is hidden and the last saved reply is shown, if one exists.
 */
package com.garrero;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elravan.commonlib.GslHelper;
import com.elravan.commonlib.PlayerSelectionFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class ProfileFragment extends PlayerSelectionFragment
{
	
    /**
     * Notices parsed from the reply's notifications list. Every map must hold a "message" value,
     * because showProfile calls toString on it.
     */
    public ArrayList<HashMap<String, Object>> notices;
    private TextView accountIdText;
    private TextView e911Text;
    private TextView emailText;
    private LinearLayout noticeLayout;
    private TextView nameText;
    private TextView packageText;
    private TextView phoneText;
    private TextView statusText;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view =  inflater.inflate(R.layout.useraccountinfo, container, false);
        phoneText = (TextView) view.findViewById(R.id.txtListPhone);
        nameText= (TextView) view.findViewById(R.id.txtListName);
        emailText = (TextView) view.findViewById(R.id.txtEmail);
        statusText= (TextView) view.findViewById(R.id.txtAccountStatus);
        e911Text = (TextView) view.findViewById(R.id.txt911);
        packageText = (TextView) view.findViewById(R.id.txtPackage);
        accountIdText = (TextView) view.findViewById(R.id.txtAccountId);
        noticeLayout = (LinearLayout) view.findViewById(R.id.LinProfNotice);
        // The views stay unfilled until the reply or its timeout arrives.
        requestProfile();
    	return view;
    }
    /**
     * Each call appends notice views to noticeLayout and does not remove the children already
     * there.
     */
    public void showProfile(String profileData)
    {
    	
    	String userData = GslHelper.prefs.getString("userdata", "");
    	String phone = helper.getValue(userData, "did");
    	emailText.setText(helper.getValue(profileData, "email"));
    	// Only a status of A, in either case, shows Active; any other value, including empty,
    	// shows InActive.
    	statusText.setText(helper.getValue(profileData,"status").equalsIgnoreCase("A")?"Active":"InActive");
    	nameText.setText(helper.getValue(userData, "name"));
    	phoneText.setText(helper.formatNumber(phone));
    	// Only Y, in either case, counts as provisioned.
    	e911Text.setText(helper.getValue(profileData,"is_911_provisioned").equalsIgnoreCase("Y")?"Provisioned":"Not Provisioned");
    	packageText.setText(helper.getValue(profileData, "plan_code"));
    	accountIdText.setText(helper.getValue(profileData, "account_id"));
    	notices = new ArrayList();
        notices.clear();
    	// The parsed list replaces the empty list created just above.
    	notices = helper.parseList(profileData, "notifications");
    	for(int item=0; item < notices.size();item++)
    	{
    		TextView textView = new TextView(activity);
    		textView.setText(notices.get(item).get("message").toString());
    		// Left padding is three times that of the other sides, and each value goes through
    		// dpToPx.
    		textView.setPadding(helper.dpToPx(30), helper.dpToPx(10), helper.dpToPx(10), helper.dpToPx(10));
    		noticeLayout.addView(textView);
    		LinearLayout separatorLayout = new LinearLayout(activity);
    		// A full-width strip one pixel high, used as a grey divider between notices.
    		LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(
                     LinearLayout.LayoutParams.MATCH_PARENT, 1);
    		separatorLayout.setLayoutParams(separatorParams);
    		separatorLayout.setBackgroundColor(Color.parseColor("#c2c2c2"));
    		// No divider follows the last notice, so 3 notices get 2 dividers.
    		if(item != notices.size() -1)
    			noticeLayout.addView(separatorLayout);
    	}
    	// An empty list shows one placeholder line instead.
    	if(notices.size() == 0)
    	{
    		TextView textView = new TextView(activity);
    		textView.setText("No Notice Available");
    		textView.setPadding(helper.dpToPx(30), helper.dpToPx(10), helper.dpToPx(10), helper.dpToPx(10));
    		noticeLayout.addView(textView);
    	}
    }

    /**
     * The text argument is ignored and no arguments bundle is set.
     */
    public static ProfileFragment newInstance(String text)
    {
        return new ProfileFragment();
    }
    private void requestProfile()
    {
        HashMap<String, String> request = new HashMap<String, String>();
        request.put(getString(R.string.METHOD), getString(R.string.MProfile));
        // The bar is cancelled when the profile reply or its timeout arrives.
        activity.showProgressBar();
        activity.sendDataToServer(request);

    }
    @Override
    public void onMessageReceived(Intent intent)
    {
    	try
    	{
    		if (intent.hasExtra(getString(R.string.GSLMESSAGE))) {
                String jsonMessage = intent.getExtras().getString(getString(R.string.GSLMESSAGE));
                String sequence = helper.getValue(jsonMessage, getString(R.string.MSEQ));
                HashMap<String, String> vals = activity.getRequestedParameters(sequence);
                String method = vals.get(getString(R.string.METHOD));
                // Only the profile reply is handled. It is saved before display so that a later
                // timeout can show this copy.
                if (method.equalsIgnoreCase(getString(R.string.MProfile))) {
                    helper.log("profile data "+jsonMessage);
                    GslHelper.editor.putString(getString(R.string.profiledata), jsonMessage);
                    GslHelper.editor.commit();
                    showProfile(jsonMessage);
                    // Runs only after showProfile returns, so an exception there skips it.
                    activity.cancelProgressBar();
                }
            }
    	}
    	catch (Exception e) 
    	{
    		e.printStackTrace();
		}
    	super.onMessageReceived(intent);
    }
    
    @Override
    public void onTimeOutReceived(Intent intent)
    {
        helper.log("test");
        // A timeout for the profile request falls back to the saved reply. With nothing saved, the
        // views keep their layout text.
        if(intent.getExtras().getString(getString(R.string.METHOD)).equals(getString(R.string.MProfile))){
            activity.cancelProgressBar();
            String profileData = GslHelper.prefs.getString(getString(R.string.profiledata), "");
            if(!profileData.equalsIgnoreCase(""))
                showProfile(profileData);
        }

        super.onTimeOutReceived(intent);
    }

}
