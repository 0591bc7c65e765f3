/*
 * Application subclass that stores itself in a static field and, in onCreate, works out the
 * directory for app files. Both values are set when the application is created.
 */
package tour.app;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import java.io.File;

import tour.activity.LoginActivity;
import tour.bean.UserBean;
import tour.util.UserInfoUtil;

/**
 * 应用全局配置（清单中声明的Application）
 *
 */
public class Configs extends Application {
	private static Configs app;

	/** 存放应用文件的目录，以"/"结尾，在onCreate中设置 */
	public static String FILE_PATH = "";

	/** 裁剪后的头像 */
	public static Bitmap bitmap;

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
		// Falls back to internal storage when external storage is unavailable, so FILE_PATH ends
		// up as a real directory ending in "/".
		File dir = getExternalFilesDir(null);
		if (dir == null) {
			dir = getFilesDir();
		}
		FILE_PATH = dir.getAbsolutePath() + "/";
	}

	public static Configs getApp() {
		return app;
	}

	/**
	 * 退出登录：清除保存的用户信息并打开登录界面
	 */
	public void loginout() {
		// Saving a fresh, empty UserBean overwrites the stored login data.
		UserInfoUtil.rememberUserInfo(this, new UserBean());
		Intent intent = new Intent(this, LoginActivity.class);
		// NEW_TASK is required because the activity is started from an Application context, not
		// from an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
