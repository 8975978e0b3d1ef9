package com.bratatix.tpvand2;

import android.app.Activity;
import android.util.Log;

/** Logs an uncaught exception, closes the screen that set it and hands the exception on to the previous handler. */
class CrashHandler implements Thread.UncaughtExceptionHandler {
	final Activity activity;
	final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
	CrashHandler(Activity activity) { this.activity = activity; }

	@Override public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("informes", "uncaught exception", ex);
		activity.finish();
		if (previous != null && !(previous instanceof CrashHandler)) previous.uncaughtException(thread, ex);
	}
}
