/*
 * Base for dialog fragments that hides the dialog title and the soft keyboard, applies a dialog
 * animation, and leaves building the view to subclasses through createView. onAttach takes the
 * host GenActivity and its gph helper. onCreate then registers a DialogMessageReceiver for the
 * fragment message action, and onDestroy unregisters it, so onAttach must have run before
 * onCreate. Broadcasts reach onMessageReceived or onTimeOutReceived, which are empty in this
 * class. When the dialog is dismissed, a cancel reply can go to the target fragment.
 */
package com.elravan.commonlib;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public abstract class BaseDialogFragment extends DialogFragment {

	public Bundle savedArgs;
	public GslHelper fragmentHelper;
	public GenActivity hostActivity;
	public int resultCode = 0;
	public boolean hasResult = false;
	private BroadcastReceiver messageReceiver = new DialogMessageReceiver(this);

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// A reply goes out only when hasResult is true and resultCode is still 0. It carries
		// hasResult=false and RESULT_CANCELED. getTargetFragment() must be set in this case, or
		// the call below throws NullPointerException.
		if (resultCode == 0 && hasResult) {
			// tell the target fragment that no result was produced
			Intent reply = new Intent();
			reply.putExtra("hasResult", false);
			getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, reply);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Window features must be requested before the dialog gets its content, so the window is
		// configured before createView builds the view.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		getDialog().getWindow().getAttributes().windowAnimations = StyleRes.GSLDialogAnimation;

		return createView(inflater, container, savedInstanceState);
	}

	/**
	 * Both hostActivity and fragmentHelper come from onAttach, which runs before onCreate calls
	 * this method.
	 */
	protected void registerMessageReceiver() {
		hostActivity.registerReceiver(messageReceiver,
				new IntentFilter(getString(AppResourceIds.ACTION_GSLFRAGMESSAGE)));
		fragmentHelper.log("registerd receiver default");
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		fragmentHelper.log("activity result GSLPFRAGMENT");
		super.onActivityResult(requestCode, resultCode, data);
		fragmentHelper.log("activity result GSLPFRAGMENT");
	}

	/**
	 * Any failure, such as the receiver not being registered, is printed and swallowed, so a
	 * second call does not throw.
	 */
	public void unregisterMessageReceiver() {
		try {
			hostActivity.unregisterReceiver(messageReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Subclasses build and return the dialog content here; onCreateView calls this after the
	 * window is configured.
	 */
	public abstract View createView(LayoutInflater inflater, ViewGroup container,
									Bundle savedInstanceState);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerMessageReceiver();
	}

	public void onMessageReceived(Intent intent) {
	}

	public void onTimeOutReceived(Intent intent) {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException unless the host is a GenActivity. The host's existing
		// gph helper is reused, not created.
		hostActivity = (GenActivity) activity;
		fragmentHelper = hostActivity.gph;
		savedArgs = getArguments();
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


}
