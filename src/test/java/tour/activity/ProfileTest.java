/*
 * Checks the profile screen against the account held by the test server. Each field is first shown
 * from the logged-in user. A child screen, the birthday dialog or the country picker then changes
 * it, the change must reach both the server account and the locally stored user, and the profile
 * shows it after a pause and resume or a returned result. The phone test drives the change screen
 * on its own, and the avatar tests run the album and camera flows through JobTest helpers before
 * looking for the new image on a fresh profile.
 */
package tour.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;

import com.zn.TourGuideApp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.UserAccount;
import tour.JobTest;
import tour.app.Configs;
import tour.bean.UserBean;
import tour.util.UserInfoUtil;

/** The profile: shown from the stored user; nickname, email, sex, birthday, country and avatar changed. */
public class ProfileTest extends JobTest {

	@Test
	public void profileShowsTheUserAndChangesNicknameEmailSexBirthdayAndCountry() throws Exception {
		UserBean user = loggedInUser("13800000901", "secret1");
		UserAccount account = server.accounts.get(user.accountId);
		ActivityController<MyInfoActivity> controller = Robolectric.buildActivity(MyInfoActivity.class).setup();
		MyInfoActivity info = controller.get();
		// The default nickname expected is the prefix plus the phone's last four digits:
		// 13800000901 gives 0901, just as 13800000903 gives 0903 in the phone test.
		assertEquals("用户0901", text(info, R.id.my_info_activity_nickname));
		assertEquals("13800000901", text(info, R.id.my_info_activity_phone));
		assertEquals("保密", text(info, R.id.my_info_activity_sex));
		// The tgm field must show the account's promoteCode.
		assertEquals(account.promoteCode, text(info, R.id.my_info_activity_tgm));

		click(info, R.id.my_info_activity_nickname);
		ChangeInfoActivity nickname = started(info, ChangeInfoActivity.class);
		// Confirming while the field is still empty only raises the prompt toast, and the screen
		// stays open for the next tries.
		click(nickname, R.id.head_right);
		assertEquals("请输入要修改的数据", ShadowToast.getTextOfLatestToast());
		// A two-character nickname fails the rule of at least 4; the five-character one on the
		// next try passes, and the screen finishes.
		change(nickname, "小猫");
		assertEquals("昵称长度不能小于4", ShadowToast.getTextOfLatestToast());
		change(nickname, "旅行的小猫");
		// The server account is read only after the screen finishes, so the check follows the
		// completed save.
		until(nickname::isFinishing);
		assertEquals("旅行的小猫", account.nickname);

		click(info, R.id.my_info_activity_email);
		ChangeInfoActivity email = started(info, ChangeInfoActivity.class);
		change(email, "cat@example.com");
		until(email::isFinishing);
		assertEquals("cat@example.com", account.email);

		click(info, R.id.my_info_activity_sex);
		SexChangeActivity sex = started(info, SexChangeActivity.class);
		// The woman option is picked before confirming with head_right. The server stores FEMALE,
		// and the profile later shows 女.
		click(sex, R.id.sex_change_activity_woman);
		click(sex, R.id.head_right);
		until(sex::isFinishing);
		assertEquals("FEMALE", account.sex);

		// The profile's fields show the child screens' edits only after this pause and resume.
		controller.pause().resume();
		assertEquals("旅行的小猫", text(info, R.id.my_info_activity_nickname));
		assertEquals("cat@example.com", text(info, R.id.my_info_activity_email));
		assertEquals("女", text(info, R.id.my_info_activity_sex));

		click(info, R.id.my_info_activity_birthday);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(1990, 4, 15);
		// DatePicker months count from zero, so month 4 set just above is May and the saved
		// birthday reads 1990-05-15.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The wait is on the locally stored user. By then the server account and the profile field
		// must hold the same date.
		until(() -> UserInfoUtil.getUserInfo(info).birthday.equals("1990-05-15"));
		assertEquals("1990-05-15", account.birthday);
		assertEquals("1990-05-15", text(info, R.id.my_info_activity_birthday));

		click(info, R.id.my_info_activity_change);
		Intent toLoad = shadowOf(info).getNextStartedActivity();
		// LoadActivity is built from the captured intent itself, so receiveResult below can match
		// the result to that request.
		LoadActivity load = Robolectric.buildActivity(LoadActivity.class, toLoad).setup().get();
		click(load, R.id.load_activity_hanguo);
		// Tapping the hanguo entry ends the picker with result code 230 and a result intent.
		assertEquals(230, shadowOf(load).getResultCode());
		// Activities built separately in Robolectric don't pass results to each other, so the
		// picker's result is handed to the profile by hand.
		shadowOf(info).receiveResult(toLoad, 230, shadowOf(load).getResultIntent());
		assertEquals("韩国", text(info, R.id.my_info_activity_country));
		// The country label changes at once. The area code and city data are awaited before the
		// city data is checked as KR.
		until(() -> UserInfoUtil.getAreaCodeData(info).name.equals("首尔"));
		assertEquals("KR", UserInfoUtil.getCityData(info));
	}

	@Test
	public void phoneChangeKeepsTheNickname() throws Exception {
		UserBean user = loggedInUser("13800000903", "secret1");
		UserAccount account = server.accounts.get(user.accountId);
		// Extra type 2 opens ChangeInfoActivity directly as the phone editor, without going
		// through the profile.
		ChangeInfoActivity phone = Robolectric.buildActivity(ChangeInfoActivity.class, new Intent(
				RuntimeEnvironment.getApplication(), ChangeInfoActivity.class).putExtra("type", 2)).setup().get();
		// Seven digits fail the phone format check; the eleven-digit number on the next try is
		// accepted.
		change(phone, "1380000");
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
		change(phone, "13800000904");
		until(phone::isFinishing);
		assertEquals("13800000904", account.phoneNumber);
		// After the change the nickname keeps its old-number form 用户0903, while the local user
		// takes the new phone.
		assertEquals("用户0903", account.nickname);
		assertEquals("13800000904", UserInfoUtil.getUserInfo(phone).phoneNumber);
	}

	// LEGACY: in NATIVE mode BitmapFactory.decodeFile needs --add-opens java.base/java.io=ALL-UNNAMED
	@Test
	public void avatarFromTheAlbumIsCutUploadedStoredAndShown() throws Exception {
		UserBean user = loggedInUser("13800000902", "secret1");
		// MainActivity is given the code extra, and bottom_view_my is clicked before the album
		// helper runs.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("code", "JP")).setup().get();
		click(main, R.id.bottom_view_my);
		avatarFromAlbum(main, user);

		// the profile shows it
		int size = Configs.bitmap.getWidth();
		// A fresh profile screen loads the head image anew. The image must become a bitmap as wide
		// as Configs.bitmap.
		MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		ImageView head = (ImageView) info.findViewById(R.id.my_info_activity_headImg);
		until(() -> shows(head, size));
	}

	/** A camera that saves the photo where asked and answers with an intent still gets the photo cut. */
	@Test
	public void avatarFromTheCameraIsCut() throws Exception {
		loggedInUser("13800000903", "secret1");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("code", "JP")).setup().get();
		click(main, R.id.bottom_view_my);
		// The helper drives the whole camera path; this test adds no checks after it.
		avatarFromCamera(main);
	}

	/**
	 * Returns false for a view with no drawable or a non-bitmap one, since instanceof is false for
	 * null. A drawable of another kind or width does not count as the avatar.
	 */
	private static boolean shows(ImageView view, int size) {
		Drawable d = view.getDrawable();
		return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == size;
	}

	/** Types the new value and confirms it. */
	private static void change(ChangeInfoActivity screen, String value) {
		((EditText) screen.findViewById(R.id.change_info_activity_edit)).setText(value);
		// head_right confirms the change screen, so every call is one save attempt whose outcome
		// the caller checks.
		click(screen, R.id.head_right);
	}

}
