/*
 * These tests cover city selection: the home header opens CityChooseOneActivity for result, which
 * lists hot cities in a header grid and all cities grouped by pinyin initial, with a letter bar
 * for jumping. The picked city is returned with result code 200, fed back to the home screen, and
 * saved as the area code. A second test writes the city file directly to check names that have no
 * letter initial, that each row returns its own city, and that an empty list still closes the
 * waiting dialog.
 */
package tour.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.zn.TourGuideApp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import tour.JobTest;
import tour.app.Configs;
import tour.bean.CityData;
import tour.util.FileReadWriteUtil;
import tour.util.UserInfoUtil;

public class CityChooseTest extends JobTest {

	@Test
	public void homeHeaderCityOpensHotGridAndPinyinListAndShowsThePickedCity() {
		MainActivity main = japanHome();

		click(main, R.id.head_left);
		ShadowActivity.IntentForResult choose = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(CityChooseOneActivity.class.getName(), choose.intent.getComponent().getClassName());
		// Request code 100 is what the home screen matches when the picked city comes back.
		assertEquals(100, choose.requestCode);
		CityChooseOneActivity cities = Robolectric.buildActivity(CityChooseOneActivity.class, choose.intent).setup().get();
		ListView list = (ListView) cities.findViewById(R.id.listview);
		// The list is filled asynchronously; more than one entry means city rows have arrived
		// beyond the header.
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);

		// 热门城市在列表头部的格子里，全部城市按拼音排在下面
		GridView hot = (GridView) list.findViewById(R.id.city_grid_item_grid);
		List<String> hotNames = new ArrayList<String>();
		for (int i = 0; i < hot.getAdapter().getCount(); i++) {
			hotNames.add(((CityData) hot.getAdapter().getItem(i)).Title);
		}
		assertEquals(Arrays.asList("东京(Tokyo)", "大阪(Osaka)", "京都(Kyoto)"), hotNames);
		List<String> names = new ArrayList<String>();
		List<String> letters = new ArrayList<String>();
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			CityData city = (CityData) list.getAdapter().getItem(i);
			names.add(city.Title);
			letters.add(city.letter);
		}
		// Rows are sorted by the pinyin of the name: 大阪 (Da) and 东京 (Dong) both fall under D, then
		// F, J, M and Z.
		assertEquals(Arrays.asList("大阪(Osaka)", "东京(Tokyo)", "福冈(Fukuoka)", "京都(Kyoto)", "名古屋(Nagoya)", "札幌(Sapporo)"),
				names);
		assertEquals(Arrays.asList("D", "D", "F", "J", "M", "Z"), letters);

		// 按住字母条上的 M，列表跳到名古屋
		View bar = cities.findViewById(R.id.letter);
		// The bar is split into 27 equal slots, so y is the middle of slot index 13; with a height
		// of 270 that gives 270 × 13.5 / 27 = 135.
		float y = bar.getHeight() * (13 + 0.5f) / 27; // "#", A..Z：M 是第 14 个
		long now = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
		shadowOf(cities.getMainLooper()).idle();
		assertEquals("M", text(cities, R.id.nowletter));
		// 名古屋 is the fifth city row, so its position is the header count plus 4.
		assertEquals(list.getHeaderViewsCount() + 4, list.getSelectedItemPosition());
		// The ACTION_UP releases the bar so no touch stays held for later steps.
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y, 0));

		// 在列表里选大阪，回到首页头部
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		assertEquals(200, shadowOf(cities).getResultCode());
		Intent picked = shadowOf(cities).getResultIntent();
		assertEquals("大阪(Osaka)", picked.getStringExtra("name"));
		assertTrue(cities.isFinishing());
		// The same intent the home screen sent is returned with the result, so it matches request
		// code 100.
		shadowOf(main).receiveResult(choose.intent, 200, picked);
		shadowOf(main.getMainLooper()).idle();
		assertEquals("大阪", text(main, R.id.head_left_text));
		// The picked code is also stored as the area code, which later screens read.
		assertEquals(picked.getStringExtra("code"), UserInfoUtil.getAreaCodeData(main).code);
	}

	@Test
	public void citiesNotStartingWithALetterAreListedOnceUnderHashAndEachRowReturnsItsOwnCity() {
		// The file replaces the cached city list; さいたま has no pinyin initial, so it tests the #
		// group.
		FileReadWriteUtil.writeFileSdcardFile(Configs.FILE_PATH, "/city", "{\"areas\":["
				+ "{\"code\":\"JP01\",\"name\":\"东京\",\"parentCode\":\"JP\",\"hot\":true},"
				+ "{\"code\":\"JP11\",\"name\":\"さいたま\",\"parentCode\":\"JP\",\"hot\":false},"
				+ "{\"code\":\"JP02\",\"name\":\"大阪\",\"parentCode\":\"JP\",\"hot\":false}]}");
		CityChooseOneActivity cities = Robolectric.buildActivity(CityChooseOneActivity.class).setup().get();
		ListView list = (ListView) cities.findViewById(R.id.listview);
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		List<String> rows = new ArrayList<String>();
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			CityData city = (CityData) list.getAdapter().getItem(i);
			rows.add(city.letter + " " + city.Title);
		}
		// The name with no letter initial is listed once, first, under #; 大阪 comes before 东京
		// within D as in the first test.
		assertEquals(Arrays.asList("# さいたま", "D 大阪", "D 东京"), rows);
		// Header count plus 1 is the second city row, so the result must carry 大阪 and JP02, not a
		// neighbouring row's city.
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		assertEquals("大阪", shadowOf(cities).getResultIntent().getStringExtra("name"));
		assertEquals("JP02", shadowOf(cities).getResultIntent().getStringExtra("code"));

		// 没有城市时，等待框关闭
		FileReadWriteUtil.writeFileSdcardFile(Configs.FILE_PATH, "/city", "{\"areas\":[]}");
		// An empty area list gives no rows, but the loading dialog must still be dismissed.
		Robolectric.buildActivity(CityChooseOneActivity.class).setup();
		until(() -> !ShadowDialog.getLatestDialog().isShowing());
	}
}
