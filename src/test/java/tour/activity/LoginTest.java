/*
 * Exercises the account screens against the fake server: phone and password login, field checks
 * before sending, WeChat login, SMS registration, and the forgotten and changed password flows.
 * Each test builds its screens with open or Robolectric, fills fields through type and logIn, and
 * then waits for the screen to finish. It then checks both what the server holds and what
 * UserInfoUtil stored locally. The password flows are ordered: reset first, then log in with the
 * new password, then change it, then confirm that the older password is refused.
 */
package tour.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.zn.TourGuideApp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.UserAccount;
import tour.JobTest;
import tour.bean.UserBean;
import tour.util.UserInfoUtil;

/** Log in (phone and password, WeChat), register, forgotten and changed password. */
public class LoginTest extends JobTest {

	@Test
	public void loginWithPhoneAndPasswordStoresProfileAndOpensHome() throws Exception {
		// registered returns the server-side account, whose id, token and promote code the stored
		// profile must match.
		UserAccount account = registered("13800000001", "secret1");
		LoadActivity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
		// The load screen's login button opens LoginActivity, reached here through started.
		click(load, R.id.login_activity_loginBtn);
		LoginActivity login = started(load, LoginActivity.class);

		logIn(login, "13800000001", "secret1");
		until(login::isFinishing);

		MainActivity home = started(login, MainActivity.class);
		assertEquals("日本", text(home, R.id.head_right_text));
		UserBean stored = UserInfoUtil.getUserInfo(RuntimeEnvironment.getApplication());
		assertEquals(account.accountId, stored.accountId);
		assertEquals(account.token, stored.token);
		// The expected default nickname carries the phone's last four digits, 0001.
		assertEquals("用户0001", stored.nickname);
		assertEquals(account.promoteCode, stored.promoteCode);
		// The stored profile keeps an empty password, never the one typed.
		assertEquals("", stored.password);
	}

	@Test
	public void loginChecksItsFieldsAndSendsNothingUntilTheyPass() {
		LoginActivity login = open(LoginActivity.class, new Intent().putExtra("type", "MainActivity"));
		// The log size is taken first, so that only requests sent by the three failed attempts are
		// examined below.
		int logged = server.log().size();
		// The checks run in a fixed order, and each attempt trips exactly one: an empty phone, an
		// empty password, then a malformed phone.
		logIn(login, "", "secret1");
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		logIn(login, "13800000002", "");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		logIn(login, "12345", "secret1");
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
		// No login request may appear among the entries added since the count was taken.
		assertFalse(server.log().subList(logged, server.log().size()).toString().contains("/api/v1/login"));
		assertFalse(login.isFinishing());
	}

	@Test
	public void loginWithWeChatMakesTheAccountAndOpensMyTab() {
		// The MainActivity type makes a successful login go on to the home screen.
		LoginActivity login = open(LoginActivity.class, new Intent().putExtra("type", "MainActivity"));
		click(login, R.id.login_activity_weixin_rela);
		until(login::isFinishing);

		MainActivity home = started(login, MainActivity.class);
		// With the WeChat login, home opens on the My page showing the third-party name.
		assertEquals("wx-test-name", text(home, R.id.my_fragment_name));
		UserBean stored = UserInfoUtil.getUserInfo(RuntimeEnvironment.getApplication());
		UserAccount account = server.accounts.get(stored.accountId);
		// The server records the third-party link on the account it created for this login.
		assertEquals("1:wx-test-user", account.thirdParty);
		assertEquals(account.token, stored.token);
		assertEquals("wx-test-name", stored.nickname);
		assertEquals("http://203.0.113.10:8080/img/wechat_head.png", stored.avatar);
	}

	@Test
	public void registerWithTheSmsCodeLogsInAndOpensHome() {
		LoginActivity login = open(LoginActivity.class, new Intent().putExtra("type", "MainActivity"));
		// The register link opens RegisteredActivity, whose fields are filled below.
		click(login, R.id.login_activity_registered);
		RegisteredActivity reg = started(login, RegisteredActivity.class);

		type(reg, R.id.registered_activity_phone, "13800000003");
		click(reg, R.id.registered_activity_codeBtn);
		// smsCode reads the code the server issued, so it must follow the click on the code
		// button.
		String code = smsCode("13800000003");
		type(reg, R.id.registered_activity_pwd, "secret3");
		// A mismatched confirmation is typed first to check the rejection, then corrected before
		// the second submit.
		type(reg, R.id.registered_activity_two_pwd, "secret4");
		type(reg, R.id.registered_activity_email, "a@example.com");
		type(reg, R.id.registered_activity_yzm, code);
		click(reg, R.id.registered_activity_sureBtn);
		assertEquals("两次输入的密码不相同", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.registered_activity_two_pwd, "secret3");
		click(reg, R.id.registered_activity_sureBtn);
		until(reg::isFinishing);

		// Registration itself starts the home screen and logs in, storing the new account's token
		// and email.
		Intent home = shadowOf(reg).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		UserAccount account = server.accountByPhone("13800000003");
		assertEquals("secret3", account.password);
		assertEquals("a@example.com", account.email);
		UserBean stored = UserInfoUtil.getUserInfo(RuntimeEnvironment.getApplication());
		assertEquals(account.accountId, stored.accountId);
		assertEquals(account.token, stored.token);
		assertEquals("a@example.com", stored.email);
		assertEquals(account.areaCode, stored.areaCode);
	}

	@Test
	public void forgottenPasswordIsResetThenChangedAndOnlyTheNewOneLogsIn() throws Exception {
		registered("13800000004", "secret1");
		LoginActivity login = open(LoginActivity.class, new Intent().putExtra("type", "MainActivity"));
		click(login, R.id.login_activity_forgetPwd);
		ForgetPwdActivity forget = started(login, ForgetPwdActivity.class);
		// The forgotten-password screen reuses the registration layout's ids.
		type(forget, R.id.registered_activity_phone, "13800000004");
		click(forget, R.id.registered_activity_codeBtn);
		type(forget, R.id.registered_activity_pwd, "secret2");
		type(forget, R.id.registered_activity_two_pwd, "secret2");
		type(forget, R.id.registered_activity_yzm, smsCode("13800000004"));
		click(forget, R.id.registered_activity_sureBtn);
		until(forget::isFinishing);

		// the login screen comes back with the phone but no stored password; the new one logs in
		login = open(LoginActivity.class, new Intent().putExtra("type", "MainActivity"));
		assertEquals("", text(login, R.id.login_activity_pwd));
		logIn(login, "13800000004", "secret2");
		until(login::isFinishing);

		// Built without an intent, the profile screen works for the user whose login just
		// succeeded.
		MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		click(info, R.id.my_info_activity_pwd);
		PwdChangeActivity change = started(info, PwdChangeActivity.class);
		type(change, R.id.pwd_change_activity_old_pwd, "secret2");
		type(change, R.id.pwd_change_activity_new_pwd, "secret3");
		type(change, R.id.pwd_change_activity_two_pwd, "secret3");
		// The head's right button submits the change.
		click(change, R.id.head_right);
		until(change::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("secret3", server.accountByPhone("13800000004").password);

		// A fresh login screen with the superseded password must show the failure toast and stay
		// open.
		LoginActivity old = open(LoginActivity.class, new Intent().putExtra("type", "MainActivity"));
		logIn(old, "13800000004", "secret2");
		until(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(old.isFinishing());
	}

	/**
	 * Builds and fully starts the screen with the given intent.
	 */
	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Types both fields and presses login; the validation result or the request follows from the
	 * click.
	 */
	private static void logIn(LoginActivity login, String phone, String password) {
		type(login, R.id.login_activity_phone, phone);
		type(login, R.id.login_activity_pwd, password);
		click(login, R.id.login_activity_loginBtn);
	}
}
