/*
 * Wraps System.currentTimeMillis, giving milliseconds since the Unix epoch.
 */
package tour.util;

/**
 * 日期工具
 */
public class DateUtils {

	/** 当前时间的时间戳（毫秒） */
	public static long getCurrentTimeMillis() {
		return System.currentTimeMillis();
	}
}
