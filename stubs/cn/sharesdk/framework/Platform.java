// Stand-in for ShareSDK's Platform (sign-in and sharing service, not served here): one platform
// (e.g. "Wechat"). showUser signs in and reports onComplete(platform, ACTION_USER_INFOR, user fields)
// on a background thread, after which getDb() holds the user; share reports onComplete(platform,
// SHARE_WEBPAGE, ...) on a background thread. The signed-in user is always the same test user
// (id wx-test-user, name wx-test-name, icon http://203.0.113.10:8080/img/wechat_head.png).
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
	public static final int SHARE_WEBPAGE = 4;
	public static final int ACTION_USER_INFOR = 8;

	private String name;
	private PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Ignored here; ShareSDK uses it to turn single sign-on off or on.
	 */
	public void SSOSetting(boolean disable) {
	}

	/** 已登录（getDb() 有用户）时为 true */
	public boolean isValid() {
		return db.getUserId() != null;
	}

	public PlatformDb getDb() {
		return db;
	}

	/** 登录并取用户资料，结果在后台线程回调 */
	public void showUser(String account) {
		// The account is ignored and onError and onCancel never fire, unlike ShareSDK, where
		// sign-in can fail or be cancelled.
		new Thread() {
			public void run() {
				String id = "wx-test-user";
				String nickname = "wx-test-name";
				String icon = "http://203.0.113.10:8080/img/wechat_head.png";
				db.set(id, nickname, icon);
				HashMap<String, Object> res = new HashMap<String, Object>();
				res.put("openid", id);
				res.put("nickname", nickname);
				res.put("headimgurl", icon);
				listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
			}
		}.start();
	}

	/** 分享，结果在后台线程回调 */
	public void share(final ShareParams params) {
		new Thread() {
			public void run() {
				listener.onComplete(Platform.this, SHARE_WEBPAGE, new HashMap<String, Object>());
			}
		}.start();
	}

	/** 分享内容；替身不真的发送，所以不保存 */
	public static class ShareParams {

		public void setTitle(String title) {
		}

		public void setText(String text) {
		}

		public void setUrl(String url) {
		}

		public void setImageUrl(String imageUrl) {
		}

		public void setShareType(int shareType) {
		}
	}
}
