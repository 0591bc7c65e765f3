/*
 * After each page load, injects a script that gives every img element an onclick that passes its
 * src to window.imagelistner.openImage. This works only if a JavascriptInterfaces object was added
 * to the WebView under that exact name.
 */
package tour.util;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页加载完成后给每张图片加上点击事件，点击时通过 "imagelistner" 把图片地址交给 JavascriptInterfaces
 */
public class MyWebViewClient extends WebViewClient {

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		view.loadUrl("javascript:(function(){"
				+ "var objs = document.getElementsByTagName(\"img\");"
				+ "for(var i=0;i<objs.length;i++){"
				+ "objs[i].onclick=function(){window.imagelistner.openImage(this.src);};"
				+ "}"
				+ "})()");
	}
}
