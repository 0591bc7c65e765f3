/*
 * Dialog built from a caller-given layout and theme style; setParamsBotton can afterwards pin it
 * to the bottom of the screen at full width.
 */
package tour.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 以给定布局和样式显示的对话框
 */
public class ScoreDialog extends Dialog {

	public ScoreDialog(Context context, int layout, int style) {
		super(context, style);
		setContentView(layout);
	}

	/**
	 * 对话框放在屏幕底部,宽度铺满
	 */
	public void setParamsBotton() {
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.gravity = Gravity.BOTTOM;
		// The changed params take effect only when they are handed back to the window.
		window.setAttributes(params);
	}
}
