/*
 * Default accept-button handler for the shared message dialog; a click only dismisses the
 * activity's current dialog.
 */
package com.elravan.commonlib;

import android.view.View;
import android.view.View.OnClickListener;

class AnswerClickListener implements OnClickListener {
	final GenActivity activity;

	AnswerClickListener(GenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
	}
}
