/*
 * Lazily created singleton that keeps every activity registered through addActivity, so that exit
 * can finish them all at once.
 */
package tour.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的界面，退出程序时全部关闭
 *
 */
public class ExitApplication {
	private static ExitApplication instance;
	/**
	 * Keeps strong references until exit clears the list; activities are never removed one at a
	 * time.
	 */
	private List<Activity> activityList = new ArrayList<Activity>();

	private ExitApplication() {
	}

	public static synchronized ExitApplication getInstance() {
		if (instance == null) {
			instance = new ExitApplication();
		}
		return instance;
	}

	/** 添加界面 */
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/** 关闭所有添加过的界面 */
	public void exit() {
		for (Activity activity : activityList) {
			// Activities that are already finishing are skipped.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityList.clear();
	}
}
