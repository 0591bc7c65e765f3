/*
 * Covers the user's order screens backed by the fake server. Orders are placed through JobTest's
 * order helper and paid through its pay helper. MyOrderActivity is then opened with a type extra,
 * and its visible tab's list is read through shown. Taps on rows lead to the per-category detail
 * screens, where paying, reviewing, deleting and the displayed fields are checked. The last test
 * rebuilds the orders screen after visiting every tab to check that the list and single visible
 * tab survive recreation.
 */
package tour.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.zn.TourGuideApp.R;

import java.time.LocalDate;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.OrderApi;
import tour.JobTest;
import tour.bean.UserBean;
import tour.util.SyncHttp;

/** My orders: the lists by category and state, and the order details (pay, go review, delete). */
public class MyOrderTest extends JobTest {

	/** MyOrderActivity as the My page opens it (type 0 all, 1 unpaid, 3 not reviewed). */
	private static MyOrderActivity orders(int type) {
		// The type extra picks which orders and title the screen opens with, as the My page passes
		// it.
		return Robolectric.buildActivity(MyOrderActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				MyOrderActivity.class).putExtra("type", type)).setup().get();
	}

	/** The list of the tab shown. */
	private static ListView shown(MyOrderActivity a) {
		// The tabs live as children of one container, and only the tab being shown is VISIBLE.
		ViewGroup tabs = a.findViewById(R.id.my_order_activity_fragment);
		// The search runs backwards from the last child and returns the first visible one, so with
		// several visible the later one wins.
		int i = tabs.getChildCount() - 1;
		while (tabs.getChildAt(i).getVisibility() != View.VISIBLE) {
			i--;
		}
		return tabs.getChildAt(i).findViewById(R.id.my_order_all_fragment_listView);
	}

	/**
	 * The row index counts data rows as returned by rows, and the click lands on the view with the
	 * given id inside that row.
	 */
	private static void tap(ListView list, int row, int id) {
		rows(list).get(row).findViewById(id).performClick();
	}

	@Test
	public void ordersAreListedByCategoryAndStatePaidFromTheListAndReviewed() throws Exception {
		UserBean u = loggedInUser("13930000001", "secret1");
		// order returns the new order's id, which is used later to match the pay and review
		// intents.
		String food = order(u, "/api/v1/logon/order/restaurant", "id", "p1", "quantity", "2");
		order(u, "/api/v1/systemCoupon/order", "id", "cp1", "quantity", "1");
		MyOrderActivity all = orders(0);
		assertEquals("全部订单", text(all, R.id.head_title));
		// Both orders are listed, the coupon placed second coming first.
		until(() -> texts(shown(all), R.id.my_order_list_item_type).equals(List.of("优惠券", "美食")));
		// The food tab narrows the list to the restaurant order.
		click(all, R.id.my_order_activity_food);
		until(() -> texts(shown(all), R.id.my_order_list_item_name).equals(List.of("特上寿司套餐")));

		MyOrderActivity unpaid = orders(1);
		assertEquals("待付款订单", text(unpaid, R.id.head_title));
		until(() -> texts(shown(unpaid), R.id.my_order_list_item_zf).equals(List.of("未支付", "未支付")));
		// Row 1 is the food order, so its pay button must carry that order's id and amount.
		tap(shown(unpaid), 1, R.id.my_order_list_item_zf);
		Intent payScreen = shadowOf(unpaid).getNextStartedActivity();
		assertEquals(food, payScreen.getStringExtra("orderId"));
		assertEquals("760", payScreen.getStringExtra("pri"));
		pay(payScreen);

		// After the food order is paid, the not-reviewed list holds only it, in the paid state.
		MyOrderActivity toReview = orders(3);
		until(() -> texts(shown(toReview), R.id.my_order_list_item_state).equals(List.of("已支付")));
		tap(shown(toReview), 0, R.id.my_order_list_item_linear);
		Intent review = shadowOf(toReview).getNextStartedActivity();
		assertEquals(CommentActivity.class.getName(), review.getComponent().getClassName());
		assertEquals(food, review.getStringExtra("orderId"));
		// The review screen gets the company of the ordered product as well as the order id.
		assertEquals("c101", review.getStringExtra("companyId"));
	}

	@Test
	public void paidCouponOrderGoesToReview() throws Exception {
		UserBean u = loggedInUser("13930000004", "secret1");
		String coupon = order(u, "/api/v1/systemCoupon/order", "id", "cp1", "quantity", "1");
		Intent details = new Intent(RuntimeEnvironment.getApplication(), CouponsOrderDetailsActivity.class)
				.putExtra("orderId", coupon);
		// The details screen loads the order by id from the intent, so it is rebuilt from the same
		// intent after paying to show the new state.
		CouponsOrderDetailsActivity couponOrder = Robolectric.buildActivity(CouponsOrderDetailsActivity.class, details).setup().get();
		until(() -> text(couponOrder, R.id.coupons_order_details_activity_state).equals("已下单"));
		click(couponOrder, R.id.coupons_order_details_activity_zf);
		pay(shadowOf(couponOrder).getNextStartedActivity());
		CouponsOrderDetailsActivity paid = Robolectric.buildActivity(CouponsOrderDetailsActivity.class, details).setup().get();
		until(() -> text(paid, R.id.coupons_order_details_activity_state).equals("已支付"));
		// Once paid, the pay button turns into the review button and opens CommentActivity for the
		// same order.
		assertEquals("去评价", text(paid, R.id.coupons_order_details_activity_zf));
		click(paid, R.id.coupons_order_details_activity_zf);
		CommentActivity review = started(paid, CommentActivity.class);
		assertEquals(coupon, review.getIntent().getStringExtra("orderId"));
	}

	@Test
	public void orderDetailsShowTheOrderPayGoReviewAndDelete() throws Exception {
		UserBean u = loggedInUser("13930000002", "secret1");
		LocalDate day = LocalDate.now().plusDays(10);
		// Four orders are created: charter, coupon, hotel and food. The list shows them newest
		// first, which fixes the row indexes used below (food 0, hotel 1, coupon 2, charter 3).
		order(u, "/api/v1/logon/familyTravel/order", "productId", "ch1", "startDate", day.toString(), "endDate",
				day.plusDays(1).toString(), "descr", "成田机场接机", "quantity", "2");
		String coupon = order(u, "/api/v1/systemCoupon/order", "id", "cp1", "quantity", "1");
		// The hotel booking is posted straight to the server with its guest and invoice data,
		// which the hotel details must show.
		SyncHttp.post(server.url() + "/api/v1/logon/appointment/hotelWithType?accountId=" + u.accountId + "&token="
				+ u.token, "{\"hotelTypeId\":\"ht1\",\"dates\":[\"" + day + "\"],\"accountName\":\"张三\",\"accountTelephone\":"
				+ "\"13930000002\",\"stays\":[{\"name\":\"张三\",\"englishName\":\"ZHANG SAN\",\"passport\":\"E1234567\"}],"
				+ "\"isInvoice\":\"1\",\"invoiceTitle\":\"某某公司\",\"invoiceAddress\":\"上海\"}");
		order(u, "/api/v1/logon/order/restaurant", "id", "p1", "quantity", "2");
		MyOrderActivity all = orders(0);
		ListView list = shown(all);
		// All four must load before the rows are tapped by index.
		until(() -> rows(list).size() == 4);

		// 美食：未付款去支付，付款后去评价
		tap(list, 0, R.id.my_order_list_item_linear);
		FoodOrderDetailsActivity food = started(all, FoodOrderDetailsActivity.class);
		until(() -> text(food, R.id.accom_order_details_activity_state).equals("已下单"));
		assertEquals("银座海鲜寿司", text(food, R.id.reservation_activity_com_name));
		assertEquals("2份", text(food, R.id.reservation_activity_fenshu));
		click(food, R.id.reservation_activity_zf);
		pay(shadowOf(food).getNextStartedActivity());
		// The food details are rebuilt from the same intent so that the paid state is read fresh
		// from the server.
		FoodOrderDetailsActivity paid = Robolectric.buildActivity(FoodOrderDetailsActivity.class, food.getIntent()).setup().get();
		until(() -> text(paid, R.id.accom_order_details_activity_state).equals("已支付"));
		assertTrue(text(paid, R.id.reservation_activity_code).matches("[0-9]{10}")); // 付款后显示券号
		click(paid, R.id.reservation_activity_zf);
		CommentActivity comment = started(paid, CommentActivity.class);
		((EditText) comment.findViewById(R.id.my_price_activity_content)).setText("很新鲜");
		click(comment, R.id.my_price_activity_sureBtn);
		until(comment::isFinishing);
		// Handing the comment screen's result back to the details screen with code 200 hides the
		// review button.
		shadowOf(paid).receiveResult(comment.getIntent(), 200, shadowOf(comment).getResultIntent());
		assertEquals(View.GONE, paid.findViewById(R.id.reservation_activity_zf).getVisibility());
		// The submitted review appears in the user's own review list under the restaurant's name.
		MyCommentActivity mine = Robolectric.buildActivity(MyCommentActivity.class).setup().get();
		ListView reviews = mine.findViewById(R.id.my_comment_activity_listView);
		until(() -> texts(reviews, R.id.comment_list_item_content).equals(List.of("很新鲜")));
		assertEquals("银座海鲜寿司", texts(reviews, R.id.comment_list_item_name).get(0));

		// 酒店：入住人与发票
		tap(list, 1, R.id.my_order_list_item_linear);
		AccomOrderDetailsActivity hotel = started(all, AccomOrderDetailsActivity.class);
		until(() -> text(hotel, R.id.accom_order_details_activity_num).equals("1人"));
		assertEquals("ZHANG SAN", text(hotel, R.id.accom_order_list_item_en_name));
		assertEquals("某某公司", text(hotel, R.id.accom_order_details_activity_tt));

		// 优惠券：打开优惠券详情，删除订单
		tap(list, 2, R.id.my_order_list_item_linear);
		CouponsOrderDetailsActivity couponOrder = started(all, CouponsOrderDetailsActivity.class);
		until(() -> text(couponOrder, R.id.coupons_order_details_activity_name).equals("银座海鲜寿司100元代金券"));
		click(couponOrder, R.id.coupons_order_details_activity_com_name_rela);
		CouponsDetailsActivity couponDetail = started(couponOrder, CouponsDetailsActivity.class);
		until(() -> text(couponDetail, R.id.detail_head_item_name).equals("银座海鲜寿司100元代金券"));
		// Delete is pressed on the coupon order screen, not on the coupon details opened from it
		// just before.
		click(couponOrder, R.id.coupons_order_details_activity_del);
		until(couponOrder::isFinishing);
		assertEquals(120, shadowOf(couponOrder).getResultCode());
		// After deletion the server no longer finds the coupon order for this account.
		assertNull(OrderApi.findOrder(server.accounts.get(u.accountId), coupon));

		// 包车：显示并去支付
		tap(list, 3, R.id.my_order_list_item_linear);
		CharterOrderDetailsActivity charter = started(all, CharterOrderDetailsActivity.class);
		// The charter total shows a currency sign, while the price passed to payment at the end
		// carries none.
		until(() -> text(charter, R.id.charter_order_details_activity_pri).equals("￥2400"));
		assertEquals("成田机场接机", text(charter, R.id.charter_order_details_activity_bz));
		assertEquals(day.plusDays(1).toString(), text(charter, R.id.charter_order_details_activity_endText));
		click(charter, R.id.charter_order_details_activity_zf);
		assertEquals("2400", shadowOf(charter).getNextStartedActivity().getStringExtra("pri"));
	}

	/** Turned or restored, the unpaid orders screen still lists the unpaid orders, one tab at a time. */
	@Test
	public void recreatedOrdersScreenKeepsItsListAndShowsOneTab() throws Exception {
		UserBean u = loggedInUser("13930000003", "secret1");
		String food = order(u, "/api/v1/logon/order/restaurant", "id", "p1", "quantity", "2");
		order(u, "/api/v1/systemCoupon/order", "id", "cp1", "quantity", "1");
		// Paying the food order directly leaves the coupon as the only unpaid order.
		pay(new Intent(RuntimeEnvironment.getApplication(), CouponsBuyActivity.class).putExtra("orderId", food)
				.putExtra("pri", "760"));
		ActivityController<MyOrderActivity> controller = Robolectric.buildActivity(MyOrderActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class).putExtra("type", 1)).setup();
		// Every tab is clicked, ending on the all tab, so each tab has been created before the
		// screen is rebuilt.
		for (int tab : new int[] { R.id.my_order_activity_food, R.id.my_order_activity_zs, R.id.my_order_activity_yhq,
				R.id.my_order_activity_family, R.id.my_order_activity_ticket, R.id.my_order_activity_yl,
				R.id.my_order_activity_all }) {
			click(controller.get(), tab);
		}
		// recreate destroys and rebuilds the screen as a configuration change would.
		MyOrderActivity again = controller.recreate().get();
		until(() -> texts(shown(again), R.id.my_order_list_item_type).equals(List.of("优惠券")));
		ViewGroup tabs = again.findViewById(R.id.my_order_activity_fragment);
		int visible = 0;
		for (int i = 0; i < tabs.getChildCount(); i++) {
			visible += tabs.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		// After recreation all seven tabs exist, but exactly one may be showing, and it still
		// lists the coupon as unpaid.
		assertEquals(7, tabs.getChildCount());
		assertEquals(1, visible);
	}
}
