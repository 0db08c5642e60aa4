/*
 * Wraps Log.i and Log.d, writing only when LibDebug.IS_LOG_DISP is true and otherwise dropping the
 * message.
 */
package debug;

import android.util.Log;

/**
 * デバッグログ出力。LibDebug.IS_LOG_DISP が true のときだけ出力する。
 */
public class LOG {

	public static void I(String tag, String msg) {
		if (LibDebug.IS_LOG_DISP) {
			Log.i(tag, msg);
		}
	}

	public static void D(String tag, String msg) {
		if (LibDebug.IS_LOG_DISP) {
			Log.d(tag, msg);
		}
	}
}
