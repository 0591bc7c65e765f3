/*
 * These tests walk the booking paths for charters, flight tickets and medical services against the
 * test server. Charters are listed for the remembered city, paged, refiltered by a city result fed
 * back through the city helper, then booked from the detail form, which must create exactly one
 * order and pass its id to the payment screen. Ticket and medical details are opened from
 * TicketActivity by type and also directly by bean; calling the vendor records a consult order of
 * the matching product category. A detail that fails to load must not dial at all.
 */
package tour.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.zn.TourGuideApp.R;

import java.time.LocalDate;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import tour.JobTest;
import tour.bean.TicketBean;
import tour.bean.UserBean;
import tour.util.UserInfoUtil;

/** Charters: list by city, detail, booking; flight tickets and medical: detail and consult by phone. */
public class CharterTicketTest extends JobTest {

	@Test
	public void charterOfTheChosenCityIsBookedAndGoesToPayment() throws Exception {
		UserBean u = loggedInUser("13910000001", "secret1");
		// Remembering the country code JP is what scopes the first charter page to Japan.
		UserInfoUtil.rememberCityCode(RuntimeEnvironment.getApplication(), "JP");
		CharterActivity charters = Robolectric.buildActivity(CharterActivity.class).setup().get();
		ListView list = charters.findViewById(R.id.charter_activity_listView);
		// The first page holds three charters; the next page is empty, which shows the "no more
		// data" toast instead of clearing the list.
		until(() -> rows(list).size() == 3);
		charters.onLoadMore();
		until(() -> "暂无更多数据".equals(ShadowToast.getTextOfLatestToast()));

		// 换城市：从第一页起只列该城市的包车，没有包车的城市列表为空
		city(charters, "京都(Kyoto)", "JP075");
		// Kyoto has no charters, so the list restarts from page one and ends up empty with the "no
		// data" toast.
		until(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, rows(list).size());
		city(charters, "大阪(Osaka)", "JP06");
		until(() -> texts(list, R.id.charter_list_item_name).equals(List.of("大阪-京都一日包车")));
		// The header shows the city name without its parenthesised English part, so 大阪(Osaka)
		// becomes 大阪.
		assertEquals("大阪", text(charters, R.id.head_right_text));

		rows(list).get(0).findViewById(R.id.charter_list_item_linear).performClick();
		CharterDetailsActivity d = started(charters, CharterDetailsActivity.class);
		until(() -> text(d, R.id.charter_details_activity_name).equals("大阪-京都一日包车"));
		assertEquals("1500", text(d, R.id.charter_details_activity_pri));
		((EditText) d.findViewById(R.id.charter_details_activity_hbh)).setText("NH919");
		((EditText) d.findViewById(R.id.charter_details_activity_jjsj)).setText("10:00");
		((EditText) d.findViewById(R.id.charter_details_activity_mbd)).setText("京都");
		((EditText) d.findViewById(R.id.charter_details_activity_rs)).setText("3");
		click(d, R.id.charter_details_activity_linear2);
		((EditText) d.findViewById(R.id.charter_details_activity_time)).setText("1天");
		((EditText) d.findViewById(R.id.charter_details_activity_loca)).setText("关西机场");
		((EditText) d.findViewById(R.id.charter_details_activity_bc_rs)).setText("2");
		click(d, R.id.charter_details_activity_phone);
		// The phone row starts a tel: intent carrying the vendor's number as shown on the detail.
		assertEquals("tel:03-5321-4401", shadowOf(d).getNextStartedActivity().getDataString());
		click(d, R.id.charter_details_activity_buy);
		until(() -> shadowOf(d).peekNextStartedActivity() != null);
		// The pause gives a second, unwanted order request time to reach the server before the
		// orders are counted.
		Thread.sleep(500); // 一次点击只下一单
		assertEquals(1, server.accounts.get(u.accountId).list("orders").size());

		Intent pay = shadowOf(d).getNextStartedActivity();
		assertEquals(CouponsBuyActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("家庭包车预定", pay.getStringExtra("title"));
		JsonObject order = server.accounts.get(u.accountId).list("orders").get(0);
		assertEquals(order.get("orderId").getAsString(), pay.getStringExtra("orderId"));
		// startTime defaults to today's date in ISO form, since the form never sets one.
		assertEquals(LocalDate.now().toString(), order.get("startTime").getAsString());
		// descr joins the entered fields in form order with no separators: NH919 + 10:00 + 京都 + 3
		// + 1天 + 关西机场 + 2.
		assertEquals("NH91910:00京都31天关西机场2", order.get("descr").getAsString());
	}

	/**
	 * Stands in for the city picker without building it: checks that the request asks for
	 * family-travel companies, then returns result code 200 with the chosen name and code.
	 */
	private static void city(CharterActivity charters, String name, String code) {
		click(charters, R.id.head_right);
		Intent city = shadowOf(charters).getNextStartedActivity();
		assertEquals("FAMILY_TRAVEL", city.getStringExtra("companyCategory"));
		shadowOf(charters).receiveResult(city, 200, new Intent().putExtra("name", name).putExtra("code", code));
	}

	@Test
	public void ticketAndMedicalDetailsCallTheVendorAndRecordTheConsult() throws Exception {
		UserBean u = loggedInUser("13910000002", "secret1");
		UserInfoUtil.rememberCityCode(RuntimeEnvironment.getApplication(), "JP");
		// Each row holds the type extra, the expected product name, the vendor phone and the
		// productCategory the consult must record.
		String[][] kinds = { { "1", "上海-东京 往返特价机票", "021-6300-5501", "FLIGHT_TICKET" },
				{ "2", "东京精密体检套餐", "03-3281-6601", "HEALTH" } };
		List<JsonObject> orders = server.accounts.get(u.accountId).list("orders");
		for (String[] k : kinds) {
			TicketActivity tickets = Robolectric.buildActivity(TicketActivity.class,
					new Intent(RuntimeEnvironment.getApplication(), TicketActivity.class).putExtra("type", k[0])).setup().get();
			ListView list = tickets.findViewById(R.id.ticket_activity_listView);
			until(() -> rows(list).size() > 0);
			rows(list).get(0).findViewById(R.id.charter_list_item_linear).performClick();
			TicketDetailActivity d = started(tickets, TicketDetailActivity.class);
			until(() -> text(d, R.id.ticket_detail_activity_name).equals(k[1]));
			assertEquals(k[2], text(d, R.id.ticket_detail_activity_phone));
			click(d, R.id.ticket_detail_activity_zx);
			Intent call = shadowOf(d).getNextStartedActivity();
			assertEquals(Intent.ACTION_CALL, call.getAction());
			assertEquals("tel:" + k[2], call.getDataString());
			// A consult is recorded asynchronously as an order, so the test waits for the newest
			// order to carry this kind's category.
			until(() -> orders.size() > 0 && orders.get(orders.size() - 1).get("productCategory").getAsString().equals(k[3]));
		}

		// 医疗详情的另一形式，以详情页的参数打开
		TicketBean hs = new TicketBean();
		hs.id = "hs3";
		MedicalCareActivity m = Robolectric.buildActivity(MedicalCareActivity.class, new Intent(RuntimeEnvironment
				.getApplication(), MedicalCareActivity.class).putExtra("bean", hs).putExtra("type", "2")).setup().get();
		// Opened with a bean and type 2, the screen loads the detail for id hs3 itself instead of
		// taking it from a list.
		until(() -> text(m, R.id.ticket_detail_activity_name).equals("皮肤管理疗程"));
		click(m, R.id.ticket_detail_activity_zx);
		Intent call = shadowOf(m).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:02-545-6602", call.getDataString());
		// Two consults from the loop plus this one make three orders, and the newest names this
		// product.
		until(() -> orders.size() == 3);
		assertEquals("皮肤管理疗程", orders.get(2).get("productName").getAsString());

		// 详情没有加载成功（已下架），咨询不拨号
		hs.id = "hs9";
		// Resetting toasts makes shownToastCount count only what the hs9 screen shows, so the wait
		// ends on its load failure.
		ShadowToast.reset();
		MedicalCareActivity gone = Robolectric.buildActivity(MedicalCareActivity.class, new Intent(RuntimeEnvironment
				.getApplication(), MedicalCareActivity.class).putExtra("bean", hs).putExtra("type", "2")).setup().get();
		until(() -> ShadowToast.shownToastCount() > 0);
		click(gone, R.id.ticket_detail_activity_zx);
		// Without a loaded detail there is no number, so consult starts no call at all.
		assertNull(shadowOf(gone).getNextStartedActivity());
	}
}
