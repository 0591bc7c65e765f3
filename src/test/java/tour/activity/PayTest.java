/*
 * Exercises payment and shop-order placement against the fake server and the PayClient switch.
 * Service orders are paid on CouponsBuyActivity, where payment fails until PayClient.setPaid(true)
 * is called, and the server order's state is then checked. Shop orders start on
 * ShopOrderSureActivity with an address and a goods list, are created as unpaid, and are then
 * paid. They can also be paid from ProductBuyActivity built from the order list. Several tests
 * keep the server's JsonObject for an order and re-read it after payment, relying on it reflecting
 * later changes.
 */
package tour.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zn.TourGuideApp.R;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import pay.PayClient;
import tour.JobTest;
import tour.bean.GoodsBean;
import tour.bean.ProductsBean;
import tour.bean.UserBean;
import tour.util.JsonUtil;
import tour.util.SyncHttp;

public class PayTest extends JobTest {

	private static String couponOrder(UserBean u) throws Exception {
		// Two coupons are ordered, and the id of the new order comes back.
		return order(u, "/api/v1/systemCoupon/order", "id", "cp1", "quantity", "2");
	}

	/** A shipping address of the user added through the server as the address screen adds it: the answer. */
	private static String address(UserBean u, String address, String name, String preferred) {
		// The address is posted as JSON for the user, and the raw answer is returned, from which
		// callers can read the new address id.
		return SyncHttp.post(server.url() + "/api/shop/shippingAddress/" + u.accountId, "{\"accountId\":\"" + u.accountId
				+ "\",\"address\":\"" + address + "\",\"name\":\"" + name + "\",\"phoneNumber\":\"" + u.phoneNumber
				+ "\",\"preferred\":\"" + preferred + "\"}", u);
	}

	/** The order screen as the cart opens it for num of the matcha biscuits (sku sp1_sku1 at 49). */
	private static Activity orderSure(String num, String amount) {
		// The screen reads the goods list and the amount as separate extras, so the amount is
		// passed as given rather than worked out here.
		ArrayList<GoodsBean> list = new ArrayList<GoodsBean>();
		GoodsBean g = new GoodsBean();
		g.name = "抹茶夹心饼干(抹茶)";
		g.price = "49";
		g.seq = "sp1_sku1";
		g.num = num;
		list.add(g);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ShopOrderSureActivity.class);
		i.putExtra("list", list);
		i.putExtra("amount", amount);
		return Robolectric.buildActivity(ShopOrderSureActivity.class, i).setup().get();
	}

	private static Intent payIntent(String orderId) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CouponsBuyActivity.class);
		i.putExtra("name", "银座海鲜寿司100元代金券");
		i.putExtra("pri", "170.0");
		i.putExtra("orderId", orderId);
		i.putExtra("title", "订单支付");
		return i;
	}

	@Test
	public void unpaidServiceOrderStaysUnpaid() throws Exception {
		UserBean u = loggedInUser("13900000001", "secret1");
		String orderId = couponOrder(u);
		// Without setPaid(true), paying ends in the not-completed toast, and the order stays
		// ORDERED and unpaid.
		Activity a = Robolectric.buildActivity(CouponsBuyActivity.class, payIntent(orderId)).setup().get();
		assertEquals("￥170.0", ((TextView) a.findViewById(R.id.coupons_buy_activity_pri)).getText().toString());
		a.findViewById(R.id.coupons_buy_activity_sure).performClick();
		until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		JsonObject order = server.accounts.get(u.accountId).list("orders").get(0);
		assertEquals("ORDERED", order.get("orderState").getAsString());
		assertFalse(order.get("paid").getAsBoolean());
	}

	@Test
	public void paidServiceOrderReturns200() throws Exception {
		UserBean u = loggedInUser("13900000002", "secret1");
		String orderId = couponOrder(u);
		// Turning payment success on before the screen is built makes the next payment succeed.
		PayClient.setPaid(true);
		Intent i = payIntent(orderId);
		i.putExtra("type", "1");
		Activity a = Robolectric.buildActivity(CouponsBuyActivity.class, i).setup().get();
		// The check2 option selects the payment method before confirming.
		a.findViewById(R.id.coupons_buy_activity_check2).performClick();
		a.findViewById(R.id.coupons_buy_activity_sure).performClick();
		until(a::isFinishing);
		// With type 1, a successful payment finishes the screen with result 200.
		assertEquals(200, shadowOf(a).getResultCode());
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		JsonObject order = server.accounts.get(u.accountId).list("orders").get(0);
		assertEquals("PAY_SUCCESS", order.get("orderState").getAsString());
		assertTrue(order.get("paid").getAsBoolean());
	}

	@Test
	public void shopOrderIsMadeAndPaid() throws Exception {
		UserBean u = loggedInUser("13900000003", "secret1");
		address(u, "东京都新宿区1-2-3", "张三", "true");
		// Three biscuits at 49 give 147.00, the amount that is passed in and then shown as the
		// total.
		Activity a = orderSure("3", "147.00");
		TextView addr = a.findViewById(R.id.addr_manger_list_item_addr);
		// The preferred address is loaded from the server after the screen opens.
		until(() -> addr.getText().toString().equals("东京都新宿区1-2-3"));
		TextView total = a.findViewById(R.id.shop_order_sure_activity_zj_pri);
		assertEquals("￥147.00", total.getText().toString());
		((EditText) a.findViewById(R.id.shop_order_sure_activity_ly_edit)).setText("请尽快发货");
		a.findViewById(R.id.shop_order_sure_activity_payBtn).performClick();
		// peek waits without consuming, and the following get takes the recorded intent for the
		// pay screen.
		until(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
		Intent pay = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("147.00", pay.getStringExtra("pri"));
		// The shop order is already on the server, unpaid, before any payment happens.
		JsonObject order = server.accounts.get(u.accountId).list("shopOrders").get(0);
		assertEquals("NOT_PAID", order.get("status").getAsString());
		assertEquals("147.00", order.get("totalAmount").getAsString());

		PayClient.setPaid(true);
		Activity b = Robolectric.buildActivity(CouponsBuyActivity.class, pay).setup().get();
		b.findViewById(R.id.coupons_buy_activity_check3).performClick();
		b.findViewById(R.id.coupons_buy_activity_sure).performClick();
		until(b::isFinishing);
		// The same order object read before payment now reads PAID and carries a trade number.
		assertEquals("PAID", order.get("status").getAsString());
		assertFalse(order.get("tradeNo").getAsString().isEmpty());
	}

	@Test
	public void unpaidShopOrderPaidFromItsList() throws Exception {
		UserBean u = loggedInUser("13900000004", "secret1");
		// The address id is read from the answer and used to place a shop order directly on the
		// server.
		String addrId = JsonParser.parseString(address(u, "首尔", "李四", "true")).getAsJsonObject().get("id").getAsString();
		SyncHttp.post(server.url() + "/api/shop/order", "{\"shippingAddressId\":\"" + addrId + "\",\"point\":\"0\",\"note\":\"\",\"items\":[{\"skuId\":\"sp1_sku2\",\"quantity\":\"1\"}]}",
				u);
		// The order list is fetched and parsed as the app parses it, so ProductBuyActivity gets
		// real order beans.
		ArrayList<ProductsBean> list = new ArrayList<ProductsBean>(JsonUtil.getShopOrderListData(
				SyncHttp.httpGet(server.url() + "/api/shop/order", "", u)));
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ProductBuyActivity.class);
		i.putExtra("list", list);
		Activity a = Robolectric.buildActivity(ProductBuyActivity.class, i).setup().get();
		a.findViewById(R.id.coupons_buy_activity_sure).performClick();
		until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
		JsonObject order = server.accounts.get(u.accountId).list("shopOrders").get(0);
		assertEquals("NOT_PAID", order.get("status").getAsString());
		PayClient.setPaid(true);
		// The same button is pressed again after payment is switched on; this time it succeeds and
		// finishes the screen.
		a.findViewById(R.id.coupons_buy_activity_sure).performClick();
		until(a::isFinishing);
		assertEquals("PAID", order.get("status").getAsString());
	}

	@Test
	public void pointsAreDeducted() throws Exception {
		UserBean u = loggedInUser("13900000005", "secret1");
		JsonObject pt = new JsonObject();
		pt.addProperty("name", "奖励");
		pt.addProperty("num", 300);
		pt.addProperty("createTime", "2024-01-01 00:00:00");
		// 300 points are added straight to the account so that 250 of them can be spent.
		server.accounts.get(u.accountId).list("points").add(pt);
		address(u, "大阪", "王五", "false");
		Activity a = orderSure("1", "49.0");
		TextView totalPoint = a.findViewById(R.id.shop_order_sure_activity_total_print);
		until(() -> totalPoint.getText().length() > 0);
		((EditText) a.findViewById(R.id.shop_order_sure_activity_integral_edit)).setText("250");
		TextView total = a.findViewById(R.id.shop_order_sure_activity_zj_pri);
		assertEquals("￥56.50", total.getText().toString());
		a.findViewById(R.id.shop_order_sure_activity_payBtn).performClick();
		until(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
		JsonObject order = server.accounts.get(u.accountId).list("shopOrders").get(0);
		assertEquals("56.50", order.get("totalAmount").getAsString());
		// Spending 250 of the 300 points leaves 50 on the server once the order is placed.
		assertEquals(50, server.accounts.get(u.accountId).pointTotal());
		// Cancelling the pay screen sends the user to the shop orders list with type 1 and
		// finishes the order screen.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals("tour.activity.MyShopOrderActivity", next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("type"));
		assertTrue(a.isFinishing());
	}
}
