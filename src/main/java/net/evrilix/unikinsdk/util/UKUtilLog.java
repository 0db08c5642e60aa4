/*
 * Wraps android.util.Log so that each call logs only while isDebuggable or isDebugMode is true,
 * returning Log's result then and 0 otherwise. The one-argument d and e use the tag "UK_SDK"; the
 * others take their tag from the caller.
 */
package net.evrilix.unikinsdk.util;

import android.util.Log;

/**
 * Log類
 */
public class UKUtilLog {

	/** デバッグ用(gradle) **/
	public static boolean isDebuggable = false;

	/** デバッグ用 **/
	public static boolean isDebugMode = false;

	/**
	 * Logタイプか？
	 *
	 * @return LOG出力許可
	 */
	private static boolean isLogType() {
		boolean ans = false;
		// Either flag enables output; both start false, so logging stays off until a caller sets
		// one.
		if (isDebuggable || isDebugMode) ans = true;
		return ans;
	}

    public static int d(String msg) {
		if (isLogType()) return Log.d("UK_SDK", msg);
		return 0;
    }

	public static int e(String msg) {
		if (isLogType()) return Log.e("UK_SDK", msg);
		return 0;
	}

	public static int d(String tag, String msg, Throwable tr) {
		if (isLogType()) return Log.d(tag, msg, tr);
		return 0;
	}

	public static int i(String tag, String msg) {
		if (isLogType()) return Log.i(tag, msg);
		return 0;
	}

	public static int i(String tag, String msg, Throwable tr) {
		if (isLogType()) return Log.i(tag, msg, tr);
		return 0;
	}

	public static int e(String tag, String msg) {
		if (isLogType()) return Log.e(tag, msg);
		return 0;
	}

	public static int e(String tag, String msg, Throwable tr) {
		if (isLogType()) return Log.e(tag, msg, tr);
		return 0;
	}

	public static int v(String tag, String msg) {
		if (isLogType()) return Log.v(tag, msg);
		return 0;
	}

	public static int v(String tag, String msg, Throwable tr) {
		if (isLogType()) return Log.v(tag, msg, tr);
		return 0;
	}

	public static int w(String tag, String msg) {
		if (isLogType()) return Log.w(tag, msg);
		return 0;
	}

	public static int w(String tag, String msg, Throwable tr) {
		if (isLogType()) return Log.w(tag, msg, tr);
		return 0;
	}

	public static void printStackTrace(Exception e) {
		// Prints to standard error, not through Log, and only while logging is on.
		if (isLogType()) e.printStackTrace();
	}

    // テスト用処理
	public static void testProgram() {
		return;
	}
}
