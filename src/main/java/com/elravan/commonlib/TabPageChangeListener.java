/*
 * Pager listener for TabbedDrawerActivity that reacts only to page selection; scroll callbacks do
 * nothing.
 */
package com.elravan.commonlib;

import android.support.v4.view.ViewPager;

class TabPageChangeListener implements ViewPager.OnPageChangeListener {
	final TabbedDrawerActivity activity;

	TabPageChangeListener(TabbedDrawerActivity tabbedDrawerActivity) {
		this.activity = tabbedDrawerActivity;
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Order matters. The local action is hidden and the strip updated, then onTabChanged runs
		// while currentTab still holds the previous tab, which it broadcasts as "oldtab". Only
		// after that is currentTab updated.
		activity.setLocalActionVisible(false);
		activity.tabLayout.setViewSelected(position);
		activity.onTabChanged(position);
		activity.currentTab = position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
}
