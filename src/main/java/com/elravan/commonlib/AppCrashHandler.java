/*
 * Forwards every uncaught exception, together with the thread it came from, to the owning
 * GApplication's handleUncaughtException.
 */
package com.elravan.commonlib;

class AppCrashHandler implements Thread.UncaughtExceptionHandler {
	final GApplication application;

	AppCrashHandler(GApplication application) {
		this.application = application;
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		this.application.handleUncaughtException(t, e);
	}
}
