// Stand-in for ShareSDK's ShareSDK entry class (sign-in and sharing service, not served here):
// initSDK and getPlatform, the members the app calls.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	/**
	 * Each call gives a new, signed-out Platform; ShareSDK keeps sign-in across calls.
	 */
	public static Platform getPlatform(String name) {
		return new Platform(name);
	}

	public static Platform getPlatform(Context context, String name) {
		return new Platform(name);
	}
}
