/*
 * Copies the current display metrics' pixel width and height into a new ScreenSize; the values
 * follow the current orientation.
 */
package tour.util;

import android.content.Context;
import android.util.DisplayMetrics;

import tour.bean.ScreenSize;

/**
 * 获取屏幕宽高（像素）
 */
public class ScreenSizeUtil {

	public static ScreenSize getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		ScreenSize screenSize = new ScreenSize();
		screenSize.screenW = dm.widthPixels;
		screenSize.screenH = dm.heightPixels;
		return screenSize;
	}
}
