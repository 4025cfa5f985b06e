/*
 * Click handler for the crash-report prompt: it closes the dialog, then opens an email chooser
 * whose subject names the app and whose body is the stored stack trace.
 */
package com.elravan.commonlib;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;

class CrashReportListener implements OnClickListener {
	final GenActivity activity;
	private final String crashReport;

	CrashReportListener(GenActivity activity, String crashReport) {
		this.activity = activity;
		this.crashReport = crashReport;
	}

	@Override
	public void onClick(View v) {
		// Dismissed first so the prompt is already gone when the chooser appears.
		activity.dialog.dismiss();

		// ACTION_SENDTO with a mailto URI limits the chooser to email apps.
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "crashreport@support.example", null));
		emailIntent.putExtra(Intent.EXTRA_SUBJECT,
				"Crash Report on " + this.activity.getString(AppResourceIds.app_name));
		emailIntent.putExtra(Intent.EXTRA_TEXT, this.crashReport);
		this.activity.startActivity(Intent.createChooser(emailIntent,
				"Send email..."));
	}
}
