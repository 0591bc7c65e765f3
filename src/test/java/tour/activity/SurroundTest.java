/*
 * Exercises the nearby-restaurants screen reached from the sixth home tile. The tests filter it by
 * category through a popup list, sort it three ways, show it on the map and open a row's merchant
 * detail. Two further tests change the shared server data before the screen loads, and restore it
 * in finally so later tests see the original four restaurants. One adds restaurants to force a
 * second page. The other gives a restaurant a name containing an ampersand.
 */
package tour.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.ListView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zn.TourGuideApp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import tour.JobTest;

public class SurroundTest extends JobTest {

	@Test
	public void nearbyRestaurantsByCategoryAndSortOnTheMapAndToTheirDetail() {
		MainActivity main = japanHome();
		GridView grid = main.findViewById(R.id.index_fragment_grid);
		rows(grid).get(5).findViewById(R.id.index_grid_item_linear).performClick();
		SurroundActivity near = started(main, SurroundActivity.class);
		ListView list = near.findViewById(R.id.s_all_fragment_listView);
		until(() -> texts(list, R.id.search_list_item_name).equals(
				Arrays.asList("银座海鲜寿司", "新宿一番拉面", "浅草天妇罗屋", "银座抹茶甜品屋")));

		click(near, R.id.search_fragment_all);
		// The category popup lists its entries by name; tapItem picks the row whose
		// choose_list_item_name matches.
		tapItem((ListView) popup().findViewById(R.id.type_item_listView), R.id.choose_list_item_name, "小吃甜品");
		until(() -> texts(list, R.id.search_list_item_name).equals(Arrays.asList("银座抹茶甜品屋")));
		click(near, R.id.search_fragment_all);
		tapItem((ListView) popup().findViewById(R.id.type_item_listView), R.id.choose_list_item_name, "全部");
		// Choosing 全部 must bring back all four rows, so a category choice does not stick.
		until(() -> rows(list).size() == 4);
		click(near, R.id.search_fragment_sort);
		// Each sort option is its own row in the popup, so the tests click rela2, rela3 and rela4
		// by id and check the list order after each.
		popup().findViewById(R.id.distance_item_rela2).performClick();
		// The sort tab's label changes at once, while the list reorders only later, so the label
		// is asserted without waiting.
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

		// Under 人均最低 the order is 银座抹茶甜品屋, 新宿一番拉面, 浅草天妇罗屋, 银座海鲜寿司. Row 1 is therefore 新宿一番拉面,
		// whose id c102 the detail intent must carry.
		rows(list).get(1).findViewById(R.id.search_list_item_linear1).performClick();
		assertEquals("c102", started(near, MerchantsDetailActivity.class).getIntent().getStringExtra("companyId"));
	}

	@Test
	public void aCategoryChosenAfterMorePagesListsItsFirstPage() {
		// seven more ramen shops in Tokyo: eleven restaurants, a page of ten and one more
		JsonArray companies = server.data.getAsJsonArray("companies");
		List<JsonObject> more = new ArrayList<JsonObject>();
		for (int i = 1; i <= 7; i++) {
			// deepCopy gives each clone its own object; without it the seven entries would share
			// one id and name.
			JsonObject c = server.find("companies", "c102").deepCopy();
			c.addProperty("id", "c19" + i);
			c.addProperty("name", "新宿拉面" + i + "号店");
			more.add(c);
			companies.add(c);
		}
		try {
			japanHome();
			SurroundActivity near = Robolectric.buildActivity(SurroundActivity.class).setup().get();
			ListView list = near.findViewById(R.id.s_all_fragment_listView);
			// With eleven restaurants, the first page stops at ten rows.
			until(() -> rows(list).size() == 10);
			near.onLoadMore();
			until(() -> rows(list).size() == 11);
			click(near, R.id.search_fragment_sort); // opening the sort list loads the first page again
			// The drop back from eleven to ten rows proves the sort tab reloaded page one and
			// discarded the appended page.
			until(() -> rows(list).size() == 10);
			// Clicking the popup itself closes it without choosing a sort.
			popup().performClick();
			near.onLoadMore();
			until(() -> rows(list).size() == 11);
			click(near, R.id.search_fragment_all);
			tapItem((ListView) popup().findViewById(R.id.type_item_listView), R.id.choose_list_item_name, "小吃甜品");
			// A category chosen after paging must list only its own match, not ten stale rows plus
			// one.
			until(() -> texts(list, R.id.search_list_item_name).equals(Arrays.asList("银座抹茶甜品屋")));
		} finally {
			for (JsonObject c : more) {
				companies.remove(c);
			}
		}
	}

	@Test
	public void mapShowsARestaurantNamedWithAnAmpersand() {
		JsonObject sweets = server.find("companies", "c104");
		// The name is changed on the live server object, so finally writes the original name back.
		sweets.addProperty("name", "Matcha & Sweets");
		try {
			japanHome();
			SurroundActivity near = Robolectric.buildActivity(SurroundActivity.class).setup().get();
			ListView list = near.findViewById(R.id.s_all_fragment_listView);
			until(() -> texts(list, R.id.search_list_item_name).contains("Matcha & Sweets"));
			click(near, R.id.head_right);
			MapActivity map = started(near, MapActivity.class);
			AMap amap = ((MapView) map.findViewById(R.id.mapView)).getMap();
			until(() -> amap.markers.size() == 5);
			// Marker titles begin with the company id, and in AccomTest with the id followed by an
			// ampersand. A name that also contains one must still reach the info panel whole.
			Marker marker = amap.markers.stream().filter(m -> m.getTitle().startsWith("c104")).findFirst().get();
			amap.onMarkerClickListener.onMarkerClick(marker);
			assertEquals("Matcha & Sweets", text(map, R.id.collection_list_item_name));
			assertEquals("银座", text(map, R.id.collection_list_item_location));
		} finally {
			// Restores the exact original name, which other tests in this class assert on.
			sweets.addProperty("name", "银座抹茶甜品屋");
		}
	}
}
