/*
 * Base for fragments hosted in a GenActivity that swap child fragments into IdRes.containerChild
 * and receive fragment message broadcasts. onAttach and onCreate pick up the host activity and its
 * shared gph helper. If the host has no helper yet, onCreate creates a GslHelper and stores it on
 * the host. onCreate then registers a FragmentMessageReceiver, which onDestroy unregisters. The
 * fields helper, utils and fragmentHelper always point at the same helper, and activity and
 * hostActivity at the same host.
 */
package com.elravan.commonlib;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment implements FragmentListener {

	public Bundle args;
	public GslHelper fragmentHelper, helper, utils;
	public GenActivity hostActivity, activity;
	private BroadcastReceiver messageReceiver = new FragmentMessageReceiver(this);

	/**
	 * Not added to the back stack, so back presses cannot return to the replaced fragment.
	 */
	protected void replaceFragment(Fragment f) {
		getChildFragmentManager().beginTransaction().replace(IdRes.containerChild, f).commit();
	}

	/**
	 * The transaction goes onto the child back stack under tag, which TabbedDrawerActivity's back
	 * handling and tab changes pop. attachFragment passes the tag "ignore".
	 */
	protected void replaceFragmentAnimated(Fragment f, String tag) {
		getChildFragmentManager().beginTransaction().setCustomAnimations(AnimRes.anim_out_left, AnimRes.anim_out).replace(IdRes.containerChild, f).addToBackStack(tag).commit();
	}


	/**
	 * An exception from the logging call is ignored, so it cannot undo a registration that already
	 * succeeded.
	 */
	protected void registerMessageReceiver() {
		hostActivity.registerReceiver(messageReceiver,
				new IntentFilter(getString(AppResourceIds.ACTION_GSLFRAGMESSAGE)));
		try {
			fragmentHelper.log("registerd receiver default");
		} catch (Exception e) {
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		fragmentHelper.log("activity result GSLPFRAGMENT");
		super.onActivityResult(requestCode, resultCode, data);
		fragmentHelper.log("activity result GSLPFRAGMENT");
	}

	public void unregisterMessageReceiver() {
		try {
			hostActivity.unregisterReceiver(messageReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {


		// Covers the case where onAttach has not set the host. getActivity() must then return a
		// GenActivity, or the cast throws.
		if (hostActivity == null) {
			activity = hostActivity = (GenActivity) getActivity();
		}

		// The helper is created at most once and stored on the host, so every later fragment of
		// the same activity reuses that instance.
		if (fragmentHelper == null) {
			if (hostActivity.gph != null) {
				helper = utils = fragmentHelper = hostActivity.gph;
			} else {
				hostActivity.gph = new GslHelper(hostActivity);
				helper = utils = fragmentHelper = hostActivity.gph;
				fragmentHelper.log("creatng fragment helper");
			}

		}
		super.onCreate(savedInstanceState);
		// Paired with unregisterMessageReceiver in onDestroy().
		registerMessageReceiver();
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The helper fields take the host's gph even when it is still null; onCreate fills them in
		// afterwards.
		this.activity = hostActivity = (GenActivity) activity;
		helper = utils = fragmentHelper = hostActivity.gph;
		args = getArguments();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		try {
			unregisterMessageReceiver();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public void attachFragment(Fragment f) {
		// Every fragment shown this way is stacked, so one back press pops one fragment.
		replaceFragmentAnimated(f, "ignore");
	}

	public void onMessageReceived(Intent intent) {
	}

	public void onTimeOutReceived(Intent intent) {
	}


}
