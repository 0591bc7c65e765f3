/*
 * CountDownTimer that drives a TextView: each tick disables it and shows the whole seconds left,
 * and finishing restores the label and enables it again. Counting begins with CountDownTimer's
 * start().
 */
package tour.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码的倒计时：计时中按钮不可点并显示剩余秒数，结束后恢复
 */
public class TimeCount extends CountDownTimer {
	private TextView view;

	public TimeCount(long millisInFuture, long countDownInterval, TextView view) {
		super(millisInFuture, countDownInterval);
		this.view = view;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		view.setEnabled(false);
		// Integer division truncates, so 59500 ms left shows 59.
		view.setText(millisUntilFinished / 1000 + "秒");
	}

	@Override
	public void onFinish() {
		view.setText("重新获取");
		view.setEnabled(true);
	}
}
