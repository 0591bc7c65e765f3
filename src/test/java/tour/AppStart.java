/*
 * Robolectric run that drives the app from its launcher entry. It starts TourServer, puts its URL
 * in the tour.server property, grants every permission the manifest requests and opens the launch
 * activity. show waits for server traffic to settle, prints the visible text and writes a PNG of
 * the window. Then the Japan button is clicked, and the activity it started is opened and shown
 * the same way. The finally block stops the server and clears the property even when a step fails.
 */
package tour;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zn.TourGuideApp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.TourServer;

/**
 * The start command (README): starts the server replacement, launches the app as Android does from
 * the manifest, prints each screen's visible text and saves it as target/appstart-*.png; then picks
 * Japan and shows the home screen the same way. Not part of the test run (pom.xml excludes it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		TourServer server = TourServer.start(0);
		System.setProperty("tour.server", server.url());
		try {
			Application app = RuntimeEnvironment.getApplication();
			PackageManager pm = app.getPackageManager();
			// 安装时用户同意清单里申请的权限
			String[] asked = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
			shadowOf(app).grantPermissions(asked);
			// 桌面图标：清单里 MAIN/LAUNCHER 的界面
			Intent launch = pm.getLaunchIntentForPackage(app.getPackageName());
			Activity load = open(launch);
			show(load, "1-launch", server);

			// Robolectric does not start the next activity itself; the intent recorded by the
			// shadow is opened by hand.
			load.findViewById(R.id.load_activity_japan).performClick();
			Activity home = open(shadowOf(load).getNextStartedActivity());
			show(home, "2-home", server);
		} finally {
			server.stop();
			System.clearProperty("tour.server");
		}
	}

	private static Activity open(Intent intent) throws ClassNotFoundException {
		// asSubclass throws ClassCastException if the intent's component is not an Activity.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() runs the lifecycle through resume and makes the window visible, so its views can
		// be read and drawn.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Waits until the server has been quiet for a second, then prints the visible text and saves the screenshot. */
	private static void show(Activity activity, String name, TourServer server) throws Exception {
		int seen = -1;
		// quiet counts rounds of about 100 ms with no new server log line; ten in a row ends the
		// wait. Any new line resets it to 0, so steady traffic keeps the wait going.
		for (int quiet = 0; quiet < 10; quiet = server.log().size() == seen ? quiet + 1 : 0) {
			seen = server.log().size();
			// Idling runs the Handler messages that background threads posted, so server answers
			// reach the screen.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		View decor = activity.getWindow().getDecorView();
		StringBuilder text = new StringBuilder();
		visibleText(decor, text);
		System.out.println("\n=== " + activity.getClass().getSimpleName() + " ===" + text + "\n");

		// The bitmap takes the decor's laid-out size; NATIVE graphics mode makes draw produce real
		// pixels.
		Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(shot));
		File file = new File("target", "appstart-" + name + ".png");
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + file.getAbsolutePath());
	}

	private static void visibleText(View view, StringBuilder out) {
		// isShown also checks the ancestors, so whole hidden subtrees are skipped.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence t = ((TextView) view).getText();
			// An empty EditText contributes its hint instead.
			if (t.length() == 0 && view instanceof EditText) {
				t = ((EditText) view).getHint();
			}
			if (t != null && t.length() > 0) {
				out.append("\n  ").append(t);
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				visibleText(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
