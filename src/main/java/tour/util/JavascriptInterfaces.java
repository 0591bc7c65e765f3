/*
 * Bridge object whose openImage, marked @JavascriptInterface, can be called from page script and
 * starts MaxImgActivity with the image address in the url extra.
 */
package tour.util;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import tour.activity.MaxImgActivity;

/**
 * 网页中图片被点击时（见 MyWebViewClient），打开大图
 */
public class JavascriptInterfaces {
	private Context context;

	public JavascriptInterfaces(Context context) {
		this.context = context;
	}

	@JavascriptInterface
	public void openImage(String img) {
		Intent intent = new Intent(context, MaxImgActivity.class);
		intent.putExtra("url", img);
		context.startActivity(intent);
	}
}
