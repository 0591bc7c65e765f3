package tour.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.ListView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.zn.TourGuideApp.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

import tour.JobTest;

public class SurroundTest extends JobTest {

	@Test
	public void nearbyRestaurantsByCategoryAndSortOnTheMapAndToTheirDetail() {
		MainActivity main = japanHome();
		GridView grid = main.findViewById(R.id.index_fragment_grid);
		rows(grid).get(5).findViewById(R.id.index_grid_item_linear).performClick();
		SurroundActivity near = Robolectric.buildActivity(SurroundActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		ListView list = near.findViewById(R.id.s_all_fragment_listView);
		until(() -> texts(list, R.id.search_list_item_name).equals(
				Arrays.asList("银座海鲜寿司", "新宿一番拉面", "浅草天妇罗屋", "银座抹茶甜品屋")));

		click(near, R.id.search_fragment_all);
		tapItem((ListView) popup().findViewById(R.id.type_item_listView), R.id.choose_list_item_name, "小吃甜品");
		until(() -> texts(list, R.id.search_list_item_name).equals(Arrays.asList("银座抹茶甜品屋")));
		click(near, R.id.search_fragment_all);
		tapItem((ListView) popup().findViewById(R.id.type_item_listView), R.id.choose_list_item_name, "全部");
		until(() -> rows(list).size() == 4);
		click(near, R.id.search_fragment_sort);
		popup().findViewById(R.id.distance_item_rela2).performClick();
		assertEquals("好评排序", text(near, R.id.search_fragment_sort_text));
		until(() -> texts(list, R.id.search_list_item_name).equals(
				Arrays.asList("银座海鲜寿司", "新宿一番拉面", "浅草天妇罗屋", "银座抹茶甜品屋")));
		click(near, R.id.search_fragment_sort);
		popup().findViewById(R.id.distance_item_rela3).performClick(); // 离我最近
		until(() -> texts(list, R.id.search_list_item_name).equals(
				Arrays.asList("银座抹茶甜品屋", "银座海鲜寿司", "浅草天妇罗屋", "新宿一番拉面")));
		click(near, R.id.search_fragment_sort);
		popup().findViewById(R.id.distance_item_rela4).performClick(); // 人均最低
		until(() -> texts(list, R.id.search_list_item_name).equals(
				Arrays.asList("银座抹茶甜品屋", "新宿一番拉面", "浅草天妇罗屋", "银座海鲜寿司")));

		click(near, R.id.head_right);
		MapActivity map = started(near, MapActivity.class);
		AMap amap = ((MapView) map.findViewById(R.id.mapView)).getMap();
		until(() -> amap.markers.size() == 5); // 4 家餐厅和我的位置

		rows(list).get(1).findViewById(R.id.search_list_item_linear1).performClick();
		assertEquals("c102", started(near, MerchantsDetailActivity.class).getIntent().getStringExtra("companyId"));
	}
}
