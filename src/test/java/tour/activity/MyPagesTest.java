/*
 * Checks the My page's list screens against the fake server's account data: messages, points,
 * favourites and footprints. Data is seeded through posts or loggedInUser, then each screen is
 * built and polled until its list matches. Favourites are loaded page by page through onLoadMore,
 * and footprints are reloaded through onRefresh.
 */
package tour.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.google.gson.JsonObject;
import com.zn.TourGuideApp.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tour.JobTest;
import tour.bean.UserBean;

/** The My page's lists: messages (read, opened, deleted), points, favourites (paged) and footprints. */
public class MyPagesTest extends JobTest {

	@Test
	public void messagesAreMarkedReadOpenedAndDeleted() throws Exception {
		UserBean u = loggedInUser("13940000001", "secret1");
		// The server's own message list is held, and the later checks read it after the screen
		// acts, so they see read flags and deletions as they happen.
		List<JsonObject> stored = server.accounts.get(u.accountId).list("messages");
		MyMsgActivity msgs = Robolectric.buildActivity(MyMsgActivity.class).setup().get();
		ListView list = msgs.findViewById(R.id.my_msg_activity_listView);
		until(() -> rows(list).size() == 2);
		// Opening the message list marks every message as read on the server.
		until(() -> stored.stream().allMatch(m -> m.get("readFlag").getAsString().equals("true")));

		rows(list).get(0).findViewById(R.id.my_msg_list_item_linear).performClick();
		MsgDetailsActivity detail = started(msgs, MsgDetailsActivity.class);
		// The detail screen shows the content of the row that was tapped.
		assertEquals(texts(list, R.id.my_msg_list_item_content).get(0), text(detail, R.id.msg_details_activity_content));

		// Child positions include header views, so adding the header count reaches the first
		// message row. A long click opens the dialog whose album choice deletes the message.
		list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.my_msg_list_item_linear).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.album).performClick();
		until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// The deletion removes the message both on the server and from the list.
		assertEquals(1, stored.size());
		assertEquals(1, rows(list).size());
	}

	@Test
	public void pointsFavouritesAndFootprintsAreListed() throws Exception {
		UserBean u = loggedInUser("13940000002", "secret1");
		// Sharing earns points, so the points screen totals 10 from this one record.
		post("/api/v1/logon/point/share", "accountId", u.accountId, "token", u.token);
		MyIntegralActivity points = Robolectric.buildActivity(MyIntegralActivity.class).setup().get();
		until(() -> text(points, R.id.integral_head_item_total).equals("10"));
		assertEquals(List.of("分享奖励"), texts(points.findViewById(R.id.my_integral_activity_listView),
				R.id.integral_list_item_name));

		// Eleven favourites, c101 to c111, are added so that they do not fit on the first page.
		for (int i = 101; i <= 111; i++) {
			post("/api/v1/logon/favorite/add", "accountId", u.accountId, "token", u.token, "companyId", "c" + i);
		}
		MyCollectionActivity favs = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
		ListView list = favs.findViewById(R.id.my_collection_activity_listView);
		// The first page shows 10 rows, and onLoadMore adds the eleventh.
		until(() -> rows(list).size() == 10);
		favs.onLoadMore();
		until(() -> rows(list).size() == 11);
		assertEquals("银座海鲜寿司", texts(list, R.id.collection_list_item_name).get(10));

		// Viewing a company's details records a footprint for it.
		post("/api/v1/logon/company/detail", "accountId", u.accountId, "token", u.token, "id", "c102");
		FootPrintActivity steps = Robolectric.buildActivity(FootPrintActivity.class).setup().get();
		ListView seen = steps.findViewById(R.id.my_collection_activity_listView);
		until(() -> texts(seen, R.id.collection_list_item_name).equals(List.of("新宿一番拉面")));
		rows(seen).get(0).findViewById(R.id.collection_list_item_linears).performClick();
		// Tapping a footprint opens that company by its id.
		assertEquals("c102", shadowOf(steps).getNextStartedActivity().getStringExtra("companyId"));
	}

	@Test
	public void footprintsRefreshInPlace() throws Exception {
		UserBean u = loggedInUser("13940000003", "secret1");
		post("/api/v1/logon/company/detail", "accountId", u.accountId, "token", u.token, "id", "c102");
		FootPrintActivity steps = Robolectric.buildActivity(FootPrintActivity.class).setup().get();
		ListView seen = steps.findViewById(R.id.my_collection_activity_listView);
		until(() -> rows(seen).size() == 1);
		post("/api/v1/logon/company/detail", "accountId", u.accountId, "token", u.token, "id", "c103");
		// onRefresh reloads the list in the same screen, picking up the second footprint.
		steps.onRefresh();
		until(() -> rows(seen).size() == 2);
	}
}
