/*
 * Opens SearchResultActivity with a keyword extra and checks the company names it lists, the
 * detail screen a row opens, and the toast for a keyword with no match.
 */
package tour.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.zn.TourGuideApp.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import tour.JobTest;

public class SearchResultTest extends JobTest {

	private static SearchResultActivity search(String keyword) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class).putExtra("keyword", keyword);
		return Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
	}

	@Test
	public void keywordFindsCompaniesByNameOrAreaAndOpensTheirDetail() {
		SearchResultActivity ramen = search("拉面");
		ListView list = ramen.findViewById(R.id.search_result_activity_listView);
		// Names are compared in order as whole lists, so any extra, missing or reordered result
		// fails.
		until(() -> texts(list, R.id.search_list_item_name).equals(Arrays.asList("新宿一番拉面")));
		ListView ginza = search("银座").findViewById(R.id.search_result_activity_listView);
		// Some of the five 银座 results match by area rather than by a name containing the keyword.
		until(() -> texts(ginza, R.id.search_list_item_name).equals(Arrays.asList("银座海鲜寿司", "银座抹茶甜品屋",
				"东京湾景酒店", "东京观光服务中心", "东京健康管理中心")));
		// The tapped row belongs to the first search, whose screen is still alive, and its detail
		// must carry companyId c102.
		rows(list).get(0).findViewById(R.id.search_list_item_linear1).performClick();
		assertEquals("c102", started(ramen, MerchantsDetailActivity.class).getIntent().getStringExtra("companyId"));
		search("火锅");
		// A keyword with no match shows the 暂无数据 toast.
		until(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
	}
}
