package com.elravan.commonlib;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Fragment base that listens for fragment message broadcasts while alive. As FragmentListener, it
 * swaps requested fragments into containerChild.
 */
public abstract class BaseFragment extends Fragment implements FragmentListener {

	public Bundle savedArgs;
	public GslHelper fragmentHelper;
	public GenActivity hostActivity;
	private BroadcastReceiver messageReceiver = new FragmentMessageReceiver(this);

	protected void replaceFragment(Fragment f) {
		o().a().a(IdRes.containerChild, f).a();
	}

	protected void replaceFragmentAnimated(Fragment f, String tag) {
		o().a().a(AnimRes.anim_out_left, AnimRes.anim_out).b(IdRes.containerChild, f).a(tag).a();
	}


	protected void registerMessageReceiver() {
		hostActivity.registerReceiver(messageReceiver,
				new IntentFilter(a(AppResourceIds.ACTION_GSLFRAGMESSAGE)));
		// Logging failures, such as a null fragmentHelper, are ignored because registration has
		// already happened.
		try {
			fragmentHelper.log("registerd receiver default");
		} catch (Exception e) {
		}
	}


	@Override
	public void a(int requestCode, int resultCode, Intent data) {
		fragmentHelper.log("activity result GSLPFRAGMENT");
		super.a(requestCode, resultCode, data);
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
	public void a(Bundle savedInstanceState) {


		// Covers a missing hostActivity. The host must be a GenActivity, or the cast throws.
		if (hostActivity == null) {
			hostActivity = (GenActivity) l();
		}

		// Creates a GslHelper on the host when it has none, so all fragments of that host share
		// one helper.
		if (fragmentHelper == null) {
			if (hostActivity.gph != null) {
				fragmentHelper = hostActivity.gph;
			} else {
				hostActivity.gph = new GslHelper(hostActivity);
				fragmentHelper = hostActivity.gph;
				fragmentHelper.log("creatng fragment helper");
			}

		}
		super.a(savedInstanceState);
		// Paired with unregisterMessageReceiver in w().
		registerMessageReceiver();
	}


	@Override
	public void a(Activity activity) {
		super.a(activity);
		hostActivity = (GenActivity) activity;
		fragmentHelper = hostActivity.gph;
		savedArgs = i();
	}

	@Override
	public void u() {
		super.u();
	}

	@Override
	public void w() {
		try {
			unregisterMessageReceiver();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.w();
	}

	@Override
	public void attachFragment(Fragment f) {
		replaceFragmentAnimated(f, "ignore");
	}

	public void onMessageReceived(Intent intent) {
	}

	public void onTimeOutReceived(Intent intent) {
	}


}
