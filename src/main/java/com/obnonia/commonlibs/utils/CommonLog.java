/*
 * Forwards messages to android.util.Log only while a shared static switch is on, and prefixes each
 * with the calling file, line and method, for example "MainActivity.java(42) onCreate: started".
 * Every logging method reads the stack frame at depth 3 as its caller. Except d(tag, msg), each
 * uses that frame's file name as the tag. While the switch is off, nothing is read or logged and 0
 * is returned; otherwise the Log call's own return value is passed back.
 */
package com.obnonia.commonlibs.utils;

import android.util.Log;

public class CommonLog {
	/**
	 * Starts false, so nothing is logged until turnOn is called; turnOn and turnOff change it for
	 * every caller in the process.
	 */
	private static boolean s_bDebug = false;

	public static int e(String msg) {
		if (s_bDebug) {
			// Depth 3 is fixed, so calling these methods through another helper method puts the
			// helper's location in the tag and prefix instead of the real caller's.
			StackTraceElement stackTrace = Thread.currentThread()
					.getStackTrace()[3];
			String info = stackTrace.getFileName() + "("
					+ stackTrace.getLineNumber() + ") "
					+ stackTrace.getMethodName();
			msg = info + ": " + msg;
			// The remaining variants differ only in log level and whether a throwable is passed
			// along.
			return Log.e(stackTrace.getFileName(), msg);
		}
		return 0;
	}

	public static int e(String msg, java.lang.Throwable tr) {
		if (s_bDebug) {
			StackTraceElement stackTrace = Thread.currentThread()
					.getStackTrace()[3];
			String info = stackTrace.getFileName() + "("
					+ stackTrace.getLineNumber() + ") "
					+ stackTrace.getMethodName();
			msg = info + ": " + msg;
			return Log.e(stackTrace.getFileName(), msg, tr);
		}
		return 0;
	}

	public static int w(String msg) {
		if (s_bDebug) {
			StackTraceElement stackTrace = Thread.currentThread()
					.getStackTrace()[3];
			String info = stackTrace.getFileName() + "("
					+ stackTrace.getLineNumber() + ") "
					+ stackTrace.getMethodName();
			msg = info + ": " + msg;
			return Log.w(stackTrace.getFileName(), msg);
		}
		return 0;
	}

	public static int w(String msg, java.lang.Throwable tr) {
		if (s_bDebug) {
			StackTraceElement stackTrace = Thread.currentThread()
					.getStackTrace()[3];
			String info = stackTrace.getFileName() + "("
					+ stackTrace.getLineNumber() + ") "
					+ stackTrace.getMethodName();
			msg = info + ": " + msg;
			return Log.w(stackTrace.getFileName(), msg, tr);
		}
		return 0;
	}

	/**
	 * Only the tag carries the caller's file name; the throwable is logged with no location
	 * prefix.
	 */
	public static int w(java.lang.Throwable tr) {
		if (s_bDebug) {
			StackTraceElement stackTrace = Thread.currentThread()
					.getStackTrace()[3];
			return Log.w(stackTrace.getFileName(), tr);
		}
		return 0;
	}

	public static int d(String msg) {
		if (s_bDebug) {
			StackTraceElement stackTrace = Thread.currentThread()
					.getStackTrace()[3];
			String info = stackTrace.getFileName() + "("
					+ stackTrace.getLineNumber() + ") "
					+ stackTrace.getMethodName();
			msg = info + ": " + msg;
			return Log.d(stackTrace.getFileName(), msg);
		}
		return 0;
	}

	public static int d(String msg, java.lang.Throwable tr) {
		if (s_bDebug) {
			StackTraceElement stackTrace = Thread.currentThread()
					.getStackTrace()[3];
			String info = stackTrace.getFileName() + "("
					+ stackTrace.getLineNumber() + ") "
					+ stackTrace.getMethodName();
			msg = info + ": " + msg;
			return Log.d(stackTrace.getFileName(), msg, tr);
		}
		return 0;
	}

	/**
	 * Uses the given tag, but the message still gets the file, line and method prefix.
	 */
	public static int d(String tag, String msg) {
		if (s_bDebug) {
			StackTraceElement stackTrace = Thread.currentThread()
					.getStackTrace()[3];
			String info = stackTrace.getFileName() + "("
					+ stackTrace.getLineNumber() + ") "
					+ stackTrace.getMethodName();
			msg = info + ": " + msg;
			return Log.d(tag, msg);
		}
		return 0;
	}

	public static int i(String msg) {
		if (s_bDebug) {
			StackTraceElement stackTrace = Thread.currentThread()
					.getStackTrace()[3];
			String info = stackTrace.getFileName() + "("
					+ stackTrace.getLineNumber() + ") "
					+ stackTrace.getMethodName();
			msg = info + ": " + msg;
			return Log.i(stackTrace.getFileName(), msg);
		}
		return 0;
	}

	public static int i(String msg, java.lang.Throwable tr) {
		if (s_bDebug) {
			StackTraceElement stackTrace = Thread.currentThread()
					.getStackTrace()[3];
			String info = stackTrace.getFileName() + "("
					+ stackTrace.getLineNumber() + ") "
					+ stackTrace.getMethodName();
			msg = info + ": " + msg;
			return Log.i(stackTrace.getFileName(), msg, tr);
		}
		return 0;
	}

	public static int v(String msg) {
		if (s_bDebug) {
			StackTraceElement stackTrace = Thread.currentThread()
					.getStackTrace()[3];
			String info = stackTrace.getFileName() + "("
					+ stackTrace.getLineNumber() + ") "
					+ stackTrace.getMethodName();
			msg = info + ": " + msg;
			return Log.v(stackTrace.getFileName(), msg);
		}
		return 0;
	}

	public static int v(String msg, java.lang.Throwable tr) {
		if (s_bDebug) {
			StackTraceElement stackTrace = Thread.currentThread()
					.getStackTrace()[3];
			String info = stackTrace.getFileName() + "("
					+ stackTrace.getLineNumber() + ") "
					+ stackTrace.getMethodName();
			msg = info + ": " + msg;
			return Log.v(stackTrace.getFileName(), msg, tr);
		}
		return 0;
	}

	/**
	 * Reports the switch, so a caller can avoid building a message that would be dropped.
	 */
	public static boolean isDebug() {
		return s_bDebug;
	}

	public static void turnOff() {
		CommonLog.s_bDebug = false;
	}

	public static void turnOn() {
		CommonLog.s_bDebug = true;
	}
}
