/*
 * Prints title and msg, joined by a colon, to standard output.
 */
package tour.util;

/**
 * 调试输出：把标题和内容打印到标准输出
 */
public class SysPrintUtil {

	public static void pt(String title, String msg) {
		System.out.println(title + ":" + msg);
	}
}
