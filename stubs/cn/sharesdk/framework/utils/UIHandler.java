// Stand-in for ShareSDK's utils.UIHandler (sign-in and sharing service, not served here): hands a
// message to a Handler.Callback on the main looper.
package cn.sharesdk.framework.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class UIHandler {

	public static boolean sendEmptyMessage(int what, Handler.Callback callback) {
		return new Handler(Looper.getMainLooper(), callback).sendEmptyMessage(what);
	}

	public static boolean sendMessage(Message msg, Handler.Callback callback) {
		return new Handler(Looper.getMainLooper(), callback).sendMessage(msg);
	}
}
