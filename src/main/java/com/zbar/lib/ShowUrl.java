/*
 * Shows the string from the launching Intent's "url" extra in a text view and also loads it into
 * the web view, but only when it parses as an http or https URI; any other text is only displayed.
 */
package com.zbar.lib;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.zn.TourGuideApp.R;

public class ShowUrl extends Activity {
	private Context mContext;
	private WebView mWebView;
	private TextView mTextView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_text);
		mContext=this;
		mWebView=(WebView)findViewById(R.id.webview);
		mTextView=(TextView)findViewById(R.id.showText);
		String url=getIntent().getStringExtra("url");
		mTextView.setText(url);
		if (isWebUrl(url)) {
			mWebView.loadUrl(url);
		}
		mWebView.getSettings().setJavaScriptEnabled(true);
		
	}

	private static boolean isWebUrl(String url) {
		if (url == null) {
			return false;
		}
		String scheme = Uri.parse(url.trim()).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}
}
