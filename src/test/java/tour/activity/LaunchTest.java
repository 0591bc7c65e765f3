/*
 * Walks the launch path. Picking Japan on LoadActivity starts MainActivity, whose banners,
 * twelve-entry grid, country and city are then checked. The country button sends the user back to
 * LoadActivity for a result. Picking Korea there returns code KR, which is fed back into
 * MainActivity with receiveResult, so the home screen switches to Korea and its city.
 */
package tour.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.zn.TourGuideApp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import tour.JobTest;

public class LaunchTest extends JobTest {

	@Test
	public void pickingJapanOpensHomeWithBannersGridCountryAndCity() {
		LoadActivity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
		click(load, R.id.load_activity_japan);
		Intent next = shadowOf(load).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		ViewPager banners = (ViewPager) main.findViewById(R.id.forum_viewpager_pager);
		// The banner adapter is set after an asynchronous load, so both a non-null adapter and at
		// least one page are awaited.
		until(() -> banners.getAdapter() != null && banners.getAdapter().getCount() > 0);
		until(() -> text(main, R.id.head_left_text).equals("东京"));
		assertEquals("日本", text(main, R.id.head_right_text));
		assertEquals(12, ((GridView) main.findViewById(R.id.index_fragment_grid)).getAdapter().getCount());

		// 右上角的国家按钮回到国家选择，选韩国后首页显示韩国/首尔
		click(main, R.id.head_right);
		ShadowActivity.IntentForResult country = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LoadActivity.class.getName(), country.intent.getComponent().getClassName());
		assertEquals("Load", country.intent.getStringExtra("type"));
		assertEquals(110, country.requestCode);
		// Built from the for-result intent, the chooser sees type Load and answers with a result
		// instead of starting home again.
		LoadActivity again = Robolectric.buildActivity(LoadActivity.class, country.intent).setup().get();
		click(again, R.id.load_activity_hanguo);
		assertEquals(230, shadowOf(again).getResultCode());
		assertEquals("KR", shadowOf(again).getResultIntent().getStringExtra("code"));
		assertTrue(again.isFinishing());

		// receiveResult delivers the chooser's answer to the home screen as if the chooser had
		// returned, and this triggers the reload for Korea.
		shadowOf(main).receiveResult(country.intent, 230, shadowOf(again).getResultIntent());
		until(() -> text(main, R.id.head_left_text).equals("首尔"));
		assertEquals("韩国", text(main, R.id.head_right_text));
	}
}
