/*
 * Shared base for Robolectric job tests. One TourServer is started per test class and published
 * through the tour.server property; permissions are granted before each test and PayClient's paid
 * flag is cleared after it. The helpers drive screens (click, started, until, popup, tapItem) or
 * call the server's HTTP paths directly (post, order, registered, loggedInUser). The avatar
 * helpers walk the album and camera flows into CutPicActivity. Screen work ends in Handler
 * messages on the main looper, so checks go through until, which idles the looper again and again.
 */
package tour;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zn.TourGuideApp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import pay.PayClient;
import server.TourServer;
import server.UserAccount;
import tour.activity.CouponsBuyActivity;
import tour.activity.CutPicActivity;
import tour.activity.MainActivity;
import tour.app.Configs;
import tour.bean.Parameter;
import tour.bean.UserBean;
import tour.util.JsonUtil;
import tour.util.SyncHttp;
import tour.util.UserInfoUtil;

/**
 * Base of the job tests: the server replacement runs in-process and the fixed addresses point at it.
 * The screens call it on their own threads and answer through Handlers: until() idles the main looper
 * until the answer has been shown.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
	/**
	 * Shared by every test in a class, so whatever the server holds carries over between those
	 * tests.
	 */
	protected static TourServer server;

	@BeforeClass
	public static void startServer() {
		// Runs before any test of the class, so every screen built in a test sees the property.
		server = TourServer.start(0);
		System.setProperty("tour.server", server.url());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
		System.clearProperty("tour.server");
	}

	/** What a user grants the app (the phone state for the push alias, location, calls, pictures). */
	@Before
	public void grantPermissions() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE);
	}

	/** The payment stand-in answers unpaid again after each test. */
	@After
	public void unpaid() {
		PayClient.setPaid(false);
	}

	protected static String text(Activity activity, int id) {
		// A missing id gives a NullPointerException, and a view that is not a TextView gives a
		// ClassCastException.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Idling after the click runs the Handler work it posted before the caller checks
		// anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the screen that the activity started last (as the system would), checking that it is that screen. */
	protected static <T extends Activity> T started(Activity from, Class<T> screen) {
		// Consumes the recorded intent; if the screen started nothing, the intent is null and the
		// next line throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** A form POST to the server's path as the screens send it (name, value, name, value...): the answer's body. */
	protected static String post(String path, String... nameValues) throws Exception {
		List<Parameter> p = new ArrayList<Parameter>();
		// Reads the arguments in pairs; an odd count throws ArrayIndexOutOfBoundsException on the
		// last name.
		for (int i = 0; i < nameValues.length; i += 2) {
			p.add(new Parameter(nameValues[i], nameValues[i + 1]));
		}
		return SyncHttp.httpPost(server.url() + path, p);
	}

	/** An order made through the server's form path as the screens make it (the user, then name, value...): its id. */
	protected static String order(UserBean u, String path, String... more) throws Exception {
		// accountId and token always come first, then the caller's pairs. Example: order(u, path,
		// "id", "7") posts accountId, token and id=7.
		List<String> p = new ArrayList<String>(List.of("accountId", u.accountId, "token", u.token));
		p.addAll(List.of(more));
		return JsonUtil.getOrderData(post(path, p.toArray(new String[0])));
	}

	/** Pays on the pay screen the intent opens; the provider answers paid. */
	protected static CouponsBuyActivity pay(Intent payScreen) {
		// Set before the click, so the payment step sees a paid answer.
		PayClient.setPaid(true);
		CouponsBuyActivity b = Robolectric.buildActivity(CouponsBuyActivity.class, payScreen).setup().get();
		click(b, R.id.coupons_buy_activity_sure);
		// The pay screen finishing marks that the payment has been handled.
		until(b::isFinishing);
		return b;
	}

	/** Idles the main looper until the condition holds (10 s at most). */
	protected static void until(BooleanSupplier condition) {
		// The condition is rechecked after each idle, with 20 ms pauses so background threads can
		// post; fail throws, so the loop stops after about 10 s.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("the screen did not get there in time");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The last code the server "sent" to the phone (its log stands in for the SMS gateway). */
	protected static String smsCode(String phone) {
		// Matching lines are the prefix followed by the code; the last match wins, so a resent
		// code replaces an earlier one.
		String prefix = "SMS to " + phone + ": ";
		until(() -> server.log().stream().anyMatch(l -> l.startsWith(prefix)));
		String code = null;
		for (String line : server.log()) {
			if (line.startsWith(prefix)) {
				code = line.substring(prefix.length());
			}
		}
		return code;
	}

	/** A new account made through the server's HTTP paths (a register code, then register). */
	protected static UserAccount registered(String phone, String password) throws Exception {
		List<Parameter> p = new ArrayList<Parameter>();
		p.add(new Parameter("phoneNumber", phone));
		p.add(new Parameter("isoCountryCode", "JP"));
		SyncHttp.httpPost(server.url() + "/api/v1/register/verifyCode", p);
		// The same list is extended after the code request, so register receives the phone number
		// and country again, plus password, confirmation, code and an empty email.
		p.add(new Parameter("password", password));
		p.add(new Parameter("passwordConfirm", password));
		p.add(new Parameter("verifyCode", smsCode(phone)));
		p.add(new Parameter("email", ""));
		assertTrue(SyncHttp.httpPost(server.url() + "/api/v1/register", p).contains("accountId"));
		// Returns the server's own record of the account, not the HTTP answer.
		return server.accountByPhone(phone);
	}

	/** A registered account logged in through the server (log in, read the profile) and stored as LoginActivity stores it. */
	protected static UserBean loggedInUser(String phone, String password) throws Exception {
		registered(phone, password);
		List<Parameter> login = new ArrayList<Parameter>();
		login.add(new Parameter("username", phone));
		login.add(new Parameter("password", password));
		UserBean user = JsonUtil.getRegisteredData(SyncHttp.httpPost(server.url() + "/api/v1/login", login));
		List<Parameter> q = new ArrayList<Parameter>();
		q.add(new Parameter("token", user.token));
		q.add(new Parameter("accountId", user.accountId));
		q.add(new Parameter("phoneNumber", user.phoneNumber));
		UserBean profile = JsonUtil.getUserData(SyncHttp.httpPost(server.url() + "/api/v1/logon/profile", q));
		// Copies the profile fields into the login answer's bean, which keeps its token and
		// accountId, before it is stored.
		user.password = password;
		user.nickname = profile.nickname;
		user.sex = profile.sex;
		user.birthday = profile.birthday;
		user.email = profile.email;
		user.areaCode = profile.areaCode;
		user.avatar = profile.avatar;
		user.promoteCode = profile.promoteCode;
		UserInfoUtil.rememberUserInfo(RuntimeEnvironment.getApplication(), user);
		return user;
	}

	/**
	 * The user's avatar changed from the album on the screen (its my_fragment_headImg shown): the album hands back a
	 * picture, CutPicActivity cuts it, and the server keeps the cut picture under the avatar URL stored for the user.
	 */
	protected static void avatarFromAlbum(Activity screen, UserBean user) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(screen, R.id.my_fragment_headImg);
		// The latest dialog is the one the tap opened; its album button starts the pick.
		ShadowDialog.getLatestDialog().findViewById(R.id.album).performClick();

		// the album hands back a picture
		IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		File photo = new File(screen.getCacheDir(), "photo.png");
		// A 300×200 solid red PNG in the cache directory is handed back as the picked photo.
		Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Delivers the pick result as the system would; the screen then starts CutPicActivity with
		// the file path, which is checked next.
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

		IntentForResult cut = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(photo.getPath(), cut.intent.getStringExtra("path"));
		CutPicActivity cutPic = Robolectric.buildActivity(CutPicActivity.class, cut.intent).setup().get();
		click(cutPic, R.id.head_right);
		// CutPicActivity's result is fed back to the screen by hand, because Robolectric does not
		// deliver it.
		shadowOf(screen).receiveResult(cut.intent, shadowOf(cutPic).getResultCode(), shadowOf(cutPic).getResultIntent());
		// The upload answer arrives through the looper, so the wait is for a non-empty stored
		// avatar.
		until(() -> !UserInfoUtil.getUserInfo(screen).avatar.isEmpty());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

		// the server keeps the cut picture under the stored URL
		UserAccount account = server.accounts.get(user.accountId);
		String avatar = UserInfoUtil.getUserInfo(screen).avatar;
		assertTrue(avatar, avatar.endsWith("/img/" + account.avatar + ".png"));
		try (InputStream in = new URL(avatar).openStream()) {
			// The bytes the server serves must equal headImg.png under Configs.FILE_PATH.
			assertArrayEquals(Files.readAllBytes(new File(Configs.FILE_PATH + "headImg.png").toPath()), in.readAllBytes());
		}
	}

	/** A photo taken with the camera of the screen's head image dialog, the camera answering with an intent: it goes to CutPicActivity. */
	protected static void avatarFromCamera(Activity screen) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(screen, R.id.my_fragment_headImg);
		ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
		IntentForResult shot = shadowOf(screen).getNextStartedActivityForResult();
		Uri photo = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The result hands back the same URI the screen passed as EXTRA_OUTPUT; only the start of
		// CutPicActivity is checked.
		shadowOf(screen).receiveResult(shot.intent, Activity.RESULT_OK, new Intent().setData(photo));
		assertEquals(CutPicActivity.class.getName(), shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	/** The rows a list or grid shows, as its adapter makes them (an XListView's header and footer left out). */
	protected static List<View> rows(AbsListView list) {
		ListAdapter adapter = list.getAdapter();
		// ListView wraps the adapter when header or footer views exist; unwrapping makes indexes
		// count data rows only.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		List<View> out = new ArrayList<View>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// With a null convertView the adapter builds fresh rows, which are never attached to
			// the list.
			out.add(adapter.getView(i, null, list));
		}
		return out;
	}

	/** The text of the view textId in each row of the list. */
	protected static List<String> texts(AbsListView list, int textId) {
		List<String> out = new ArrayList<String>();
		for (View row : rows(list)) {
			out.add(((TextView) row.findViewById(textId)).getText().toString());
		}
		return out;
	}

	/** Taps the row of the list whose view textId reads label. */
	protected static void tapItem(AbsListView list, int textId, String label) {
		List<String> labels = texts(list, textId);
		assertTrue(label + " in " + labels, labels.contains(label));
		int i = labels.indexOf(label);
		// performItemClick takes the list position, which counts headers first. Example: with one
		// header, data row i=2 is position 3.
		int headers = list.getAdapter() instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) list.getAdapter()).getHeadersCount() : 0;
		list.performItemClick(rows(list).get(i), i + headers, i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The content of the popup window shown last. */
	protected static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Home as LoadActivity opens it after picking Japan, once the header shows Tokyo. */
	protected static MainActivity japanHome() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("code", "JP");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		until(() -> text(main, R.id.head_left_text).equals("东京"));
		return main;
	}

	/** Opens a filter tab of a food or hotel list (once its entries have loaded), taps the entry, then the sub-entry if given. */
	protected static void chooseFilter(Activity screen, int tab, String entry, String sub) {
		// A one-element array lets the lambda hand out the list it found.
		ListView[] list = new ListView[1];
		// The tab is clicked again on every round until the popup lists the entry, which copes
		// with entries that load after the first tap.
		until(() -> {
			click(screen, tab);
			list[0] = popup().findViewById(R.id.pop_food_item_listView);
			return texts(list[0], R.id.choose_list_item_name).contains(entry);
		});
		tapItem(list[0], R.id.choose_list_item_name, entry);
		if (sub != null) {
			// The sub-list is read from the popup shown last, after the first tap.
			tapItem((ListView) popup().findViewById(R.id.pop_food_item_listView1), R.id.choose_list_item_name, sub);
		}
	}
}
