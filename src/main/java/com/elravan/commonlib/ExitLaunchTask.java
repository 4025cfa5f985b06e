/*
 * UI-thread step of forceExit that starts ClearActivity at the root of a fresh task, then finishes
 * the current activity.
 */
package com.elravan.commonlib;

import android.content.Intent;

class ExitLaunchTask implements Runnable {
	final ExitDelayTask exitTask;

	ExitLaunchTask(ExitDelayTask exitTask) {
		this.exitTask = exitTask;
	}

	@Override
	public void run() {
		Intent intent = new Intent(exitTask.activity, ClearActivity.class);
		// CLEAR_TASK together with NEW_TASK wipes the existing back stack, and
		// EXCLUDE_FROM_RECENTS keeps the new task out of the recents list.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		exitTask.activity.startActivity(intent);
		exitTask.activity.finish();
	}
}
