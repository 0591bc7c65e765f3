/*
 * Logs a user in, clears the cache from the settings screen, then logs out and checks the stored
 * user and the login screen that opens.
 */
package tour.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zn.TourGuideApp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import tour.JobTest;
import tour.bean.UserBean;
import tour.util.UserInfoUtil;

/** Settings: clear the cache, log out. */
public class SettingsTest extends JobTest {

	@Test
	public void clearCacheThenLogOutForgetsTheUserAndOpensLogin() throws Exception {
		loggedInUser("13800001001", "secret1");
		PersonSetActivity set = Robolectric.buildActivity(PersonSetActivity.class).setup().get();
		click(set, R.id.person_set_activity_clear);
		assertEquals("清理成功", ShadowToast.getTextOfLatestToast());

		click(set, R.id.person_set_activity_logout);
		UserBean stored = UserInfoUtil.getUserInfo(set);
		// Logout leaves a stored user in place but with accountId and token emptied.
		assertEquals("", stored.accountId);
		assertEquals("", stored.token);
		Intent login = shadowOf(set).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The login intent records PersonSetActivity in its type extra as the screen it was opened
		// from.
		assertEquals("PersonSetActivity", login.getStringExtra("type"));
	}
}
