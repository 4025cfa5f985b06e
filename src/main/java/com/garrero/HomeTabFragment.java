/*
 * Container fragment for one home tab. newInstance stores the tab index in the arguments.
 * onCreateView inflates an empty child layout and places the matching screen inside it through
 * replaceFragment.
 */
package com.garrero;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elravan.commonlib.BaseFragment;

public class HomeTabFragment extends BaseFragment{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.child_fragment, container, false);
        // Index 0 to 4 chooses notifications, dialpad, call log, contacts or speed dial. Any other
        // value leaves the container empty.
        int tab = args.getInt("tab");
        if(tab == 0){
            replaceFragment(NotificationsFragment.newInstance("Notification"));
        } else if(tab == 1){
            replaceFragment(DialFragment.newInstance("dialpad"));
        } else if(tab == 2){
            replaceFragment(CallLogFragment.newInstance("calllog"));
        } else if(tab == 3){
            replaceFragment(ContactsFragment.newInstance("contact", 3));
        } else if(tab == 4){
        	replaceFragment(SpeedDialFragment.newInstance(4));
        }
        return view;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
    	helper.log("onactivity result hometabfrag");
    	// The two log lines bracket the base class handling, so the result reaches BaseFragment
    	// between them.
    	super.onActivityResult(requestCode, resultCode, data);
    	helper.log("activity result hometabfrag");
    }

    public static HomeTabFragment newInstance(int tab){
        HomeTabFragment fragment = new HomeTabFragment();
        Bundle args = new Bundle();
        args.putInt("tab", tab);
        // The index travels in the fragment arguments, which onCreateView reads back as args, so
        // it is kept when the fragment is recreated.
        fragment.setArguments(args);
        return fragment;
    }
}
