/*
 * Starts and stops the default ringtone together with a repeating vibration, and tracks whether it
 * is ringing.
 */
package com.draredex.service;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Vibrator;

public class Ringer {
	private Context context;
	private Ringtone ringtone;
	private Vibrator vibrator;
	private boolean ringing = false;

	public Ringer(Context context) {
		this.context = context;
	}

	public boolean isRinging() {
		return ringing;
	}

	public void ring(String number) {
		ringing = true;
		ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
		// null when no ringtone can be played
		if (ringtone != null) {
			// Looping exists only from API 28; below it the tone plays once while the vibration
			// keeps repeating.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				ringtone.setLooping(true);
			}
			ringtone.play();
		}
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// Pattern: wait 0 ms, vibrate 1000 ms, pause 1000 ms; repeat index 0 loops the whole
		// pattern until cancel.
		vibrator.vibrate(new long[] { 0, 1000, 1000 }, 0);
	}

	public void stopRing() {
		ringing = false;
		if (ringtone != null) {
			ringtone.stop();
		}
		vibrator.cancel();
	}
}
