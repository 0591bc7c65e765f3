/*
 * Whole-string regex checks that return true only when the entire input matches.
 */
package tour.util;

import java.util.regex.Pattern;

/**
 * 格式检查：手机号、邮箱、护照号
 */
public class CheckFormatUtil {

	/** 手机号：中国 1[3-9]+9位；日本 070/080/090+8位；韩国 010/011/016/017/018/019+7或8位 */
	public static boolean checkPhone(String phone) {
		// Examples: 13812345678 matches the first branch, 09012345678 the second, and 0101234567
		// the third with seven trailing digits.
		return Pattern.matches("^(1[3-9]\\d{9}|0[789]0\\d{8}|01[016789]\\d{7,8})$", phone);
	}

	/** 邮箱 */
	public static boolean checkEmail(String email) {
		return Pattern.matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$", email);
	}

	/** 护照号：6到9位字母或数字 */
	public static boolean checkHz(String hz) {
		return Pattern.matches("^[A-Za-z0-9]{6,9}$", hz);
	}
}
