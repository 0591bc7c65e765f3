/*
 * These tests drive screens that no other code starts by building each one directly with
 * Robolectric and checking what it shows or starts against the inherited test server. Each test
 * builds its activity fresh with setup(), acts through clicks and list item clicks, then reads
 * back log lines, WebView loads, started intents, toasts and result codes. Tests share nothing but
 * the server and what JobTest provides. The avatar steps run only after the link checks, on the
 * same MyActivity instance.
 */
package tour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zbar.lib.ShowUrl;
import com.zn.TourGuideApp.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import tour.activity.AboutUsActivity;
import tour.activity.CityChooseTwoActivity;
import tour.activity.MyActivity;
import tour.activity.MyInfoActivity;
import tour.activity.MyIntegralActivity;
import tour.activity.MyOrderActivity;
import tour.activity.PersonSetActivity;
import tour.bean.UserBean;

/** The screens nothing in the code starts, each started as the host starts a manifest activity. */
public class UnstartedScreensTest extends JobTest {

	@Test
	public void weChatAuthorisationCompletes() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.weChatLogin);
		// The login outcome arrives asynchronously, so the test waits for the log line tagged with
		// MainActivity's class name instead of asserting right after the click.
		until(() -> ShadowLog.getLogsForTag(MainActivity.class.getName()).stream()
				.anyMatch(l -> l.msg.equals("onComplete = Wechat")));
	}

	@Test
	public void showUrlShowsTheTextAndLoadsOnlyWebAddresses() {
		String page = server.url() + "/html/intro.html";
		ShowUrl web = Robolectric.buildActivity(ShowUrl.class, new Intent().putExtra("url", page)).setup().get();
		assertEquals(page, text(web, R.id.showText));
		assertEquals(page, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

		// A value that is not a web address is still shown verbatim in the text view, but the
		// WebView is never asked to load it, so getLastLoadedUrl stays null.
		ShowUrl code = Robolectric.buildActivity(ShowUrl.class, new Intent().putExtra("url", "TG-2024-0815")).setup().get();
		assertEquals("TG-2024-0815", text(code, R.id.showText));
		assertNull(shadowOf((WebView) code.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	// LEGACY: in NATIVE mode BitmapFactory.decodeFile needs --add-opens java.base/java.io=ALL-UNNAMED
	@Test
	public void myActivityOpensItsLinksAndUploadsTheAvatar() throws Exception {
		// The last four digits of this phone number reappear in the expected display name 用户1401
		// below.
		UserBean user = loggedInUser("13800001401", "secret1");
		MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		assertEquals("用户1401", text(my, R.id.my_fragment_name));
		click(my, R.id.my_fragment_no_fk);
		// getIntExtra defaults to 0 here, so a missing type extra fails this check instead of
		// passing as type 1.
		assertEquals(1, started(my, MyOrderActivity.class).getIntent().getIntExtra("type", 0));
		click(my, R.id.my_fragment_personInfo);
		started(my, MyInfoActivity.class);
		click(my, R.id.my_fragment_integral);
		started(my, MyIntegralActivity.class);
		click(my, R.id.my_fragment_per_set);
		started(my, PersonSetActivity.class);
		click(my, R.id.my_fragment_us);
		started(my, AboutUsActivity.class);

		// The user returned by loggedInUser is passed on so the avatar helpers can check the
		// upload against that account.
		avatarFromAlbum(my, user);

		// 相机存好照片并带回 intent 时，照片照样去裁剪
		avatarFromCamera(my);
	}

	@Test
	public void cityChooseTwoListsTheProvincesCitiesAndReturnsTheOnePicked() {
		CityChooseTwoActivity choose = Robolectric.buildActivity(CityChooseTwoActivity.class,
				new Intent().putExtra("code", "JP-13")).setup().get();
		ListView list = (ListView) choose.findViewById(R.id.city_choose2_activity_listView);
		ListAdapter adapter = list.getAdapter();
		assertEquals(List.of("千代田区", "港区", "新宿区", "涩谷区"), texts(list, R.id.city_choose2_list_item_name));
		// getView with a null convertView inflates a fresh row, so each check sees the adapter's
		// own per-row choice: row 0 shows the image and row 2 hides it.
		assertEquals(View.VISIBLE, adapter.getView(0, null, list).findViewById(R.id.city_choose2_list_item_img).getVisibility());
		assertEquals(View.INVISIBLE, adapter.getView(2, null, list).findViewById(R.id.city_choose2_list_item_img).getVisibility());

		// Clicking row 2 (新宿区) must toast its code 13104, set result code 400 with the name extra,
		// and finish the picker.
		list.performItemClick(adapter.getView(2, null, list), 2, 2);
		assertEquals("13104", ShadowToast.getTextOfLatestToast());
		assertEquals(400, shadowOf(choose).getResultCode());
		assertEquals("新宿区", shadowOf(choose).getResultIntent().getStringExtra("name"));
		assertTrue(choose.isFinishing());
	}
}
