package com.elravan.commonlib;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.q;
import android.support.v7.widget.Toolbar;
import android.view.View;

/**
 * Keeps owner.drawerOpened in step with drawer events and records the first open in preferences.
 */
class DrawerToggle extends q {
	final NavigationDrawerFragment owner;

	DrawerToggle(final NavigationDrawerFragment navigationDrawerFragment, Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
		super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
		this.owner = navigationDrawerFragment;
	}

	@Override
	public void b(View drawerView) {
		super.b(drawerView);
		owner.drawerOpened = false;
		// Returns early when owner.q() is false. drawerOpened has already been updated by then.
		if (!owner.q()) {
			return;
		}

		owner.l().supportInvalidateOptionsMenu();
	}

	@Override
	public void a(View drawerView) {
		super.a(drawerView);
		owner.drawerOpened = true;
		if (!owner.q()) {
			return;
		}

		// Written only once; later opens skip the preference write.
		if (!owner.drawerLearned) {
			owner.drawerLearned = true;
			NavigationDrawerFragment.savePreference(owner.l(), "navigation_drawer_learned", "true");
		}

		owner.l().supportInvalidateOptionsMenu();
	}
}
