/*
 * Wraps one ProgressDialog whose message is fixed in the constructor; show and dismiss can repeat,
 * and dismissing checks isShowing first, so it does nothing when the dialog is hidden.
 */
package tour.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载数据时显示的等待框
 */
public class DialogShowUtil {
	private ProgressDialog dialog;

	public DialogShowUtil(Context context, String msg) {
		dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
	}

	/** 显示等待框 */
	public void dialogShow() {
		dialog.show();
	}

	/** 关闭等待框 */
	public void dialogDismiss() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
