/*
 * Checks the two local stores kept on the phone. The shopping cart is written under whichever user
 * UserInfoUtil remembers as logged in, and read or deleted by an explicit account id. The search
 * history is written with a user id inside each record. logIn switches the remembered user between
 * saves, so the cart test can show that rows keep the owner they were saved under. The history
 * test shows that repeats are stored once and that deleteData empties the store for every user.
 */
package tour.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tour.bean.GoodsBean;
import tour.bean.HistoryBean;
import tour.bean.UserBean;
import tour.util.UserInfoUtil;

/** The cart and the search history, kept on the phone per user. */
@RunWith(RobolectricTestRunner.class)
public class LocalDbTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Only accountId is set, because the cart uses nothing else of the remembered user.
	 */
	private void logIn(String accountId) {
		UserBean user = new UserBean();
		user.accountId = accountId;
		UserInfoUtil.rememberUserInfo(context, user);
	}

	/**
	 * price and seq are filled so the test can check that every column comes back from the
	 * database, not just the name.
	 */
	private static GoodsBean goods(String id, String name, String num) {
		GoodsBean bean = new GoodsBean();
		bean.id = id;
		bean.name = name;
		bean.price = "12.5";
		bean.seq = "sku-" + id;
		bean.num = num;
		return bean;
	}

	@Test
	public void cartRowsBelongToTheUserWhoAddedThemAndAreDeletedOnlyByThatUser() {
		logIn("a1");
		ShopCarDb carOfA = new ShopCarDb(context);
		carOfA.saveShopCarData(goods("7", "抹茶", "2"));
		carOfA.saveShopCarData(goods("8", "清酒", "1"));
		logIn("b1");
		// This save happens after switching to b1, so it must land under b1 even on a new
		// ShopCarDb.
		new ShopCarDb(context).saveShopCarData(goods("9", "海苔", "3"));

		ShopCarDb db = new ShopCarDb(context);
		List<GoodsBean> rowsOfA = db.getShopCarData("a1");
		assertEquals(2, rowsOfA.size());
		// Rows come back newest first: 清酒 was saved after 抹茶, so it is at index 0.
		GoodsBean newest = rowsOfA.get(0);
		assertEquals("清酒", newest.name);
		assertEquals("12.5", newest.price);
		assertEquals("sku-8", newest.seq);
		assertEquals("1", newest.num);
		assertEquals(1, db.getShopCarData("b1").size());

		// Deleting with another user's id must leave a1's two rows in place; only the matching id
		// and user pair removes one.
		db.delShopCarData(newest.id, "b1");
		assertEquals(2, db.getShopCarData("a1").size());
		db.delShopCarData(newest.id, "a1");
		List<GoodsBean> left = db.getShopCarData("a1");
		assertEquals(1, left.size());
		assertEquals("抹茶", left.get(0).name);
	}

	@Test
	public void searchHistoryIsPerUserWithoutRepeatsAndDeletedWhole() {
		SearchHistoryDb db = new SearchHistoryDb(context);
		db.insertHistoryData(history("拉面", "u1"));
		// Inserting the same name for the same user twice must still yield one record, which is
		// why u1 ends with two entries, not three.
		db.insertHistoryData(history("拉面", "u1"));
		db.insertHistoryData(history("寿司", "u1"));
		db.insertHistoryData(history("烤肉", "u2"));

		List<HistoryBean> found = db.findAllHistoryData("u1");
		assertEquals(2, found.size());
		for (HistoryBean bean : found) {
			assertEquals("u1", bean.userId);
			assertTrue(bean.name.equals("拉面") || bean.name.equals("寿司"));
		}
		assertEquals("烤肉", db.findAllHistoryData("u2").get(0).name);

		db.deleteData(context);
		// A new SearchHistoryDb is used to show that the deletion reached the stored data, and it
		// also cleared u2, who never called delete.
		assertEquals(0, new SearchHistoryDb(context).findAllHistoryData("u2").size());
	}

	private static HistoryBean history(String name, String userId) {
		HistoryBean bean = new HistoryBean();
		bean.name = name;
		bean.time = "2026-12-16";
		bean.userId = userId;
		return bean;
	}
}
