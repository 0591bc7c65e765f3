/*
 * Drives MainActivity's home screen under Robolectric, covering the twelve grid entries, the
 * bottom tabs, the accommodation choice, the login detour of the My tab, the unread badge and the
 * double back-press exit. Every grid tap goes through tap, which scrolls the entry into view and
 * drains the main looper before and after the click. Started intents, tab switches and dialogs are
 * therefore in place before the assertions read them. The tests rely on JobTest's fake server and
 * helpers, and later steps in a test depend on earlier ones: which tab is showing, whether a
 * dialog is open, and who is logged in.
 */
package tour.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zn.TourGuideApp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tour.JobTest;
import tour.bean.UserBean;
import tour.util.UserInfoUtil;

public class HomeTest extends JobTest {

	/** Scrolls the home grid to the entry (from 1) and taps it. */
	private static void tap(GridView grid, int entry) {
		// Entries are numbered from 1 as seen on screen, while the grid's positions start at 0.
		grid.setSelection(entry - 1);
		// Draining the looper lets the scroll and layout settle, so that the wanted child exists
		// before it is looked up.
		shadowOf(grid.getContext().getMainLooper()).idle();
		// getChildAt only indexes views that are currently laid out, so the first visible position
		// is subtracted; for example, entry 12 with position 4 as the first visible one gives
		// child 12-1-4 = 7.
		grid.getChildAt(entry - 1 - grid.getFirstVisiblePosition()).performClick();
		// Draining again runs the work the click handler posted, so the started intent or tab
		// change is recorded when the caller checks it.
		shadowOf(grid.getContext().getMainLooper()).idle();
	}

	/** The accommodation dialog: 酒店 or 民宿. */
	private static Dialog accomDialog() {
		// The assertion that the dialog is showing makes a stale, already dismissed dialog fail
		// here rather than be reused unnoticed.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The two choices reuse the camera and album ids; the texts tell hotel from homestay.
		assertEquals("酒店", ((TextView) dialog.findViewById(R.id.camera)).getText().toString());
		assertEquals("民宿", ((TextView) dialog.findViewById(R.id.album)).getText().toString());
		return dialog;
	}

	@Test
	public void everyGridEntryOpensItsScreenTabOrDialog() {
		// japanHome comes from JobTest and yields the Japan home screen that the grid taps work
		// on.
		MainActivity main = japanHome();
		GridView grid = (GridView) main.findViewById(R.id.index_fragment_grid);
		// 自己打开界面的格子：位置 -> 界面、它的列表（0 = 没有列表）
		Object[][] screens = { { 3, TicketActivity.class, R.id.ticket_activity_listView },
				{ 4, AttractionsActivity.class, R.id.coupons_activity_listView },
				{ 6, SurroundActivity.class, R.id.s_all_fragment_listView },
				{ 7, CharterActivity.class, R.id.charter_activity_listView },
				{ 8, CharterActivity.class, R.id.charter_activity_listView },
				{ 9, TicketActivity.class, R.id.ticket_activity_listView },
				{ 10, CouponsActivity.class, R.id.coupons_activity_listView },
				{ 11, ServiceActivity.class, 0 } };
		// Each row holds the grid entry, the screen it must start and the list that proves the
		// screen loaded. Entries 1, 2, 5 and 12 are absent from the table because they switch a
		// tab, open a dialog or start login instead of a screen.
		for (Object[] s : screens) {
			tap(grid, (Integer) s[0]);
			// getNextStartedActivity consumes the recorded intent, so each pass of the loop only
			// sees the intent of its own tap.
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals("entry " + s[0], ((Class<?>) s[1]).getName(), started.getComponent().getClassName());
			@SuppressWarnings("unchecked")
			Activity screen = Robolectric.buildActivity((Class<Activity>) s[1], started).setup().get();
			// A list id of 0 marks the service screen; having no list, it is judged by a non-empty
			// phone number instead.
			if ((Integer) s[2] != 0) {
				// The rows arrive from the fake server asynchronously, so the test waits for them
				// instead of asserting at once.
				until(() -> !rows((ListView) screen.findViewById((Integer) s[2])).isEmpty());
			} else {
				assertFalse(text(screen, R.id.service_activity_tel).isEmpty());
			}
		}

		// 美食(1)、商城(5)切换底部标签；住宿(2)弹出酒店/民宿；我的(12)未登录时去登录
		tap(grid, 1);
		until(() -> !rows((ListView) main.findViewById(R.id.food_fragment_listView)).isEmpty());
		assertEquals("美食", text(main, R.id.head_title));
		// The food tab hides the grid, so the index tab is clicked to bring the grid back before
		// the next tap.
		click(main, R.id.bottom_view_index);
		tap(grid, 2);
		// The dialog is dismissed so that it does not cover the grid for the tap on entry 5.
		accomDialog().dismiss();
		tap(grid, 5);
		assertEquals("商城", text(main, R.id.head_title));
		assertTrue(main.findViewById(R.id.shop_cart_activity_listView).isShown());
		click(main, R.id.bottom_view_index);
		tap(grid, 12);
		// Without a logged-in user, the My entry starts login for a result, passing the caller
		// type and the country code.
		ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals("MainActivity", login.intent.getStringExtra("type"));
		assertEquals("JP", login.intent.getStringExtra("code"));
		assertEquals(200, login.requestCode);
	}

	@Test
	public void bottomTabsShowHomeCartFoodAccommodationAndMy() throws Exception {
		// Starting with the KR code checks that the home screen follows the country from the
		// intent rather than a default.
		Intent korea = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("code", "KR");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, korea).setup().get();
		// The city label fills in after loading, so the test waits on it.
		until(() -> text(main, R.id.head_left_text).equals("首尔"));
		assertTrue(main.findViewById(R.id.index_fragment_grid).isShown());

		// The search tab shows the cart page and hides the grid.
		click(main, R.id.bottom_view_search);
		assertEquals("购物车", text(main, R.id.head_title));
		assertTrue(main.findViewById(R.id.shop_cart_activity_listView).isShown());
		assertFalse(main.findViewById(R.id.index_fragment_grid).isShown());

		click(main, R.id.bottom_view_food);
		assertEquals("美食", text(main, R.id.head_title));
		until(() -> !rows((ListView) main.findViewById(R.id.food_fragment_listView)).isEmpty());

		// 住宿：酒店打开网页(type 5)，民宿显示住宿页
		click(main, R.id.bottom_view_accom);
		// Choosing the camera entry (hotel) starts a web page instead of switching tabs.
		accomDialog().findViewById(R.id.camera).performClick();
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals("5", web.getStringExtra("type"));
		// The web screen is built from that intent so the URL it actually loaded can be read from
		// the WebView shadow.
		WebActivity hotel = Robolectric.buildActivity(WebActivity.class, web).setup().get();
		assertTrue(shadowOf((WebView) hotel.findViewById(R.id.web_activity_web)).getLastLoadedUrl()
				.endsWith("/html/hotel.html"));
		// The accommodation tab is clicked again so the dialog is shown anew for the second
		// choice.
		click(main, R.id.bottom_view_accom);
		accomDialog().findViewById(R.id.album).performClick();
		// The homestay choice switches the page through posted work, and draining the looper
		// applies it before the title is read.
		shadowOf(main.getMainLooper()).idle();
		assertEquals("住宿", text(main, R.id.head_title));
		assertTrue(main.findViewById(R.id.accom_fragment_location).isShown());

		// 我的：未登录去登录，登录后显示我的页，国家仍是韩国
		click(main, R.id.bottom_view_my);
		ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(200, login.requestCode);
		// The account must exist on the fake server before the login screen submits its phone
		// number and password.
		registered("13900000071", "secret71");
		LoginActivity in = Robolectric.buildActivity(LoginActivity.class, login.intent).setup().get();
		((EditText) in.findViewById(R.id.login_activity_phone)).setText("13900000071");
		((EditText) in.findViewById(R.id.login_activity_pwd)).setText("secret71");
		click(in, R.id.login_activity_loginBtn);
		// Login finishes only after the server answers, so the test waits for that.
		until(in::isFinishing);
		MainActivity home = started(in, MainActivity.class);
		assertEquals(server.accountByPhone("13900000071").nickname, text(home, R.id.my_fragment_name));
		// The stored country stays KR across the login round trip.
		assertEquals("KR", UserInfoUtil.getCityData(home));
		click(home, R.id.bottom_view_index);
		assertTrue(home.findViewById(R.id.index_fragment_grid).isShown());
		until(() -> text(home, R.id.head_left_text).equals("首尔"));
		assertEquals("韩国", text(home, R.id.head_right_text));
	}

	@Test
	public void myTabShowsUnreadBadgeAndBackTwiceExits() throws Exception {
		UserBean user = loggedInUser("13900000072", "secret72");
		// The unread count is read from the server's message list before the home screen loads it,
		// giving the number the badge must show.
		String unread = String.valueOf(server.accounts.get(user.accountId).list("messages").size());
		MainActivity main = japanHome();
		// The red point appears only once the messages have loaded.
		until(() -> main.findViewById(R.id.bottom_view_red_point).getVisibility() == View.VISIBLE);
		click(main, R.id.bottom_view_my);
		assertTrue(main.findViewById(R.id.head_msg_rela).isShown());
		assertEquals(unread, text(main, R.id.head_msg_num));
		// A zero count would make the badge check trivial, so a non-empty message list is
		// required.
		assertFalse(unread.equals("0"));

		// The same ACTION_DOWN event is sent twice: the first only shows the exit hint and keeps
		// the activity, and the second finishes it.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.dispatchKeyEvent(back);
		assertEquals("再按一次返回键退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(back);
		assertTrue(main.isFinishing());
	}
}
