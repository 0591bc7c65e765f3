/*
 * Walks the hotel flow in one test. A price and star filter is set through MyPriceActivity's
 * result. The search list is filtered and sorted, and hotels are shown on the map. Then the flow
 * goes from merchant detail through room and room type to the booking form, whose calendar popup
 * is driven by tapDay. The booking form is checked for its empty-date toast, a cancelled date
 * choice, the two-night price and adding and removing guests. Last, the order stored on the server
 * for the logged-in account is checked.
 */
package tour.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.google.gson.JsonObject;
import com.zn.TourGuideApp.R;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tour.JobTest;
import tour.activity.DishesDetailActivity;
import tour.activity.HotelTypeActivity;
import tour.activity.JdYdActivity;
import tour.activity.MainActivity;
import tour.activity.MapActivity;
import tour.activity.MerchantsDetailActivity;
import tour.activity.MyPriceActivity;
import tour.activity.SearchAccomActivity;
import tour.adapter.AccomListAdapter;

public class AccomTest extends JobTest {

	/** Taps a day in the booking calendar (turning to the next month when the day is not in the month shown). */
	private static void tapDay(View popup, LocalDate day) {
		// The month label is split on 年 and 月, so a label like 2025年3月 gives the year in part 0
		// and the month in part 1.
		String[] shown = ((TextView) popup.findViewById(R.id.popupwindow_calendar_month)).getText().toString().split("年|月");
		LocalDate first = LocalDate.of(Integer.parseInt(shown[0]), Integer.parseInt(shown[1]), 1);
		// Only one month forward is ever turned, so the day must be in the shown month or the
		// next.
		if (day.getMonthValue() != first.getMonthValue()) {
			popup.findViewById(R.id.popupwindow_calendar_next_month).performClick();
			first = first.plusMonths(1);
		}
		// The grid starts on the Sunday on or before the 1st: getValue gives Monday 1 to Sunday 7,
		// and % 7 makes Sunday 0. For a month starting on Wednesday, the 10th is 12 days from that
		// Sunday, so i is 12, giving row 1 + 12 / 7 = 2 and column 12 % 7 = 5. The + 1 skips child
		// 0 of the calendar group.
		int i = (int) ChronoUnit.DAYS.between(first.minusDays(first.getDayOfWeek().getValue() % 7), day);
		((ViewGroup) ((ViewGroup) popup.findViewById(R.id.popupwindow_calendar)).getChildAt(1 + i / 7)).getChildAt(i % 7).performClick();
	}

	@Test
	public void hotelIsSearchedFilteredAndItsRoomBookedForTwoNights() throws Exception {
		String accountId = loggedInUser("13600000001", "secret1").accountId;
		MainActivity main = japanHome();
		click(main, R.id.bottom_view_accom);
		// Opening the accommodation tab first shows a dialog, and its album button must be clicked
		// before the tab's views exist.
		ShadowDialog.getLatestDialog().findViewById(R.id.album).performClick();
		until(() -> main.findViewById(R.id.accom_fragment_star) != null);
		click(main, R.id.accom_fragment_star);
		IntentForResult priceIntent = shadowOf(main).getNextStartedActivityForResult();
		// MyPriceActivity is built from the exact intent main asked to start, and its result code
		// and intent are handed back through receiveResult as the system would.
		Activity price = Robolectric.buildActivity(MyPriceActivity.class, priceIntent.intent).setup().get();
		((EditText) price.findViewById(R.id.my_price_activity_low_pri)).setText("400");
		((EditText) price.findViewById(R.id.my_price_activity_high_pri)).setText("1500");
		click(price, R.id.my_price_activity_star5);
		click(price, R.id.my_price_activity_sureBtn);
		shadowOf(main).receiveResult(priceIntent.intent, shadowOf(price).getResultCode(), shadowOf(price).getResultIntent());
		// The tab label joins both prices with the chosen star level, confirming the result was
		// read.
		assertEquals("￥400-￥1500/五星", text(main, R.id.accom_fragment_starText));
		click(main, R.id.coupons_choose_activity_query);

		SearchAccomActivity search = started(main, SearchAccomActivity.class);
		ListView list = search.findViewById(R.id.search_accom_activity_listView);
		until(() -> texts(list, R.id.collection_list_item_name).equals(Arrays.asList("东京湾景酒店", "新宿商务酒店")));
		chooseFilter(search, R.id.choose_item_type, "经济型酒店", null);
		until(() -> texts(list, R.id.collection_list_item_name).equals(Arrays.asList("新宿商务酒店")));
		chooseFilter(search, R.id.choose_item_type, "全部", null);
		chooseFilter(search, R.id.choose_item_px, "按价格排序", "升序排列");
		until(() -> texts(list, R.id.collection_list_item_name).equals(Arrays.asList("新宿商务酒店", "东京湾景酒店")));
		// 选了商圈，打开站点不选就关掉，刷新后仍按商圈筛选
		chooseFilter(search, R.id.choose_item_sq, "新宿", null);
		until(() -> texts(list, R.id.collection_list_item_name).equals(Arrays.asList("新宿商务酒店")));
		// The station popup is opened and closed without a choice, then a refresh must still apply
		// the 新宿 trading area.
		click(search, R.id.choose_item_zd);
		popup().performClick();
		AccomListAdapter hotels = (AccomListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// The current list object is kept so until can tell when onRefresh has replaced it;
		// asserting on the rows before that could pass on the old data.
		List<?> shown = hotels.getAll();
		search.onRefresh();
		until(() -> hotels.getAll() != shown);
		assertEquals(Arrays.asList("新宿商务酒店"), texts(list, R.id.collection_list_item_name));
		chooseFilter(search, R.id.choose_item_sq, "全部", null);
		until(() -> texts(list, R.id.collection_list_item_name).equals(Arrays.asList("新宿商务酒店", "东京湾景酒店")));

		// 地图：酒店的标记，信息窗进入商家详情
		click(search, R.id.head_right);
		MapActivity map = started(search, MapActivity.class);
		AMap amap = ((MapView) map.findViewById(R.id.mapView)).getMap();
		until(() -> amap.markers.size() == 3);
		// Hotel marker titles start with the id followed by an ampersand, so c201& picks exactly
		// c201 and not an id that merely begins with c201.
		amap.onMarkerClickListener.onMarkerClick(amap.markers.stream().filter(m -> m.getTitle().startsWith("c201&")).findFirst().get());
		click(map, R.id.collection_list_item_linears);
		assertEquals("c201", started(map, MerchantsDetailActivity.class).getIntent().getStringExtra("companyId"));

		// 商家详情 -> 房间 -> 房型 -> 预订
		rows(list).get(1).findViewById(R.id.collection_list_item_linears).performClick();
		MerchantsDetailActivity hotel = started(search, MerchantsDetailActivity.class);
		// 1280起 is the lowest room price, and it is the per-night price used in the booking below.
		until(() -> text(hotel, R.id.detail_head_item_pri).equals("1280起"));
		rows((ListView) hotel.findViewById(R.id.merchants_detail_activity_listView)).get(0).performClick();
		DishesDetailActivity room = started(hotel, DishesDetailActivity.class);
		click(room, R.id.dishes_detail_activity_ydBtn);
		HotelTypeActivity types = started(room, HotelTypeActivity.class);
		ListView typeList = types.findViewById(R.id.hotel_type_activity_listView);
		until(() -> texts(typeList, R.id.hotel_type_list_item_name).equals(Arrays.asList("不含早餐", "含双人早餐")));
		rows(typeList).get(0).findViewById(R.id.hotel_type_list_item_ydBtn).performClick();
		JdYdActivity book = started(types, JdYdActivity.class);
		until(() -> text(book, R.id.jdyd_activity_jdts).startsWith("酒店提示：入住时间15:00以后"));

		click(book, R.id.jdyd_activity_button);
		// Submitting before a date is chosen only toasts, and no order is made.
		assertEquals("请选择入住时间", ShadowToast.getTextOfLatestToast());
		LocalDate night = LocalDate.now().plusDays(3);
		// If the night three days ahead falls within the fixed window the code checks, it is moved
		// to the first day after it, so the test does not depend on the day it runs.
		if (!night.isBefore(LocalDate.of(2026, 12, 31)) && night.isBefore(LocalDate.of(2027, 1, 3))) {
			night = LocalDate.of(2027, 1, 3); // 2027-01-01、02 无房
		}
		// 选了又取消，不留下日期
		click(book, R.id.jdyd_activity_date_choose);
		tapDay(popup(), night);
		// Tapping the same day again cancels the selection, so confirming leaves the date field
		// empty.
		tapDay(popup(), night);
		popup().findViewById(R.id.popupwindow_calendar_bt_enter).performClick();
		assertEquals("", text(book, R.id.jdyd_activity_time_text));
		click(book, R.id.jdyd_activity_date_choose);
		tapDay(popup(), night);
		tapDay(popup(), night.plusDays(1));
		popup().findViewById(R.id.popupwindow_calendar_bt_enter).performClick();
		// The field holds check-in and check-out joined by a comma.
		assertEquals(night + "," + night.plusDays(1), text(book, R.id.jdyd_activity_time_text));
		// One night is chosen but the price shows 2560.0, twice the 1280 per-night price.
		assertEquals("不含早餐(￥2560.0)", text(book, R.id.jdyd_activity_jd_name));

		((EditText) book.findViewById(R.id.jdyd_activity_con_name)).setText("王明");
		((EditText) book.findViewById(R.id.jdyd_activity_con_phone)).setText("13600000001");
		((EditText) book.findViewById(R.id.jdyd_activity_con_email)).setText("wang@example.com");
		// The form already holds one guest row, so one click gives the two rows filled below.
		click(book, R.id.jdyd_activity_add_per);
		ViewGroup guests = book.findViewById(R.id.jdyd_activity_linear);
		for (int i = 0; i < 2; i++) {
			((EditText) guests.getChildAt(i).findViewById(R.id.jdyd_activity_rz_name)).setText("王明李华".substring(2 * i, 2 * i + 2));
			((EditText) guests.getChildAt(i).findViewById(R.id.jdyd_activity_rz_hz)).setText("E1234567" + i);
		}
		// 再加一位，删掉中间的李华
		click(book, R.id.jdyd_activity_add_per);
		((EditText) guests.getChildAt(2).findViewById(R.id.jdyd_activity_rz_name)).setText("张三");
		((EditText) guests.getChildAt(2).findViewById(R.id.jdyd_activity_rz_hz)).setText("E12345672");
		// Each guest row reuses the add_per id for its own button; clicking it in row 1 removes
		// that row, which is what the order check confirms.
		guests.getChildAt(1).findViewById(R.id.jdyd_activity_add_per).performClick();
		click(book, R.id.jdyd_activity_button);
		until(book::isFinishing);
		assertEquals("预定成功", ShadowToast.getTextOfLatestToast());
		// The newest order is read straight from the server account; its type id, price and
		// check-in date must match the choices made above.
		JsonObject order = server.accounts.get(accountId).list("orders").get(0);
		assertEquals("ht1 2560 " + night, order.get("hotelTypeId").getAsString() + " " + order.get("productPrice").getAsString()
				+ " " + order.get("checkinDate").getAsString());
		assertTrue(order.get("stays").toString().contains("张三"));
		assertFalse(order.get("stays").toString().contains("李华"));
	}
}
