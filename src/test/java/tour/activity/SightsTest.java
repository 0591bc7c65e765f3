/*
 * Drives the sights screen end to end against the test server. It opens the fourth tile of the
 * Japan home grid, checks the sights list and its category tabs, and narrows the list first by
 * category and then by a city picked through a result intent. It then opens one sight's detail.
 * Every list check goes through until, because rows only appear after the click that asks for
 * them. Before each narrowing, moreOf runs paging to its end, so the next list must come from a
 * fresh first page and not from appended rows.
 */
package tour.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zn.TourGuideApp.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import tour.JobTest;

public class SightsTest extends JobTest {

	@Test
	public void sightsOfTheCountryByCategoryAndCityOpenTheirDetail() {
		MainActivity main = japanHome();
		GridView grid = main.findViewById(R.id.index_fragment_grid);
		// Row 3 of the home grid is the tile that starts AttractionsActivity, as started asserts
		// on the next line.
		rows(grid).get(3).findViewById(R.id.index_grid_item_linear).performClick();
		AttractionsActivity sights = started(main, AttractionsActivity.class);
		ListView list = sights.findViewById(R.id.coupons_activity_listView);
		// 全日本的景点，按距离由远到近
		until(() -> texts(list, R.id.charter_list_item_name).equals(Arrays.asList("清水寺", "新宿御苑", "浅草寺", "东京塔")));
		LinearLayout tabs = sights.findViewById(R.id.attractions_activity_linear);
		// The tabs are built from loaded data, so four children are awaited before child 1 is
		// read.
		until(() -> tabs.getChildCount() == 4);
		assertEquals("历史古迹", ((TextView) tabs.getChildAt(1).findViewById(R.id.attraction_item_all_text)).getText().toString());
		moreOf(sights);
		// Child 1 is the tab whose label was just checked; picking it should leave only the two
		// historic sights.
		tabs.getChildAt(1).findViewById(R.id.attraction_item_all).performClick();
		until(() -> texts(list, R.id.charter_list_item_name).equals(Arrays.asList("清水寺", "浅草寺")));

		moreOf(sights);
		click(sights, R.id.head_right);
		// The city picker must be started for a result carrying the SIGHT category. Its answer is
		// fed back directly with result code 200 and a name and code, as the picker would send it.
		IntentForResult city = shadowOf(sights).getNextStartedActivityForResult();
		assertEquals("SIGHT", city.intent.getStringExtra("companyCategory"));
		shadowOf(sights).receiveResult(city.intent, 200, new Intent().putExtra("name", "京都(Kyoto)").putExtra("code", "JP075"));
		// The header keeps only the name before the bracket, so 京都(Kyoto) shows as 京都.
		assertEquals("京都", text(sights, R.id.head_right_text));
		until(() -> texts(list, R.id.charter_list_item_name).equals(Arrays.asList("清水寺")));

		// After the city filter the list has one row, and clicking its inner linear layout is what
		// opens the detail.
		rows(list).get(0).findViewById(R.id.charter_list_item_linear).performClick();
		AttractionsDetailsActivity detail = started(sights, AttractionsDetailsActivity.class);
		until(() -> text(detail, R.id.attractions_details_activity_name).equals("清水寺"));
		assertEquals("秋季(11月)", text(detail, R.id.attractions_details_activity_time));
		LinearLayout tags = detail.findViewById(R.id.attractions_details_activity_tags);
		assertEquals("红叶", ((TextView) tags.getChildAt(1).findViewById(R.id.tags_item_text)).getText().toString());
		assertEquals(3, ((LinearLayout) detail.findViewById(R.id.forum_viewpager_viewGroup)).getChildCount());
	}

	/** Loads the next page, which is empty: a later category or city shows its own first page. */
	private static void moreOf(AttractionsActivity sights) {
		// onLoadMore is called directly instead of scrolling the list to the end.
		sights.onLoadMore();
		until(() -> "暂无更多数据".equals(ShadowToast.getTextOfLatestToast()));
		// Clearing the toast record makes the next call's until wait for a new toast and not match
		// this one.
		ShadowToast.reset();
	}
}
