package com.elravan.commonlib;

import android.support.v4.view.dh;

class TabPageChangeListener implements dh {
	final TabbedDrawerActivity activity;

	TabPageChangeListener(TabbedDrawerActivity tabbedDrawerActivity) {
		this.activity = tabbedDrawerActivity;
	}

	@Override
	public void a(int position, float offset, int offsetPixels) {

	}

	@Override
	public void a(int position) {
		activity.setLocalActionVisible(false);
		activity.tabLayout.setViewSelected(position);
		// onTabChanged reports currentTab as the old tab, so currentTab must be updated after it.
		activity.onTabChanged(position);
		activity.currentTab = position;
	}

	@Override
	public void b(int state) {

	}
}
