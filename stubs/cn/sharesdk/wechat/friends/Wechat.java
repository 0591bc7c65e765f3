// Stand-in for ShareSDK's WeChat (friends) platform (sign-in and sharing service, not served here):
// its name for ShareSDK.getPlatform.
package cn.sharesdk.wechat.friends;

public class Wechat {
	public static final String NAME = "Wechat";
}
