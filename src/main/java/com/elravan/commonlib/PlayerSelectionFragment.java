/*
 * Child fragment base that, after BaseFragment's setup, binds its parent fragment as a
 * FragmentListener. Subclasses show another fragment through the parent's attachFragment.
 */
package com.elravan.commonlib;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class PlayerSelectionFragment extends BaseFragment {
	public FragmentListener listener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getParentFragment() is null for a fragment added directly to an activity. Casting null
		// succeeds, so listener stays null and showFragment would then throw.
		attachListener(getParentFragment());

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		fragmentHelper.log("activity result GSLCFRAGMENT");
		super.onActivityResult(requestCode, resultCode, data);
		fragmentHelper.log("activity result GSLCFRAGMENT");
	}

	public void showFragment(Fragment f) {
		listener.attachFragment(f);
	}

	private void attachListener(Fragment f) {
		try {
			// A parent that is not a FragmentListener causes the ClassCastException below, whose
			// message names the parent.
			listener = (FragmentListener) f;
		} catch (ClassCastException e) {
			throw new ClassCastException(f.toString()
					+ " must implement OnPlayerSelectionSetListener");
		}
	}

}
