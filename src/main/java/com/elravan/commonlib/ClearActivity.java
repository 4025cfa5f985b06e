/*
 * Finishes in onCreate without ever setting a layout, so nothing is shown.
 */
package com.elravan.commonlib;

import android.app.Activity;
import android.os.Bundle;

/**
 * Started alone in a cleared task on exit; finishing it leaves the task empty.
 */
public class ClearActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
