/*
 * Shows a toast on the main thread: directly when already there, otherwise posted through a
 * Handler on the main Looper, since Toast needs a Looper thread.
 */
package tour.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 显示Toast；在子线程中调用时转到主线程显示
 */
public class ToastUtil {

	public static void showToast(final Context context, final String text, final int duration) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, text, duration).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, text, duration).show();
				}
			});
		}
	}
}
