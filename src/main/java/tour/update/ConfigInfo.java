/*
 * Reads this app's own versionCode from the package manager and returns it as a float, the same
 * type as Updata.newVerCode; any failure yields -1.
 */
package tour.update;

import android.content.Context;

/**
 * 本地版本信息
 *
 */
public class ConfigInfo {

	/**
	 * 获取本应用的版本号（versionCode），失败时返回-1
	 */
	public static float getVerCode(Context context) {
		float verCode = -1;
		try {
			verCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return verCode;
	}
}
