/*
 * Logs info and debug messages under one fixed tag.
 */
package tour.util;

import android.util.Log;

/**
 * 日志输出
 */
public class LogUtil {
	private static final String TAG = "LogUtil";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void d(String msg) {
		Log.d(TAG, msg);
	}
}
