/*
 * Drawer toggle for NavigationDrawerFragment that keeps the owner's drawerOpened flag in step with
 * the drawer and refreshes the options menu on each open and close. On the first open it also
 * records in shared preferences that the drawer has been learned.
 */
package com.elravan.commonlib;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;

class DrawerToggle extends ActionBarDrawerToggle {
	final NavigationDrawerFragment owner;

	DrawerToggle(final NavigationDrawerFragment navigationDrawerFragment, Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
		super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
		this.owner = navigationDrawerFragment;
	}

	@Override
	public void onDrawerClosed(View drawerView) {
		super.onDrawerClosed(drawerView);
		owner.drawerOpened = false;
		// Returns early when owner.isAdded() is false. drawerOpened has already been updated by then.
		if (!owner.isAdded()) {
			return;
		}

		owner.getActivity().supportInvalidateOptionsMenu();
	}

	@Override
	public void onDrawerOpened(View drawerView) {
		super.onDrawerOpened(drawerView);
		owner.drawerOpened = true;
		// As on close, the flag has already changed even when the fragment is detached. The
		// preference write and the menu refresh need an attached activity.
		if (!owner.isAdded()) {
			return;
		}

		// The owner's onCreate reads drawerLearned back from the same key, so once it is true no
		// later open writes the preference again.
		if (!owner.drawerLearned) {
			owner.drawerLearned = true;
			NavigationDrawerFragment.savePreference(owner.getActivity(), "navigation_drawer_learned", "true");
		}

		owner.getActivity().supportInvalidateOptionsMenu();
	}
}
