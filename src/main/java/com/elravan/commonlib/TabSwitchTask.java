package com.elravan.commonlib;

import java.util.TimerTask;

/**
 * Runs on the scheduling Timer's thread, so onTabChanged is called off the UI thread.
 */
class TabSwitchTask extends TimerTask {
	final TabbedDrawerActivity activity;
	private final int number;

	TabSwitchTask(TabbedDrawerActivity tabbedDrawerActivity, int number) {
		super();
		this.activity = tabbedDrawerActivity;
		this.number = number;
	}

	@Override
	public void run() {

		activity.onTabChanged(number);
	}

}
