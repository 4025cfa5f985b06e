package com.elravan.commonlib;

import java.util.TimerTask;

/**
 * Posted to the UI thread's Handler by scheduleTabChange, so onTabChanged runs on the UI thread.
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
