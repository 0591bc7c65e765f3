/*
 * These tests cover the coupon mall and related forms. The mall helper remembers the country code
 * and waits for the first three coupons, after which pick opens a filter popup, taps a label and
 * waits for the expected names. The buying test follows a coupon through detail, quantity, order
 * creation, payment and the user's coupon list, checking that price and quantity agree at every
 * step. A coupon that fails to load blocks the pictures screen, and the hotel form turns the price
 * and star picked on MyPriceActivity into its search extras.
 */
package tour.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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
import tour.bean.CouponBean;
import tour.bean.UserBean;
import tour.util.UserInfoUtil;

/** The coupon mall: filters, search, buying a coupon; the user's coupons; the hotel search form with price and star. */
public class CouponsTest extends JobTest {
	/**
	 * Names of the three coupons the server lists for Japan, used to check filter and sort results
	 * by name.
	 */
	private static final String SUSHI = "银座海鲜寿司100元代金券", DRUG = "银座药妆店满500减50券", PARK = "大阪主题乐园门票优惠券";

	/**
	 * Each test gets a fresh mall scoped to JP and already showing its full first page of three
	 * coupons.
	 */
	private static CouponsActivity mall() {
		UserInfoUtil.rememberCityCode(RuntimeEnvironment.getApplication(), "JP");
		CouponsActivity mall = Robolectric.buildActivity(CouponsActivity.class).setup().get();
		until(() -> rows((ListView) mall.findViewById(R.id.coupons_activity_listView)).size() == 3);
		return mall;
	}

	/**
	 * Clicking a filter button opens a popup list; tapping the label there must leave exactly the
	 * given names in the list.
	 */
	private static void pick(CouponsActivity mall, int button, String label, List<String> shown) {
		click(mall, button);
		tapItem((ListView) popup().findViewById(R.id.type_item_listView), R.id.choose_list_item_name, label);
		until(() -> texts((ListView) mall.findViewById(R.id.coupons_activity_listView), R.id.coupons_new_list_item_name)
				.equals(shown));
	}

	@Test
	public void couponsAreFilteredByCategorySortedAndSearched() {
		CouponsActivity mall = mall();
		assertEquals(List.of(SUSHI, PARK, DRUG), texts((ListView) mall.findViewById(R.id.coupons_activity_listView),
				R.id.coupons_new_list_item_name));
		mall.onLoadMore(); // 下一页为空：再筛选时从第一页起
		until(() -> "暂无更多数据".equals(ShadowToast.getTextOfLatestToast()));
		pick(mall, R.id.coupons_activity_menu, "购物", List.of(DRUG));
		pick(mall, R.id.coupons_activity_menu, "全部", List.of(SUSHI, PARK, DRUG));
		// Ascending price puts the shopping coupon first and the sushi coupon last, the reverse of
		// its place in the default order.
		pick(mall, R.id.search_fragment_sort, "价格由低到高", List.of(DRUG, PARK, SUSHI));
		// Picking 美食 keeps only the sushi coupon.
		pick(mall, R.id.search_fragment_all, "美食", List.of(SUSHI));
		((EditText) mall.findViewById(R.id.coupons_activity_search_edit)).setText("寿司");
		click(mall, R.id.coupons_activity_search);
		// The keyword search narrows the list to the single sushi coupon.
		until(() -> rows((ListView) mall.findViewById(R.id.coupons_activity_listView)).size() == 1);
	}

	@Test
	public void couponIsBoughtPaidAndShownInMyCoupons() throws Exception {
		UserBean u = loggedInUser("13920000001", "secret1");
		CouponsActivity mall = mall();
		rows((ListView) mall.findViewById(R.id.coupons_activity_listView)).get(0)
				.findViewById(R.id.coupons_new_list_item_linears).performClick();
		CouponsDetailsActivity detail = started(mall, CouponsDetailsActivity.class);
		until(() -> text(detail, R.id.detail_head_item_name).equals(SUSHI));
		// The unit price is ￥85, which the quantity step doubles below.
		assertEquals("￥85", text(detail, R.id.detail_head_item_pri));
		click(detail, R.id.detail_head_item_phone);
		assertEquals("tel:03-3561-0001", shadowOf(detail).getNextStartedActivity().getDataString());
		click(detail, R.id.detail_head_item_img_num_linear);
		assertEquals("cp1", shadowOf(detail).getNextStartedActivity().getStringExtra("id"));
		click(detail, R.id.merchants_detail_activity_linear);
		// Addresses open in an external map app, so the intent targets that app's package.
		assertEquals("com.autonavi.minimap", shadowOf(detail).getNextStartedActivity().getPackage());
		click(detail, R.id.detail_head_item_title);
		CouponsBuyNumActivity num = started(detail, CouponsBuyNumActivity.class);
		click(num, R.id.shop_cart_list_item_add);
		// The quantity starts at 1, so one tap on add shows 2.
		assertEquals("2", text(num, R.id.shop_cart_list_item_num_edit));
		click(num, R.id.coupons_buy_num_activity_sure);
		until(() -> shadowOf(num).peekNextStartedActivity() != null);
		Intent pay = shadowOf(num).getNextStartedActivity();
		// The price passed to payment is quantity times unit price: 2 × 85 = 170.0.
		assertEquals("170.0", pay.getStringExtra("pri"));
		JsonObject order = server.accounts.get(u.accountId).list("orders").get(0);
		assertEquals("2", order.get("quantity").getAsString());

		CouponsBuyActivity payScreen = pay(pay);
		// Payment's result code goes back to the quantity screen, which finishes once it receives
		// it.
		shadowOf(num).receiveResult(pay, shadowOf(payScreen).getResultCode(), null);
		assertTrue(num.isFinishing());

		MyCouponsActivity mine = Robolectric.buildActivity(MyCouponsActivity.class).setup().get();
		ListView list = mine.findViewById(R.id.my_coupons_activity_listView);
		until(() -> rows(list).size() == 1);
		// The row name appends the paid total after two spaces, so a whole-number amount reads
		// ￥170.
		assertEquals(SUSHI + "  ￥170", texts(list, R.id.my_coupons_list_item_name).get(0));
		// The card number shown is the code the server stored on the order.
		assertEquals("卡号：" + order.get("code").getAsString(), texts(list, R.id.my_coupons_list_item_num).get(0));
	}

	@Test
	public void couponThatDidNotLoadOpensNoPictures() {
		// A bean holding only an id makes the detail screen load cp9 itself, which fails with the
		// "data error" toast.
		CouponBean gone = new CouponBean();
		gone.id = "cp9";
		CouponsDetailsActivity detail = Robolectric.buildActivity(CouponsDetailsActivity.class, new Intent(
				RuntimeEnvironment.getApplication(), CouponsDetailsActivity.class).putExtra("bean", gone)).setup().get();
		until(() -> "数据异常".equals(ShadowToast.getTextOfLatestToast()));
		click(detail, R.id.detail_head_item_img_num_linear);
		// With no detail loaded, the pictures row starts nothing.
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void hotelSearchFormTakesPriceAndStarFromMyPrice() {
		// The remembered area code JP03 is what the search intent carries as areaCode.
		UserInfoUtil.rememberAreaCode(RuntimeEnvironment.getApplication(), "JP03", "东京");
		CouponsChooseActivity form = Robolectric.buildActivity(CouponsChooseActivity.class).setup().get();
		click(form, R.id.accom_fragment_star);
		Intent pick = shadowOf(form).getNextStartedActivity();
		MyPriceActivity price = Robolectric.buildActivity(MyPriceActivity.class, pick).setup().get();
		((EditText) price.findViewById(R.id.my_price_activity_low_pri)).setText("100");
		((EditText) price.findViewById(R.id.my_price_activity_high_pri)).setText("500");
		click(price, R.id.my_price_activity_star3);
		click(price, R.id.my_price_activity_sureBtn);
		// MyPriceActivity answers with result code 150, which the form passes back through
		// receiveResult.
		assertEquals(150, shadowOf(price).getResultCode());
		shadowOf(form).receiveResult(pick, 150, shadowOf(price).getResultIntent());
		// The form shows the range and star together: ￥100-￥500/三星.
		assertEquals("￥100-￥500/三星", text(form, R.id.accom_fragment_starText));

		click(form, R.id.coupons_choose_activity_query);
		Intent search = shadowOf(form).getNextStartedActivity();
		assertEquals(SearchAccomActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("JP03", search.getStringExtra("areaCode"));
		// The high price becomes maxPrice and the chosen star becomes maxStar.
		assertEquals("500", search.getStringExtra("maxPrice"));
		assertEquals("三星", search.getStringExtra("maxStar"));
		// The check-in date defaults to today in ISO form when none is picked.
		assertEquals(LocalDate.now().toString(), search.getStringExtra("checkinDate"));
	}
}
