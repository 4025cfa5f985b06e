/*
 * Base for the navigation drawer fragment. Subclasses build the view in createView, and the host
 * calls setUp to bind a DrawerLayout and a toolbar toggle. The host is stored in activity or in
 * navigationHost, depending on its type, and the log helper comes from whichever of the two
 * matched. Receiver registration, unregistration and NavigationMessageReceiver all branch on these
 * two fields. The selected position survives recreation through the instance state, and whether
 * the drawer has been opened before is kept in shared preferences.
 */
package com.elravan.commonlib;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Drawer fragment base. The host may be a GenActivity or a BaseGenActivity, and it must implement
 * NavigationDrawerCallbacks.
 */
public abstract class NavigationDrawerFragment extends Fragment implements NavigationDrawerCallbacks {
	public GenActivity activity;
	public boolean drawerOpened = false;
	public GslHelper fragmentHelper;
	public BaseGenActivity navigationHost;
	private BroadcastReceiver messageReceiver = new NavigationMessageReceiver(this);
	public boolean fromSavedState;

	public View fragmentContainer;

	public int currentPosition;
	public ActionBarDrawerToggle drawerToggle;

	public DrawerLayout drawerLayout;
	public boolean drawerLearned = false;
	public NavigationDrawerCallbacks callbacks;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return createView(inflater, container, savedInstanceState);
	}

	public abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The value is stored as a string and parsed here. Only "true", ignoring case, yields
		// true; a missing key falls back to "false".
		drawerLearned = Boolean.valueOf(readPreference(getActivity(), "navigation_drawer_learned", "false"));

		// On a fresh start currentPosition stays 0 and fromSavedState stays false.
		if (savedInstanceState != null) {
			currentPosition = savedInstanceState.getInt("selected_navigation_drawer_position");
			fromSavedState = true;
		}
		// This relies on onAttach having set activity or navigationHost. If the host is neither
		// type, nothing is registered.
		registerReceivers();

	}

	@Override
	public void onDestroy() {
		try {
			unregisterReceivers();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host that is an instance of both types only takes this first branch. If neither type
		// matches, fragmentHelper stays null.
		if (activity instanceof GenActivity) {
			this.activity = (GenActivity) activity;
			fragmentHelper = this.activity.gph;
		} else if (activity instanceof BaseGenActivity) {
			navigationHost = (BaseGenActivity) activity;
			fragmentHelper = navigationHost.logHelper;
		}

		try {
			// A host that does not implement NavigationDrawerCallbacks fails here with ClassCastException.
			callbacks = (NavigationDrawerCallbacks) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
		}
	}

	/**
	 * Must run once the activity's views exist, because fragmentId is looked up there. The toggle
	 * created here is the one used later by onConfigurationChanged and DrawerOpenRunnable.
	 */
	public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
		fragmentContainer = getActivity().findViewById(fragmentId);
		this.drawerLayout = drawerLayout;

		this.drawerLayout.setStatusBarBackgroundColor(getResources().getColor(ColorRes.gslPrimaryDarkColor));

		drawerToggle = new DrawerToggle(this, getActivity(), this.drawerLayout, toolbar, AppResourceIds.drawer_open, AppResourceIds.drawer_close);

		// Posted so that drawerToggle.syncState() runs later from the drawer layout's queue, after setUp
		// has returned.
		this.drawerLayout.post(new DrawerOpenRunnable(this));

		this.drawerLayout.setDrawerListener(drawerToggle);
	}

	/**
	 * Sets drawerOpened right away. DrawerToggle.onDrawerClosed sets it to false again once the
	 * drawer has settled.
	 */
	public void closeDrawer() {
		drawerLayout.closeDrawer(fragmentContainer);
		drawerOpened = false;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// After detaching, callbacks no longer references the old activity.
		callbacks = null;
	}

	/**
	 * Returns false, rather than throwing, when setUp has not run yet.
	 */
	public boolean isDrawerOpen() {
		return drawerLayout != null && drawerLayout.isDrawerOpen(fragmentContainer);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Requires setUp to have created drawerToggle before any configuration change arrives.
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// onCreate reads the position back under the same key.
		outState.putInt("selected_navigation_drawer_position", currentPosition);
	}

	public static void savePreference(Context context, String key, String value) {
		// savePreference and readPreference share the "my_app_settings" file, and commit blocks
		// until the write finishes.
		SharedPreferences sharedPref = context.getSharedPreferences("my_app_settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPref.edit();
		edit.putString(key, value);
		edit.commit();

	}

	/**
	 * Returns defValue when the key has never been saved.
	 */
	public static String readPreference(Context context, String key, String defValue) {
		SharedPreferences sharedPref = context.getSharedPreferences("my_app_settings", Context.MODE_PRIVATE);
		return sharedPref.getString(key, defValue);

	}

	/**
	 * Both branches run only if both fields are set. Each registers the same receiver for the
	 * fragment message action.
	 */
	public void registerReceivers() {
		if (activity != null) {

			activity.registerReceiver(messageReceiver,
					new IntentFilter(getString(AppResourceIds.ACTION_GSLFRAGMESSAGE)));
			fragmentHelper.log("registerd receiver default");
		}
		if (navigationHost != null) {

			navigationHost.registerReceiver(messageReceiver,
					new IntentFilter(getString(AppResourceIds.ACTION_GSLFRAGMESSAGE)));
			fragmentHelper.log("registerd receiver default");
		}
	}

	/**
	 * Each host is unregistered in its own try block, so a failure on one does not skip the other.
	 */
	public void unregisterReceivers() {
		try {
			if (activity != null) {
				activity.unregisterReceiver(messageReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (navigationHost != null) {
				navigationHost.unregisterReceiver(messageReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public void onMessageReceived(Intent intent) {
	}

	public void onTimeOutReceived(Intent intent) {
	}


}
