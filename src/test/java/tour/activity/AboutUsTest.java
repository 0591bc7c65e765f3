/*
 * These tests cover the about-us screen end to end against the test server: feedback validation
 * and submission, the three informational pages, the version check dialog, and sharing that earns
 * points. The page helper follows a row click into WebActivity, checks the title and loaded URL,
 * then fetches that URL itself to prove the server serves the expected page. The share helper
 * works on whichever popup window was shown last, so it must be called right after the share row
 * is clicked. Server-side effects are checked through server.log() and the account's point total.
 */
package tour.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.zn.TourGuideApp.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.UserAccount;
import tour.JobTest;
import tour.bean.UserBean;

/** About us: feedback, the server's pages, the version check, sharing for points. */
public class AboutUsTest extends JobTest {

	@Test
	public void feedbackIsCheckedThenSent() throws Exception {
		UserBean user = loggedInUser("13800001101", "secret1");
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		click(about, R.id.about_us_activity_feedback);
		FeedbackActivity feedback = started(about, FeedbackActivity.class);
		click(feedback, R.id.feedback_activity_button);
		// An empty message is rejected locally with a toast before any request, and the feedback
		// screen stays open.
		assertEquals("反馈的内容不能为空", ShadowToast.getTextOfLatestToast());

		((EditText) feedback.findViewById(R.id.feedback_activity_edit)).setText("希望增加更多城市");
		click(feedback, R.id.feedback_activity_button);
		// Submission is asynchronous, so the test waits for the screen to finish before reading
		// the toast and the server log.
		until(feedback::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// The server logs the sender's account id together with the text, which ties the feedback
		// to the logged-in user.
		assertTrue(server.log().contains("Feedback from " + user.accountId + ": 希望增加更多城市"));
	}

	@Test
	public void introductionQuestionsAndAgreementShowTheServersPages() throws Exception {
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		page(about, R.id.about_us_activity_introduce, "平台介绍", "/html/intro.html", "关于我们");
		page(about, R.id.about_us_activity_problem, "常见问题", "/html/questions.html", "常见问题");
		page(about, R.id.about_us_activity_xy, "用户协议", "/html/agreement.html", "用户协议");
	}

	@Test
	public void aNewerVersionOnTheServerIsOffered() {
		// Raising the server's version above the app's is what makes the check offer an update;
		// the name 2.0 is echoed in the dialog message.
		server.data.getAsJsonObject("version").addProperty("versionCode", "2");
		server.data.getAsJsonObject("version").addProperty("versionName", "2.0");
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		click(about, R.id.about_us_activity_version);
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本2.0，是否更新？", shadowOf(dialog).getMessage().toString());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button's handler may post its work, so the main looper is drained before
		// reading the started activity.
		shadowOf(Looper.getMainLooper()).idle();
		Intent download = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		// The update is a plain ACTION_VIEW on the server's APK address rather than an in-app
		// download.
		assertEquals(server.url() + "/download/TourGuideApp.apk", download.getDataString());
	}

	@Test
	public void sharingToWeChatFriendsAndMomentsAddsSharePoints() throws Exception {
		UserBean user = loggedInUser("13800001102", "secret1");
		UserAccount account = server.accounts.get(user.accountId);
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();

		click(about, R.id.about_us_activity_share);
		share(R.id.share_item_view_weixin);
		// Each share adds 10 points and the totals must reach 10 then 20, so points accumulate
		// across both share targets.
		until(() -> account.pointTotal() == 10);
		click(about, R.id.about_us_activity_share);
		share(R.id.share_item_view_pengyouquan);
		until(() -> account.pointTotal() == 20);
	}

	/**
	 * Takes the latest popup window from the application shadow, so it only works right after the
	 * share row has opened it; choosing a target must also dismiss the popup.
	 */
	private static void share(int id) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(id).performClick();
		assertTrue(!popup.isShowing());
	}

	/** The row opens WebActivity with that title, loading that page of the server, which serves it. */
	private static void page(Activity about, int row, String title, String path, String heading) throws Exception {
		click(about, row);
		WebActivity web = started(about, WebActivity.class);
		assertEquals(title, text(web, R.id.head_title));
		String url = shadowOf((WebView) web.findViewById(R.id.web_activity_web)).getLastLoadedUrl();
		assertEquals(server.url() + path, url);
		// The URL is opened a second time over a plain connection, so the page is proven to exist
		// on the server, not just requested by the WebView.
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>" + heading + "</h1>"));
		}
	}

}
