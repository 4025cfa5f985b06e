/*
 * Runnable posted by NavigationDrawerFragment.setUp that brings the owner's drawer toggle
 * indicator in line with the drawer's current state.
 */
package com.elravan.commonlib;

class DrawerOpenRunnable implements Runnable {
	final NavigationDrawerFragment owner;

	DrawerOpenRunnable(final NavigationDrawerFragment navigationDrawerFragment) {
		this.owner = navigationDrawerFragment;
	}

	@Override
	public void run() {
		owner.drawerToggle.syncState();
	}
}
