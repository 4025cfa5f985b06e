package com.garrero;

import android.view.View;

/**
 * Shows the activity's progress bar when the first section key maps to an index above zero.
 */
class ShowProgressClickListener implements View.OnClickListener {

	final VoiceMailListFragment owner;

    ShowProgressClickListener(VoiceMailListFragment owner) {
        this.owner = owner;
    }

    @Override
	public void onClick(View v) {
		String key = owner.sectionKeys.get(0);
		// The progress bar shows only for an index above zero. An index of 0 or below does
		// nothing.
		if(owner.helper.toInt(key) > 0) {
	        owner.activity.showProgressBar();
        }
	}
}
