// Stand-in for the app's backend server: the account paths (register, login, password,
// profile, avatar, messages count, feedback, share points). Part of the server replacement.
package server;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonObject;

public class AccountApi {
	private final TourServer s;
	/** Verify codes waiting for use, by "purpose:phoneNumber". */
	private final Map<String, String> codes = new HashMap<String, String>();

	private AccountApi(TourServer s) {
		this.s = s;
	}

	public static void register(TourServer s) {
		AccountApi api = new AccountApi(s);
		s.route("POST", "/api/v1/register/verifyCode", api::registerCode);
		s.route("POST", "/api/v1/register", api::register);
		s.route("POST", "/api/v1/login", api::login);
		s.route("POST", "/api/v1/login/thirdParty", api::thirdParty);
		s.route("POST", "/api/v1/password/find", api::findPassword);
		s.route("POST", "/api/v1/password/reset", api::resetPassword);
		s.route("POST", "/api/v1/logon/account/password", api::changePassword);
		s.route("POST", "/api/v1/logon/profile", api::profile);
		s.route("POST", "/api/v1/logon/profile/update/nickname", api::updateNickname);
		s.route("POST", "/api/v1/logon/profile/update/email", api::updateEmail);
		s.route("POST", "/api/v1/logon/profile/update/phoneNumber", api::updatePhoneNumber);
		s.route("POST", "/api/v1/logon/profile/update/sex", api::updateSex);
		s.route("POST", "/api/v1/logon/profile/update/birthday", api::updateBirthday);
		s.route("POST", "/api/v1/logon/profile/update/avatar", api::updateAvatar);
		s.route("GET", "/api/v1/logon/message/count", api::messageCount);
		s.route("POST", "/api/v1/logon/feedback", api::feedback);
		s.route("POST", "/api/v1/logon/point/share", api::sharePoints);
	}

	// ---- codes ----

	/** A new random 6-digit code for the phone, "sent" by SMS (printed to the log). */
	private void sendCode(String purpose, String phone) {
		String code = String.format("%06d", TourServer.randomInt(1000000));
		codes.put(purpose + ":" + phone, code);
		s.log("SMS to " + phone + ": " + code);
	}

	/** Uses up the code when it matches; otherwise it stays and the request fails. */
	private void useCode(String purpose, String phone, String code) {
		String key = purpose + ":" + phone;
		String expected = codes.get(key);
		if (expected == null || !expected.equals(code)) {
			throw new ApiError("AccountError.BAD_VERIFY_CODE");
		}
		codes.remove(key);
	}

	private static void checkPhone(String phone) {
		if (!phone.matches("\\+?\\d{6,15}")) {
			throw new ApiError("AccountError.BAD_PHONE_NUMBER");
		}
	}

	private static void checkNewPassword(String password, String confirm) {
		if (password.length() < 6) {
			throw new ApiError("AccountError.BAD_PASSWORD");
		}
		if (!password.equals(confirm)) {
			throw new ApiError("AccountError.PASSWORD_MISMATCH");
		}
	}

	private static void checkEmail(String email) {
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			throw new ApiError("AccountError.BAD_EMAIL");
		}
	}

	// ---- register, login ----

	/** The request's phoneNumber, a well-formed one that no account has yet. */
	private String newPhone(Request req) {
		String phone = req.param("phoneNumber").trim();
		checkPhone(phone);
		if (s.accountByPhone(phone) != null) {
			throw new ApiError(409, "AccountError.ALREADY_EXISTS");
		}
		return phone;
	}

	private Response registerCode(Request req) {
		sendCode("register", newPhone(req));
		return Response.success();
	}

	private Response register(Request req) {
		String phone = newPhone(req);
		checkNewPassword(req.param("password"), req.param("passwordConfirm"));
		String email = req.param("email").trim();
		if (!email.isEmpty()) {
			checkEmail(email);
		}
		useCode("register", phone, req.param("verifyCode").trim());
		UserAccount a = newAccount();
		a.phoneNumber = phone;
		a.password = req.param("password");
		a.email = email;
		a.nickname = "用户" + phone.substring(phone.length() - 4);
		a.areaCode = firstArea(req.param("isoCountryCode"));
		s.log("Registered account " + a.accountId + " for " + phone);
		return Response.json(logonAnswer(a));
	}

	private Response login(Request req) {
		UserAccount a = s.accountByPhone(req.param("username").trim());
		if (a == null || a.password.isEmpty() || !a.password.equals(req.param("password"))) {
			throw new ApiError("AccountError.BAD_CREDENTIALS");
		}
		a.token = TourServer.randomHex(16);
		return Response.json(logonAnswer(a));
	}

	private Response thirdParty(Request req) {
		String account = req.param("account").trim();
		if (account.isEmpty()) {
			throw new ApiError("AccountError.BAD_CREDENTIALS");
		}
		String key = req.param("type") + ":" + account;
		UserAccount a = null;
		for (UserAccount x : s.accounts.values()) {
			if (x.thirdParty.equals(key)) {
				a = x;
			}
		}
		if (a == null) {
			a = newAccount();
			a.thirdParty = key;
			a.nickname = req.param("nickname");
			a.avatar = req.param("iconUrl");
			s.log("Registered account " + a.accountId + " for third party " + key);
		} else {
			a.token = TourServer.randomHex(16);
		}
		return Response.json(logonAnswer(a));
	}

	/** A new account with its id, token, promote code and the welcome messages. */
	private UserAccount newAccount() {
		UserAccount a = new UserAccount();
		a.accountId = s.nextId();
		a.token = TourServer.randomHex(16);
		a.promoteCode = promoteCode();
		for (JsonObject m : s.list("welcomeMessages")) {
			JsonObject msg = new JsonObject();
			msg.addProperty("id", s.nextId());
			msg.addProperty("senderAccountId", "");
			msg.addProperty("title", TourServer.str(m, "title"));
			msg.addProperty("createTime", TourServer.now());
			msg.addProperty("readFlag", "false");
			msg.addProperty("content", TourServer.str(m, "content"));
			a.list("messages").add(msg);
		}
		s.accounts.put(a.accountId, a);
		return a;
	}

	private String promoteCode() {
		String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
		while (true) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < 6; i++) {
				sb.append(letters.charAt(TourServer.randomInt(letters.length())));
			}
			boolean used = false;
			for (UserAccount a : s.accounts.values()) {
				used |= a.promoteCode.equals(sb.toString());
			}
			if (!used) {
				return sb.toString();
			}
		}
	}

	/** The code of the country's first area in the data, or "" for an unknown country. */
	private String firstArea(String isoCountryCode) {
		JsonObject country = s.find("countries", "isoCountryCode", isoCountryCode);
		JsonObject area = country == null ? null : s.find("areas", "parentCode", TourServer.str(country, "code"));
		return area == null ? "" : TourServer.str(area, "code");
	}

	private static Map<String, Object> logonAnswer(UserAccount a) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("accountId", a.accountId);
		m.put("phoneNumber", a.phoneNumber);
		m.put("token", a.token);
		m.put("nickname", a.nickname);
		return m;
	}

	// ---- passwords ----

	private Response findPassword(Request req) {
		String phone = req.param("phoneNumber").trim();
		if (s.accountByPhone(phone) == null) {
			throw new ApiError(404, "AccountError.NOT_FOUND");
		}
		sendCode("reset", phone);
		return Response.success();
	}

	private Response resetPassword(Request req) {
		String phone = req.param("phoneNumber").trim();
		UserAccount a = s.accountByPhone(phone);
		if (a == null) {
			throw new ApiError(404, "AccountError.NOT_FOUND");
		}
		checkNewPassword(req.param("password"), req.param("passwordConfirm"));
		useCode("reset", phone, req.param("verifyCode").trim());
		a.password = req.param("password");
		// 旧的登录失效
		a.token = TourServer.randomHex(16);
		return Response.success();
	}

	private Response changePassword(Request req) {
		UserAccount a = s.auth(req);
		if (!a.password.equals(req.param("oldPassword"))) {
			throw new ApiError("AccountError.BAD_CREDENTIALS");
		}
		checkNewPassword(req.param("newPassword"), req.param("newPasswordConfirm"));
		a.password = req.param("newPassword");
		return Response.success();
	}

	// ---- profile ----

	private Response profile(Request req) {
		UserAccount a = s.auth(req);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("nickname", a.nickname);
		m.put("sex", a.sex);
		m.put("phoneNumber", a.phoneNumber);
		m.put("birthday", a.birthday);
		m.put("email", a.email);
		m.put("areaCode", a.areaCode);
		m.put("avatar", s.imageUrl(req, a.avatar));
		m.put("promoteCode", a.promoteCode);
		return Response.json(m);
	}

	private Response updateNickname(Request req) {
		UserAccount a = s.auth(req);
		String nickname = req.param("nickname").trim();
		if (nickname.isEmpty()) {
			throw new ApiError("AccountError.BAD_NICKNAME");
		}
		a.nickname = nickname;
		return Response.success();
	}

	private Response updateEmail(Request req) {
		UserAccount a = s.auth(req);
		String email = req.param("email").trim();
		checkEmail(email);
		a.email = email;
		return Response.success();
	}

	private Response updatePhoneNumber(Request req) {
		UserAccount a = s.auth(req);
		a.phoneNumber = newPhone(req);
		return Response.success();
	}

	private Response updateSex(Request req) {
		UserAccount a = s.auth(req);
		String sex = req.param("sex");
		if (!sex.equals("MALE") && !sex.equals("FEMALE") && !sex.equals("UNKNOWN")) {
			throw new ApiError("AccountError.BAD_SEX");
		}
		a.sex = sex;
		return Response.success();
	}

	private Response updateBirthday(Request req) {
		UserAccount a = s.auth(req);
		String birthday = req.param("birthday").trim();
		try {
			// yyyy-MM-dd，不能晚于今天
			if (LocalDate.parse(birthday).isAfter(LocalDate.now())) {
				throw new ApiError("AccountError.BAD_BIRTHDAY");
			}
		} catch (java.time.format.DateTimeParseException e) {
			throw new ApiError("AccountError.BAD_BIRTHDAY");
		}
		a.birthday = birthday;
		return Response.success();
	}

	private Response updateAvatar(Request req) {
		UserAccount a = s.auth(req);
		Request.Upload file = req.files.get("avatarFile");
		if (file == null || file.bytes.length == 0) {
			throw new ApiError("AccountError.NO_FILE");
		}
		String name = "avatar_" + a.accountId + "_" + s.nextId();
		s.putImage(name, file);
		a.avatar = name;
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("avatar", s.imageUrl(req, name));
		return Response.json(m);
	}

	// ---- messages, feedback, points ----

	private Response messageCount(Request req) {
		UserAccount a = s.auth(req);
		int unread = 0;
		for (JsonObject m : a.list("messages")) {
			if (TourServer.str(m, "readFlag").equals("false")) {
				unread++;
			}
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("unread", unread);
		return Response.json(m);
	}

	private Response feedback(Request req) {
		UserAccount a = s.auth(req);
		String content = req.param("content").trim();
		if (content.isEmpty()) {
			throw new ApiError("FeedbackError.EMPTY");
		}
		s.log("Feedback from " + a.accountId + ": " + content);
		return Response.success();
	}

	private Response sharePoints(Request req) {
		UserAccount a = s.auth(req);
		JsonObject rule = s.data.getAsJsonObject("pointRules").getAsJsonObject("share");
		a.addPoints(TourServer.str(rule, "name"), rule.get("num").getAsInt());
		return Response.success();
	}
}
