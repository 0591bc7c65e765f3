/*
 * Formats and parses dates with a new SimpleDateFormat for each call, in the default time zone and
 * locale.
 */
package tour.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间转换
 */
public class TimeUtil {

	/** 秒 转 yyyy-MM-dd */
	public static String timeToStr(long sec) {
		// Input is seconds: 86400 becomes 86400000 ms, one day after the epoch.
		return millisToDate(sec * 1000);
	}

	/** 毫秒 转 HH:mm */
	public static String millisToHourMinute(long ms) {
		return new SimpleDateFormat("HH:mm").format(new Date(ms));
	}

	/** 毫秒 转 yyyy-MM-dd */
	public static String millisToDate(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
	}

	/** yyyy-MM-dd 转 毫秒，格式不对时返回0 */
	public static long getTime(String date) {
		try {
			// Parsing yields midnight in the default time zone, so the milliseconds depend on that
			// zone.
			return new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	/** 当前日期 yyyy-MM-dd */
	public static String getCurrentDate() {
		return millisToDate(System.currentTimeMillis());
	}
}
