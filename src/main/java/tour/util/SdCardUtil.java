/*
 * True only when the external storage state equals MEDIA_MOUNTED, so a read-only mount counts as
 * false.
 */
package tour.util;

import android.os.Environment;

/**
 * SD卡检查
 */
public class SdCardUtil {

	/** SD卡是否已挂载 */
	public static boolean ExistSDCard() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
}
