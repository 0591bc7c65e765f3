/*
 * Drives the shop against the server object inherited from JobTest: the mall and its ads, category
 * goods lists with a filter popup and paging, goods details, add-to-cart with variations and
 * stock, the cart as its own screen and as a main tab, keyword search, shop orders and shipping
 * addresses. Several tests change the server's JSON in place, for example renaming an id so that
 * one request fails, and then put it back, using finally blocks where an assertion could fail
 * mid-change. Paging tests require a failed load-more to fetch the same page again. Cart totals
 * are checked against unit prices times the quantities set in the test.
 */
package tour.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonParser;
import com.zn.TourGuideApp.R;

import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.ShopApi;
import server.UserAccount;
import tour.JobTest;
import tour.bean.GoodsBean;
import tour.bean.ProductsBean;
import tour.db.ShopCarDb;

public class ShopTest extends JobTest {

	/** Taps entry pos of the filter popup shown last. */
	private static void pick(int pos) {
		((ListView) popup().findViewById(R.id.search_screen_view_listView)).performItemClick(null, pos, pos);
		// Idling the main looper runs the work posted by the item click, so the filter is applied
		// before the caller asserts.
		shadowOf(RuntimeEnvironment.getApplication().getMainLooper()).idle();
	}

	private static JsonObject json(String text) {
		// Gson's parser is lenient here, so the tests can write unquoted keys and single-quoted
		// strings.
		return JsonParser.parseString(text).getAsJsonObject();
	}

	@Test
	public void mallCategoryGoodsFilterAndDetails() {
		ShopMallActivity mall = Robolectric.buildActivity(ShopMallActivity.class).setup().get();
		LinearLayout categories = mall.findViewById(R.id.shop_mall_activity_linear);
		// Categories load asynchronously and are awaited. The pager's view group must then hold
		// four children.
		until(() -> categories.getChildCount() == 3);
		assertEquals(4, ((LinearLayout) mall.findViewById(R.id.shop_mall_activity_viewpager_viewGroup)).getChildCount());
		ViewPager ads = mall.findViewById(R.id.shop_mall_activity_viewpager_pager);
		// A ViewPager also keeps neighbouring pages as children. Only the child whose left edge
		// equals the current scroll is on screen, so only that ad is clicked, and it must open
		// goods sp1.
		for (int i = 0; i < ads.getChildCount(); i++) {
			if (ads.getChildAt(i).getLeft() == ads.getScrollX()) {
				ads.getChildAt(i).performClick();
			}
		}
		assertEquals("sp1", ((GoodsBean) shadowOf(mall).getNextStartedActivity().getSerializableExtra("bean")).id);
		assertEquals("美妆", ((TextView) categories.getChildAt(1).findViewById(R.id.shop_mall_item_text)).getText().toString());
		// Category index 1 is 美妆. Its rela1 view opens that category's goods list.
		categories.getChildAt(1).findViewById(R.id.shop_mall_item_rela1).performClick();
		GoodsListActivity goods = started(mall, GoodsListActivity.class);
		GridView grid = goods.findViewById(R.id.goods_list_activity_grid);
		until(() -> grid.getAdapter().getCount() == 2);
		click(goods, R.id.head_right);
		// Filter entry 2 narrows the two goods to the single 韩国 one and writes the choice in the
		// header.
		pick(2);
		assertEquals("韩国", text(goods, R.id.head_right_text));
		assertEquals(1, grid.getAdapter().getCount());
		rows(grid).get(0).performClick();
		GoodsDetailsActivity details = started(goods, GoodsDetailsActivity.class);
		// Details load after opening, so the name is awaited before the price is checked as ￥139.
		until(() -> text(details, R.id.goods_details_activity_name).equals("首尔花颜 气垫BB霜"));
		assertEquals("￥139", text(details, R.id.goods_details_activity_pri));
		assertEquals(View.GONE, goods.findViewById(R.id.head_msg_rela).getVisibility()); // 没有消息角标
		assertEquals(View.GONE, details.findViewById(R.id.head_msg_rela).getVisibility());

		click(details, R.id.goods_details_activity_tw);
		GraphicDetailsActivity tw = started(details, GraphicDetailsActivity.class);
		WebView web = tw.findViewById(R.id.product_details_activity_web);
		// The web view gets its content through loadDataWithBaseURL, so the shadow's last call
		// holds the HTML checked next.
		until(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("轻薄遮瑕"));
		GridView liked = tw.findViewById(R.id.product_details_activity_grid);
		until(() -> rows(liked).size() == 10); // 猜你喜欢：一页10件，加载更多只加没显示过的
		// With sp4 renamed, the second page fails. After the 数据异常 toast and the restored id, the
		// next load must fetch page two again and add exactly one item, making 11.
		JsonObject sp4 = server.find("shopProducts", "sp4");
		sp4.addProperty("id", "gone"); // 服务器一时答错，再拉一次仍取第二页
		click(tw, R.id.xlistview_footer_content);
		until(() -> "数据异常".equals(ShadowToast.getTextOfLatestToast()));
		sp4.addProperty("id", "sp4");
		click(tw, R.id.xlistview_footer_content);
		until(() -> rows(liked).size() == 11);
		// The 11 names are all distinct, so the retried page added nothing twice.
		assertEquals(11, new HashSet<String>(texts(liked, R.id.goods_grid_item_name)).size());
		// With no further pages, the load-more footer is hidden.
		assertEquals(View.GONE, tw.findViewById(R.id.xlistview_footer_content).getVisibility());
		click(details, R.id.goods_details_activity_cs);
		ProductParameterActivity cs = started(details, ProductParameterActivity.class);
		ListView params = cs.findViewById(R.id.product_parameter_activity_listView);
		// The cs screen must list three parameter rows for the goods.
		until(() -> params.getAdapter().getCount() == 3);
	}

	@Test
	public void goodsListLoadsAFailedPageAgainAndShowsAllGoodsOnce() {
		JsonArray products = server.data.getAsJsonArray("shopProducts");
		for (int i = 0; i < 9; i++) { // 美妆共11件：两页
			// Each copy is a deep copy of sp4 under its own id. With the 9 copies the category
			// reaches the 11 goods counted above: a page of 10, then a page of 1.
			JsonObject copy = server.find("shopProducts", "sp4").deepCopy();
			copy.addProperty("id", "sp4c" + i);
			products.add(copy);
		}
		JsonObject beauty = server.find("productCategories", "pc2");
		try {
			Intent open = new Intent(RuntimeEnvironment.getApplication(), GoodsListActivity.class).putExtra("id", "pc2");
			GoodsListActivity goods = Robolectric.buildActivity(GoodsListActivity.class, open).setup().get();
			GridView grid = goods.findViewById(R.id.goods_list_activity_grid);
			until(() -> grid.getAdapter().getCount() == 10);
			// Renaming category pc2 makes the next page request fail while the goods themselves
			// stay as they are.
			beauty.addProperty("id", "gone"); // 服务器一时答错
			click(goods, R.id.xlistview_footer_content);
			until(() -> "数据异常".equals(ShadowToast.getTextOfLatestToast()));
			beauty.addProperty("id", "pc2");
			click(goods, R.id.xlistview_footer_content);
			until(() -> grid.getAdapter().getCount() == 11);
			click(goods, R.id.head_right);
			// After entry 0 is chosen, the grid must still hold all 11.
			pick(0); // 全部
			assertEquals(11, grid.getAdapter().getCount());
		} finally {
			// The id is restored again in case an assertion failed while it was renamed. The
			// copies are removed walking backwards, so each removal leaves the indices still to
			// visit unchanged.
			beauty.addProperty("id", "pc2");
			for (int i = products.size() - 1; i >= 0; i--) {
				if (products.get(i).getAsJsonObject().get("id").getAsString().startsWith("sp4c")) {
					products.remove(i);
				}
			}
		}
	}

	/** Picks the second item of both variations: 50ml, 限定装. */
	private static void pick50mlLimited(AddShopCarActivity add) {
		LinearLayout groups = add.findViewById(R.id.add_shop_car_activity_linear);
		// Exactly two groups are walked; sp3, the goods this is used with, has two variations.
		for (int i = 0; i < 2; i++) {
			((ViewGroup) groups.getChildAt(i).findViewById(R.id.add_gg_item_layout)).getChildAt(1).findViewById(R.id.gg_item_text1).performClick();
		}
	}

	/** The add-to-cart screen of the goods, opened from its details page. */
	private static AddShopCarActivity addScreen(String goodsId) {
		GoodsBean bean = new GoodsBean();
		bean.id = goodsId;
		Intent open = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsActivity.class).putExtra("bean", bean);
		GoodsDetailsActivity details = Robolectric.buildActivity(GoodsDetailsActivity.class, open).setup().get();
		// The add button opens the add-to-cart screen only for a logged-in user; without one it
		// starts LoginActivity, as the checkout test shows. Callers therefore log in first.
		click(details, R.id.goods_details_activity_add_shopCar);
		return started(details, AddShopCarActivity.class);
	}

	@Test
	public void addToCartTakesOnlyTheStockRecordOfThePickedVariations() throws Exception {
		String accountId = loggedInUser("13700000011", "secret1").accountId;
		JsonObject sp3 = server.find("shopProducts", "sp3");
		// A deep copy keeps every field of sp3 so the finally block can put back what is changed
		// below.
		JsonObject saved = sp3.deepCopy();
		try {
			// 50ml·限定装没有库存记录；最后一条记的是另一个款式，其id以限定装的id开头
			sp3.getAsJsonArray("skus").get(3).getAsJsonObject().getAsJsonArray("productVariationItemIds").set(1, new JsonPrimitive("sp3_v2_22"));
			AddShopCarActivity add = addScreen("sp3");
			// The add screen loads the goods asynchronously; 30 瓶 is the stock shown before any
			// choice.
			until(() -> text(add, R.id.add_shop_car_activity_kc).equals("30 瓶"));
			pick50mlLimited(add);
			// With the fourth record changed, 50ml with 限定装 has no stock record of its own. The
			// count must drop to 0 瓶 rather than borrow the record whose id only starts the same
			// way.
			assertEquals("0 瓶", text(add, R.id.add_shop_car_activity_kc));
			click(add, R.id.add_shop_car_activity_sure);
			// Confirming at zero stock must add no cart line for the account.
			assertEquals(0, new ShopCarDb(add).getShopCarData(accountId).size());

			sp3.getAsJsonArray("variations").get(1).getAsJsonObject().add("items", new JsonArray()); // 款式下没有可选项
			// With the second variation empty there is nothing to pick there. Confirming straight
			// away must store the first stock record, sp3_sku1.
			AddShopCarActivity plain = addScreen("sp3");
			until(() -> text(plain, R.id.add_shop_car_activity_kc).equals("30 瓶"));
			click(plain, R.id.add_shop_car_activity_sure);
			assertEquals("sp3_sku1", new ShopCarDb(plain).getShopCarData(accountId).get(0).seq);
		} finally {
			// Each saved field is written back into the same sp3 object, so the server keeps the
			// object it already holds.
			for (String k : saved.keySet()) {
				sp3.add(k, saved.get(k));
			}
		}
	}

	@Test
	public void cartTotalsWhatWasCheckedAndCountedWhileEditing() throws Exception {
		loggedInUser("13700000012", "secret1");
		GoodsBean b = new GoodsBean(); // 如“加入购物车”所存
		b.brand = "北海道甜心";
		b.name = "抹茶夹心饼干(口味:抹茶)";
		b.price = "49";
		b.id = "sp1";
		b.num = "1";
		new ShopCarDb(RuntimeEnvironment.getApplication()).saveShopCarData(b);
		ShopCartActivity cart = Robolectric.buildActivity(ShopCartActivity.class).setup().get();
		ListView list = cart.findViewById(R.id.shop_cart_activity_listView);
		click(cart, R.id.head_right); // 编辑
		// Edit mode is entered and the line checked before its quantity is changed.
		click(cart, R.id.shop_cart_activity_all_check);
		View row = rows(list).get(0);
		EditText num = row.findViewById(R.id.shop_cart_list_item_num_edit);
		num.setText(""); // 数目清空后点加、点减
		row.findViewById(R.id.shop_cart_list_item_add).performClick();
		// An empty count is taken as 1 before adding, giving 2.
		assertEquals("2", num.getText().toString());
		num.setText("");
		row.findViewById(R.id.shop_cart_list_item_delete).performClick();
		// Subtracting from an empty count stops at 1.
		assertEquals("1", num.getText().toString());
		row.findViewById(R.id.shop_cart_list_item_add).performClick();
		click(cart, R.id.head_right); // 完成
		// Finishing the edit totals the final quantity: 2 × 49 gives ￥98.00, with one line counted
		// as checked.
		assertEquals("￥98.00", text(cart, R.id.shop_cart_activity_pay_pri));
		assertEquals("(1)", text(cart, R.id.shop_cart_activity_goods_num));
	}

	@Test
	public void addToCartPickingVariationsThenCheckOutOrBuyNow() throws Exception {
		GoodsBean bean = new GoodsBean(); // 商品格子、广告打开商品页时只带 id
		bean.id = "sp3";
		Intent open = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsActivity.class).putExtra("bean", bean);
		GoodsDetailsActivity details = Robolectric.buildActivity(GoodsDetailsActivity.class, open).setup().get();
		click(details, R.id.goods_details_activity_add_shopCar);
		// Without a logged-in user, the add button starts LoginActivity for a result instead of
		// the add screen.
		assertEquals(LoginActivity.class.getName(), shadowOf(details).getNextStartedActivityForResult().intent.getComponent().getClassName());
		loggedInUser("13700000001", "secret1");
		click(details, R.id.goods_details_activity_add_shopCar);
		AddShopCarActivity add = started(details, AddShopCarActivity.class);
		until(() -> text(add, R.id.add_shop_car_activity_kc).equals("30 瓶"));
		pick50mlLimited(add);
		// Picking 50ml and 限定装 replaces the 30 瓶 shown before any choice with that pair's stock.
		assertEquals("5 瓶", text(add, R.id.add_shop_car_activity_kc));
		click(add, R.id.shop_cart_list_item_delete);
		// The quantity starts at 1, so subtracting is refused with a toast; the two additions
		// below make it 3.
		assertEquals("购买数目不能小于1", ShadowToast.getTextOfLatestToast());
		click(add, R.id.shop_cart_list_item_add);
		click(add, R.id.shop_cart_list_item_add);
		click(add, R.id.add_shop_car_activity_sure);
		assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
		// A successful add finishes the add screen.
		assertTrue(add.isFinishing());

		click(details, R.id.head_right);
		ShopCartActivity cart = started(details, ShopCartActivity.class);
		ListView list = cart.findViewById(R.id.shop_cart_activity_listView);
		// The single cart name joins the brand, the goods name and the picked variations in
		// parentheses.
		assertEquals("[樱花堂 保湿面霜(容量:50ml 款式:限定装)]", texts(list, R.id.shop_list_item_name).toString());
		click(cart, R.id.shop_cart_activity_all_check);
		// With 3 units checked at a unit price of 238, the total is ￥714.00.
		assertEquals("￥714.00", text(cart, R.id.shop_cart_activity_pay_pri));
		click(cart, R.id.head_right);
		// One more unit in edit mode makes 4. Checkout then carries the amount 952.00 (4 × 238)
		// and a line for sp3_sku4 with quantity 4.
		rows(list).get(0).findViewById(R.id.shop_cart_list_item_add).performClick();
		click(cart, R.id.head_right);
		click(cart, R.id.payment_activity_pay_btn);
		Intent sure = shadowOf(cart).getNextStartedActivity();
		assertEquals("952.00", sure.getStringExtra("amount"));
		GoodsBean line = ((List<GoodsBean>) sure.getSerializableExtra("list")).get(0);
		assertEquals("sp3_sku4 4", line.seq + " " + line.num);
		click(cart, R.id.head_right);
		click(cart, R.id.shop_cart_activity_del);
		// Deleting asks for confirmation. Idling the looper lets the removal run before both the
		// list and the account's stored cart are checked empty.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(cart.getMainLooper()).idle();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, new ShopCarDb(cart).getShopCarData(server.accountByPhone("13700000001").accountId).size());

		// Buy now opens the same add screen, but confirming goes straight to the order screen.
		// With no variation picked and two units, the goods amount is ￥476.00 (2 × 238).
		click(details, R.id.goods_details_activity_ljgm);
		AddShopCarActivity buy = started(details, AddShopCarActivity.class);
		until(() -> text(buy, R.id.add_shop_car_activity_kc).equals("30 瓶"));
		click(buy, R.id.shop_cart_list_item_add);
		click(buy, R.id.add_shop_car_activity_sure);
		ShopOrderSureActivity order = started(buy, ShopOrderSureActivity.class);
		until(() -> text(order, R.id.shop_order_sure_activity_sp_pri).equals("￥476.00"));
	}

	@Test
	public void searchGoodsByKeywordAndCategory() {
		ShopMallActivity mall = Robolectric.buildActivity(ShopMallActivity.class).setup().get();
		// The mall's categories are awaited before the header search is opened.
		until(() -> ((LinearLayout) mall.findViewById(R.id.shop_mall_activity_linear)).getChildCount() == 3);
		click(mall, R.id.head_right);
		SearchActivity search = started(mall, SearchActivity.class);
		ListView list = search.findViewById(R.id.search_activity_listView);
		EditText edit = search.findViewById(R.id.head_view2_search_edit);
		// Typing alone starts the search; no button is pressed, and each result list is awaited.
		edit.setText("抹茶");
		until(() -> texts(list, R.id.search_list_item_name).equals(List.of("北海道甜心 抹茶夹心饼干")));
		click(search, R.id.search_type);
		// Filter entry 2 limits the search to 美妆, where 日本 matches only 樱花堂 保湿面霜.
		pick(2);
		assertEquals("美妆", text(search, R.id.seach_type_text));
		edit.setText("日本");
		until(() -> texts(list, R.id.search_list_item_name).equals(List.of("樱花堂 保湿面霜")));
		// a keyword with the space typed before a next word, in every category
		click(search, R.id.search_type);
		// Entry 0 goes back to every category before the keyword with a trailing space is typed.
		pick(0);
		edit.setText("抹茶 ");
		until(() -> texts(list, R.id.search_list_item_name).equals(List.of("北海道甜心 抹茶夹心饼干")));
	}

	@Test
	public void cartTabTotalsEditedQuantitiesPaysAndDeletes() throws Exception {
		loggedInUser("13700000002", "secret1");
		// Two lines are saved, each with quantity 1: sp1 at 49 and sp2 at 25.
		for (String[] g : new String[][] { { "北海道甜心", "抹茶夹心饼干(口味:抹茶)", "49", "sp1" }, { "汉江屋", "海苔脆片(规格:大包)", "25", "sp2" } }) {
			GoodsBean b = new GoodsBean(); // 如“加入购物车”所存
			b.brand = g[0];
			b.name = g[1];
			b.price = g[2];
			b.id = g[3];
			b.num = "1";
			new ShopCarDb(RuntimeEnvironment.getApplication()).saveShopCarData(b);
		}
		Intent home = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("code", "JP");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, home).setup();
		MainActivity main = controller.get();
		// The bottom_view_search tab of MainActivity holds the cart list under the same ids as
		// ShopCartActivity.
		click(main, R.id.bottom_view_search);
		ListView list = main.findViewById(R.id.shop_cart_activity_listView);
		assertEquals(2, rows(list).size());
		// Row 1 holds sp1, the line saved first, so the later-saved line is on top. Checking it
		// makes the total ￥49.0, which this tab writes with one decimal.
		rows(list).get(1).findViewById(R.id.shop_cart_list_item_check1).performClick();
		assertEquals("￥49.0", text(main, R.id.shop_cart_activity_pay_pri));
		click(main, R.id.head_right);
		rows(list).get(1).findViewById(R.id.shop_cart_list_item_add).performClick();
		click(main, R.id.head_right);
		assertEquals("￥98.0", text(main, R.id.shop_cart_activity_pay_pri));
		click(main, R.id.payment_activity_pay_btn);
		Intent sure = shadowOf(main).getNextStartedActivity();
		assertEquals("98.0", sure.getStringExtra("amount"));
		assertEquals("2", ((List<GoodsBean>) sure.getSerializableExtra("list")).get(0).num);

		click(main, R.id.head_right);
		click(main, R.id.shop_cart_activity_del);
		// Only the checked sp1 line is removed once the confirmation runs on the looper.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(main.getMainLooper()).idle();
		assertEquals(List.of("汉江屋 海苔脆片(规格:大包)"), texts(list, R.id.shop_list_item_name));
		click(main, R.id.head_right);
		// With the checked line gone nothing is checked, so paying is refused with a toast.
		assertEquals("(0)", text(main, R.id.shop_cart_activity_goods_num));
		click(main, R.id.payment_activity_pay_btn);
		assertEquals("请选择需要支付的商品", ShadowToast.getTextOfLatestToast());

		controller.recreate(); // 如转屏后系统重建页面
		// The recreated page is read from the new activity and must still list the remaining line.
		ListView again = controller.get().findViewById(R.id.shop_cart_activity_listView);
		assertEquals(List.of("汉江屋 海苔脆片(规格:大包)"), texts(again, R.id.shop_list_item_name));
	}

	@Test
	public void shopOrdersPageAndArePaidDeletedRefundedAndReceived() throws Exception {
		UserAccount a = server.accounts.get(loggedInUser("13700000003", "secret1").accountId);
		// Orders need the shipping address ad1, and the 200 points credited here are spent by the
		// ninth order.
		a.list("shippingAddresses").add(json("{id:'ad1',name:'张三',phoneNumber:'13700000003',address:'东京都新宿区1-2-3'}"));
		a.addPoints("签到", 200);
		for (int i = 0; i < 11; i++) { // 第9单用200积分抵2元
			// Eleven orders of two sp2_sku1 each are made through ShopApi; only index 8 spends the
			// 200 points.
			ShopApi.createShopOrder(server, a, List.of(json("{skuId:'sp2_sku1',quantity:'2'}")), "ad1", i == 8 ? 200 : 0, "");
		}
		List<JsonObject> orders = a.list("shopOrders");
		orders.get(10).addProperty("status", "PAID"); // 最新的两单已支付，其中一单已发货
		orders.get(9).addProperty("status", "PAID");
		ShopApi.ship(a, orders.get(9).get("id").getAsString());

		ActivityController<MyShopOrderActivity> controller = Robolectric.buildActivity(MyShopOrderActivity.class).setup();
		MyShopOrderActivity myOrders = controller.get();
		ListView list = myOrders.findViewById(R.id.my_shop_order_activity_listView);
		// The list shows newest first in pages of 10, so orders 10, 9 and 8 lead as 待发货, 已发货 and
		// 待支付.
		until(() -> rows(list).size() == 10);
		assertEquals(List.of("待发货", "已发货", "待支付"), texts(list, R.id.my_shop_order_list_item_stat).subList(0, 3));
		String token = a.token;
		a.token = "expired"; // 加载更多一时失败，再拉一次仍取第二页
		click(myOrders, R.id.xlistview_footer_content);
		until(() -> "数据异常".equals(ShadowToast.getTextOfLatestToast()));
		a.token = token;
		click(myOrders, R.id.xlistview_footer_content); // 加载更多
		// The retried load-more adds the eleventh order.
		until(() -> rows(list).size() == 11);
		// Row 2 is the unpaid order 8, and its pay button opens ProductBuyActivity with that
		// order's id.
		rows(list).get(2).findViewById(R.id.my_shop_order_list_item_payBtn).performClick();
		Intent pay = shadowOf(myOrders).getNextStartedActivity();
		assertEquals(ProductBuyActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(orders.get(8).get("id").getAsString(), ((List<ProductsBean>) pay.getSerializableExtra("list")).get(0).shopOrderId);

		rows(list).get(2).findViewById(R.id.my_shop_order_list_item_linear).performClick();
		ShopOrderDetailsActivity unpaid = started(myOrders, ShopOrderDetailsActivity.class);
		assertEquals("待支付", text(unpaid, R.id.shop_order_details_activity_stat));
		// The details show the order amount 58.0 and the 2.0 taken off by the 200 points.
		assertEquals("58.0", text(unpaid, R.id.shop_order_details_activity_pri));
		assertEquals("￥2.0", text(unpaid, R.id.shop_order_details_activity_dy));
		assertEquals("东京都新宿区1-2-3", text(unpaid, R.id.addr_manger_list_item_addr));
		// head_right on an unpaid order sets it to DELETE on the server, after which the resumed
		// list has 10 rows.
		click(unpaid, R.id.head_right);
		until(unpaid::isFinishing);
		assertEquals("DELETE", orders.get(8).get("status").getAsString());
		controller.pause().resume();
		until(() -> rows(list).size() == 10);

		rows(list).get(0).findViewById(R.id.my_shop_order_list_item_linear).performClick();
		ShopOrderDetailsActivity paid = started(myOrders, ShopOrderDetailsActivity.class);
		// On the paid order 10, which has not been shipped, pay2 moves it to REFUNDING.
		click(paid, R.id.shop_order_details_activity_pay2);
		until(paid::isFinishing);
		assertEquals("REFUNDING", orders.get(10).get("status").getAsString());
		rows(list).get(1).findViewById(R.id.my_shop_order_list_item_linear).performClick();
		ShopOrderDetailsActivity sent = started(myOrders, ShopOrderDetailsActivity.class);
		// For the shipped order 9 the main button reads 确认收货, and using it sets the status to
		// SUCCESS.
		assertEquals("确认收货", text(sent, R.id.shop_order_details_activity_pay));
		click(sent, R.id.shop_order_details_activity_pay);
		until(sent::isFinishing);
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		assertEquals("SUCCESS", orders.get(9).get("status").getAsString());
	}

	@Test
	public void addressesAreAddedEditedKeepingTheDefaultAndDeleted() throws Exception {
		UserAccount a = server.accounts.get(loggedInUser("13700000004", "secret1").accountId);
		ActivityController<AddrMangerActivity> controller = Robolectric.buildActivity(AddrMangerActivity.class).setup();
		AddrMangerActivity addresses = controller.get();
		ListView list = addresses.findViewById(R.id.addr_manger_activity_listView);
		// A new account has no addresses, so loading ends in the empty-data toast.
		until(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
		click(addresses, R.id.head_right);
		AddAddrActivity add = started(addresses, AddAddrActivity.class);
		click(add, R.id.add_addr_activity_submit);
		// Submitting a blank form is refused at the contact name first.
		assertEquals("联系人不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.add_addr_activity_conName)).setText("李四");
		((EditText) add.findViewById(R.id.add_addr_activity_phone)).setText("13700000004");
		((EditText) add.findViewById(R.id.add_addr_activity_address)).setText("首尔市中区1号");
		// The check box makes the new address the default. Submitting then finishes the screen
		// with result code 150.
		click(add, R.id.add_addr_activity_check);
		click(add, R.id.add_addr_activity_submit);
		until(add::isFinishing);
		assertEquals(150, shadowOf(add).getResultCode());
		controller.pause().resume();
		// The list shows the address only after a pause and resume, with the [默认] prefix marking
		// the default.
		until(() -> texts(list, R.id.addr_manger_list_item_addr).equals(List.of("[默认] 首尔市中区1号")));

		rows(list).get(0).findViewById(R.id.addr_manger_list_item_edit).performClick();
		ChangeAddrActivity change = started(addresses, ChangeAddrActivity.class);
		((EditText) change.findViewById(R.id.change_addr_activity_phone)).setText("13700000005");
		click(change, R.id.change_addr_activity_save);
		until(change::isFinishing);
		JsonObject saved = a.list("shippingAddresses").get(0);
		// Saving only a new phone keeps the address preferred on the server.
		assertEquals("13700000005 true", saved.get("phoneNumber").getAsString() + " " + saved.get("preferred").getAsString());
		controller.pause().resume();
		until(() -> texts(list, R.id.addr_manger_list_item_phone).equals(List.of("13700000005")));
		rows(list).get(0).findViewById(R.id.addr_manger_list_item_edit).performClick();
		ChangeAddrActivity del = started(addresses, ChangeAddrActivity.class);
		// The edit screen's delete button removes the account's only address.
		click(del, R.id.change_addr_activity_delete);
		until(del::isFinishing);
		assertTrue(a.list("shippingAddresses").isEmpty());
	}
}
