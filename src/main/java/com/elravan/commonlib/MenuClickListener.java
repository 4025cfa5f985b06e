/*
 * Click handler for the toolbar's local action image. It makes the TabbedDrawerActivity broadcast
 * a custom-menu event carrying the current tab.
 */
package com.elravan.commonlib;

import android.view.View;

class MenuClickListener implements View.OnClickListener {
	final TabbedDrawerActivity activity;

	MenuClickListener(TabbedDrawerActivity tabbedDrawerActivity) {
		this.activity = tabbedDrawerActivity;
	}

	@Override
	public void onClick(View view) {
		activity.sendCustomMenuBroadcast();
	}
}
