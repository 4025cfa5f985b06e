/*
 * Installs AppCrashHandler as the app-wide default handler on start; the stored trace is then
 * passed on to the handler that was in place before.
 */
package com.elravan.commonlib;

import android.app.Application;
import android.preference.PreferenceManager;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Keeps the stack trace of an uncaught exception in pref "crashreport", which
 * GenActivity.getCrashReport offers on the next start.
 */
public class GApplication extends Application {
	private Thread.UncaughtExceptionHandler defaultHandler;

	@Override
	public void onCreate() {
		super.onCreate();
		// Saved before being replaced, so a crash can still reach the previous handler afterwards.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new AppCrashHandler(this));
	}

	public void handleUncaughtException(Thread thread, Throwable e) {
		StringWriter trace = new StringWriter();
		e.printStackTrace(new PrintWriter(trace));
		// commit writes synchronously, so the trace is on disk before the crash goes on to the
		// previous handler.
		PreferenceManager.getDefaultSharedPreferences(this).edit().putString("crashreport", trace.toString()).commit();
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, e);
		}
	}
}
