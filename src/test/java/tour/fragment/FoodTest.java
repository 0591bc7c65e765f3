/*
 * Covers the restaurant side against the test server. The food tab and the stand-alone food screen
 * are tested for filtering by type, sort, trading area, station, keyword and city. The sushi bar's
 * detail is tested for favourites, sharing, photos, dishes and reviews. A dish is bought and paid,
 * then reviewed. A table is booked at a time set in the picker. sushiBar builds the detail the way
 * a list row would, so several tests start from the same screen. Tests that need a user log in
 * with their own phone number, so orders and favourites from one test never reach another's
 * account.
 */
package tour.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TimePicker;

import com.google.gson.JsonObject;
import com.zn.TourGuideApp.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pay.PayClient;
import server.UserAccount;
import tour.JobTest;
import tour.activity.CommentActivity;
import tour.activity.CouponsBuyActivity;
import tour.activity.DishesDetailActivity;
import tour.activity.FoodActivity;
import tour.activity.ImageListActivity;
import tour.activity.MainActivity;
import tour.activity.MaxImgActivity;
import tour.activity.MerchantsDetailActivity;
import tour.activity.ReservationActivity;

public class FoodTest extends JobTest {

	@Test
	public void foodTabListsTheCitysRestaurantsByFilterSortKeywordAndCity() {
		MainActivity main = japanHome();
		click(main, R.id.bottom_view_food);
		ListView list = main.findViewById(R.id.food_fragment_listView);
		// 默认按人均价格升序
		until(() -> texts(list, R.id.collection_list_item_name).equals(
				Arrays.asList("银座抹茶甜品屋", "新宿一番拉面", "浅草天妇罗屋", "银座海鲜寿司")));
		// Filters stack: type 日本料理 drops the sweets shop, and the sort then orders the remaining
		// three by rating, highest first.
		chooseFilter(main, R.id.choose_item_type, "日本料理", null);
		chooseFilter(main, R.id.choose_item_px, "好评排序", "降序排列");
		until(() -> texts(list, R.id.collection_list_item_name).equals(Arrays.asList("银座海鲜寿司", "新宿一番拉面", "浅草天妇罗屋")));
		chooseFilter(main, R.id.choose_item_sq, "新宿", null);
		until(() -> texts(list, R.id.collection_list_item_name).equals(Arrays.asList("新宿一番拉面")));
		// Choosing a station must reset the trading area, which the next line checks by its label
		// going back to 全部.
		chooseFilter(main, R.id.choose_item_zd, "浅草站", null);
		until(() -> texts(list, R.id.collection_list_item_name).equals(Arrays.asList("浅草天妇罗屋")));
		assertEquals("全部", text(main, R.id.choose_item_sq));
		chooseFilter(main, R.id.choose_item_type, "全部", null);
		chooseFilter(main, R.id.choose_item_zd, "东京站", null);
		until(() -> texts(list, R.id.collection_list_item_name).equals(Arrays.asList("银座抹茶甜品屋")));
		chooseFilter(main, R.id.choose_item_zd, "全部", null);
		((EditText) main.findViewById(R.id.food_activity_edit)).setText("抹茶");
		click(main, R.id.food_fragment_searchBtn);
		until(() -> texts(list, R.id.collection_list_item_name).equals(Arrays.asList("银座抹茶甜品屋")));
		((EditText) main.findViewById(R.id.food_activity_edit)).setText("");
		click(main, R.id.food_fragment_location_choose);
		IntentForResult city = shadowOf(main).getNextStartedActivityForResult();
		// The city picker is opened for the RESTAURANT category; the reply is injected with code
		// 200 as the picker would send it.
		assertEquals("RESTAURANT", city.intent.getStringExtra("companyCategory"));
		shadowOf(main).receiveResult(city.intent, 200, new Intent().putExtra("name", "大阪(Osaka)").putExtra("code", "JP06"));
		assertEquals("大阪", text(main, R.id.food_fragment_location_text));
		// A new city drops all Tokyo rows and lists only Osaka's restaurants.
		until(() -> texts(list, R.id.collection_list_item_name).equals(Arrays.asList("梅田和牛烧肉", "心斋桥章鱼烧")));
	}

	/** The sushi bar's detail, opened as a row of the food list opens it. */
	private static MerchantsDetailActivity sushiBar() {
		// The extras copy what a food-list row puts in the intent. The header price and image come
		// from them, so 人均：380 is checked without waiting.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MerchantsDetailActivity.class)
				.putExtra("companyId", "c101").putExtra("pri", "380").putExtra("name", "银座海鲜寿司")
				.putExtra("imageUrl", server.url() + "/img/c101_1.png").putExtra("title", "银座海鲜寿司");
		MerchantsDetailActivity detail = Robolectric.buildActivity(MerchantsDetailActivity.class, intent).setup().get();
		until(() -> text(detail, R.id.detail_head_item_name).equals("银座海鲜寿司"));
		return detail;
	}

	@Test
	public void restaurantDetailIsFavouritedSharedAndShowsPhotosDishesAndReviews() throws Exception {
		UserAccount account = server.accounts.get(loggedInUser("13700000001", "secret1").accountId);
		MerchantsDetailActivity detail = sushiBar();
		assertEquals("人均：380", text(detail, R.id.detail_head_item_pri));
		click(detail, R.id.head_right_two);
		// Favouriting toggles: the first click adds one favourite on the server, the second
		// removes it.
		until(() -> account.list("favorites").size() == 1 && "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		click(detail, R.id.head_right_two);
		until(() -> account.list("favorites").isEmpty());
		click(detail, R.id.head_right);
		popup().findViewById(R.id.share_item_view_weixin).performClick();
		// Sharing to WeChat is rewarded on the server, and the account total must reach 10 points.
		until(() -> account.pointTotal() == 10);

		click(detail, R.id.detail_head_item_img_num_linear);
		ImageListActivity images = started(detail, ImageListActivity.class);
		GridView grid = images.findViewById(R.id.image_list_activity_grid);
		until(() -> rows(grid).size() == 3);
		rows(grid).get(1).findViewById(R.id.image_grid_item_img).performClick();
		// Clicking grid cell 1 opens the large image with the second photo's URL.
		assertEquals(server.url() + "/img/c101_2.png", started(images, MaxImgActivity.class).getIntent().getStringExtra("url"));

		ListView products = detail.findViewById(R.id.merchants_detail_activity_listView);
		assertEquals(Arrays.asList("特上寿司套餐", "金枪鱼大腹寿司"), texts(products, R.id.detail_list_item_name));
		rows(products).get(1).performClick();
		DishesDetailActivity dish = started(detail, DishesDetailActivity.class);
		assertEquals("￥120", text(dish, R.id.dishes_detail_activity_pri));
		ListView reviews = dish.findViewById(R.id.dishes_detail_activity_listView);
		// The dish screen loads its photo grid and reviews separately, so both are awaited
		// together before posting.
		until(() -> rows((GridView) dish.findViewById(R.id.dishes_detail_activity_grid)).size() == 2 && rows(reviews).size() >= 2);
		((EditText) dish.findViewById(R.id.dishes_detail_activity_comEdit)).setText("大腹很新鲜");
		click(dish, R.id.dishes_detail_activity_send);
		until(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(texts(reviews, R.id.comment_list_item_content).contains("大腹很新鲜"));
		// A review sent from the dish page is stored for product p2 with an empty orderId, since
		// no order is involved.
		assertTrue(server.data.get("reviews").toString().contains("\"productId\":\"p2\",\"orderId\":\"\""));
	}

	@Test
	public void boughtDishIsPaidThenReviewed() throws Exception {
		UserAccount account = server.accounts.get(loggedInUser("13700000002", "secret1").accountId);
		MerchantsDetailActivity detail = sushiBar();
		rows((ListView) detail.findViewById(R.id.merchants_detail_activity_listView)).get(0)
				.findViewById(R.id.detail_list_item_ydBtn).performClick();
		View quantity = popup();
		((EditText) quantity.findViewById(R.id.coupons_buy_num_item_edit)).setText("0");
		// A quantity of 0 is refused with a toast, and no order screen is started.
		quantity.findViewById(R.id.coupons_buy_num_item_sure).performClick();
		assertEquals("购买的份数不能为空或小于0", ShadowToast.getTextOfLatestToast());
		int toasts = ShadowToast.shownToastCount();
		((EditText) quantity.findViewById(R.id.coupons_buy_num_item_edit)).setText("12345678901");
		quantity.findViewById(R.id.coupons_buy_num_item_sure).performClick();
		// An eleven-digit quantity also ends with one more toast and nothing started; only the
		// count is checked here.
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		((EditText) quantity.findViewById(R.id.coupons_buy_num_item_edit)).setText("2");
		quantity.findViewById(R.id.coupons_buy_num_item_sure).performClick();
		until(() -> shadowOf(detail).peekNextStartedActivity() != null);
		Activity buy = started(detail, CouponsBuyActivity.class);
		Intent pay = buy.getIntent();
		// Two of the 380 set give 760.0, and the order id passed to payment must be the one the
		// server just stored.
		assertEquals("特上寿司套餐 760.0 订单支付", pay.getStringExtra("name") + " " + pay.getStringExtra("pri") + " " + pay.getStringExtra("title"));
		JsonObject order = account.list("orders").get(0);
		assertEquals(order.get("orderId").getAsString(), pay.getStringExtra("orderId"));

		// Payment is switched to succeed before confirming, so the stored order ends as
		// PAY_SUCCESS.
		PayClient.setPaid(true);
		click(buy, R.id.coupons_buy_activity_sure);
		until(buy::isFinishing);
		assertEquals("PAY_SUCCESS", order.get("orderState").getAsString());

		// 订单详情以 companyId、orderId 打开评价
		CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				CommentActivity.class).putExtra("companyId", "c101").putExtra("orderId", pay.getStringExtra("orderId"))).setup().get();
		// Submitting with no text is refused first; stars and text are then filled in before the
		// second submit.
		click(comment, R.id.my_price_activity_sureBtn);
		assertEquals("评价的内容不能为空", ShadowToast.getTextOfLatestToast());
		click(comment, R.id.my_price_activity_star3);
		((EditText) comment.findViewById(R.id.my_price_activity_content)).setText("寿司好吃，服务热情");
		click(comment, R.id.my_price_activity_sureBtn);
		until(comment::isFinishing);
		assertEquals(200, shadowOf(comment).getResultCode());
		assertTrue(order.get("reviewed").getAsBoolean());
		// A freshly built detail shows the new review first in its footer list, proving the server
		// kept it.
		assertEquals("寿司好吃，服务热情", texts(sushiBar().findViewById(R.id.comment_foot_item_listView), R.id.comment_list_item_content).get(0));
	}

	/** Picks the first-level entry of a food filter tab, then checks the restaurants listed. */
	private static void filterShows(Activity screen, int tab, String entry, String... names) {
		chooseFilter(screen, tab, entry, null);
		ListView list = screen.findViewById(R.id.food_fragment_listView);
		until(() -> texts(list, R.id.collection_list_item_name).equals(Arrays.asList(names)));
	}

	/** A new city (as CityChooseOneActivity answers) for the food tab or screen. */
	private static void newCity(Activity screen, String name, String code) {
		// The caller must have just clicked the city chooser, so a started-for-result intent is
		// waiting to be answered.
		IntentForResult city = shadowOf(screen).getNextStartedActivityForResult();
		shadowOf(screen).receiveResult(city.intent, 200, new Intent().putExtra("name", name).putExtra("code", code));
	}

	@Test
	public void foodTabKeepsTheChosenTradingAreaUntilTheCityChanges() {
		MainActivity main = japanHome();
		click(main, R.id.bottom_view_food);
		ListView list = main.findViewById(R.id.food_fragment_listView);
		until(() -> rows(list).size() == 4);
		filterShows(main, R.id.choose_item_sq, "新宿", "新宿一番拉面");
		// the station tab opened and closed unchosen, then a search for 抹茶 in 新宿
		click(main, R.id.choose_item_zd);
		popup().performClick();
		((EditText) main.findViewById(R.id.food_activity_edit)).setText("抹茶");
		click(main, R.id.food_fragment_searchBtn);
		// The condition also accepts the unfiltered result, so the next line can tell a kept 新宿
		// filter (no rows) from a dropped one.
		until(() -> rows(list).isEmpty() || texts(list, R.id.collection_list_item_name).contains("银座抹茶甜品屋"));
		assertEquals(0, rows(list).size());
		assertEquals("新宿", text(main, R.id.choose_item_sq));

		((EditText) main.findViewById(R.id.food_activity_edit)).setText("");
		click(main, R.id.food_fragment_location_choose);
		newCity(main, "大阪(Osaka)", "JP06");
		until(() -> texts(list, R.id.collection_list_item_name).equals(Arrays.asList("心斋桥章鱼烧", "梅田和牛烧肉")));
		// A new city resets the trading area to 全部.
		assertEquals("全部", text(main, R.id.choose_item_sq));
	}

	@Test
	public void foodScreenFiltersByTradingAreaOrStationAndDropsThemForANewCity() {
		japanHome();
		FoodActivity food = Robolectric.buildActivity(FoodActivity.class).setup().get();
		ListView list = food.findViewById(R.id.food_fragment_listView);
		until(() -> rows(list).size() == 4);
		filterShows(food, R.id.choose_item_sq, "新宿", "新宿一番拉面");
		// Going back to 全部 restores all four in the default order, so one area choice does not
		// stick.
		filterShows(food, R.id.choose_item_sq, "全部", "银座海鲜寿司", "新宿一番拉面", "浅草天妇罗屋", "银座抹茶甜品屋");
		filterShows(food, R.id.choose_item_zd, "浅草站", "浅草天妇罗屋");
		click(food, R.id.food_fragment_location_choose);
		newCity(food, "大阪(Osaka)", "JP06");
		until(() -> texts(list, R.id.collection_list_item_name).equals(Arrays.asList("梅田和牛烧肉", "心斋桥章鱼烧")));
		// After the city change, the trading-area list must offer the new city's areas, such as
		// 心斋桥.
		filterShows(food, R.id.choose_item_sq, "心斋桥", "心斋桥章鱼烧");
	}

	@Test
	public void tableIsBookedAtTheTimePickedFromTheOneShown() throws Exception {
		loggedInUser("13700000003", "secret1");
		ReservationActivity booking = Robolectric.buildActivity(ReservationActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ReservationActivity.class).putExtra("productId", "p1")
						.putExtra("name", "特上寿司套餐").putExtra("pri", "380").putExtra("id", "c101")).setup().get();
		// The first time field starts with a shown hour and minute, and the picker must open on
		// those same values.
		String[] shown = text(booking, R.id.reservation_activity_time1).split(":");
		click(booking, R.id.reservation_activity_time1);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		TimePicker picker = dialog.findViewById(R.id.time_picker);
		assertEquals(Integer.valueOf(shown[0]), picker.getCurrentHour());
		assertEquals(Integer.valueOf(shown[1]), picker.getCurrentMinute());
		picker.setCurrentHour(18);
		picker.setCurrentMinute(30);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button's result is posted to the main looper, so idling it is needed before
		// the field shows 18:30.
		shadowOf(booking.getMainLooper()).idle();
		assertEquals("18:30", text(booking, R.id.reservation_activity_time1));

		((EditText) booking.findViewById(R.id.reservation_activity_buy_num)).setText("2");
		click(booking, R.id.reservation_activity_zf);
		// With the party size still empty, submitting is refused with this toast even though a
		// quantity was entered.
		assertEquals("人数不能小于0", ShadowToast.getTextOfLatestToast());
		((EditText) booking.findViewById(R.id.reservation_activity_num)).setText("4");
		click(booking, R.id.reservation_activity_zf);
		until(() -> shadowOf(booking).peekNextStartedActivity() != null);
		assertEquals("特上寿司套餐", started(booking, CouponsBuyActivity.class).getIntent().getStringExtra("name"));
	}
}
