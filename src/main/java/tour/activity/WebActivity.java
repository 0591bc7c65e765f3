/*
 * Shows one page in a WebView with JavaScript enabled. The string extra type picks the title and
 * the address: type 3 appends the extra id to its address, and type 7 loads the extra url as
 * given. Each address goes through SyncHttp.at before it is loaded, and the back header closes the
 * screen.
 */
package tour.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zn.TourGuideApp.R;

import tour.app.ExitApplication;
import tour.util.SyncHttp;

/**
 * 网页界面,按type显示:1 平台介绍,2 常见问题,3 注册指南(id),5 酒店,7 广告链接(url),8 用户协议
 */
public class WebActivity extends Activity {
	private LinearLayout headLeft, headRight;
	private TextView headTitle;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_activity);
		ExitApplication.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = (TextView) findViewById(R.id.head_title);
		headRight = (LinearLayout) findViewById(R.id.head_right);
		headRight.setVisibility(View.GONE);
		webView = (WebView) findViewById(R.id.web_activity_web);
		webView.getSettings().setJavaScriptEnabled(true);
		// Setting a plain WebViewClient keeps link navigation inside this view instead of passing
		// it to another app.
		webView.setWebViewClient(new WebViewClient());

		String type = getIntent().getStringExtra("type");
		// When type matches none of the branches, this stays empty, so nothing is loaded and the
		// title is never set.
		String webUrl = "";
		if (type.equals("1")) {
			headTitle.setText("平台介绍");
			webUrl = "https://203.0.113.10:8080/html/intro.html";
		} else if (type.equals("2")) {
			headTitle.setText("常见问题");
			webUrl = "https://203.0.113.10:8080/html/questions.html";
		} else if (type.equals("3")) {
			headTitle.setText("注册指南");
			webUrl = "https://203.0.113.10:8080/html/company.html?id=" + getIntent().getStringExtra("id");
		} else if (type.equals("5")) {
			headTitle.setText("酒店");
			webUrl = "https://203.0.113.10:8080/html/hotel.html";
		} else if (type.equals("7")) {
			headTitle.setText("详情");
			webUrl = getIntent().getStringExtra("url");
		} else if (type.equals("8")) {
			headTitle.setText("用户协议");
			webUrl = "https://203.0.113.10:8080/html/agreement.html";
		}
		if (!webUrl.equals("")) {
			webView.loadUrl(SyncHttp.at(webUrl));
		}

		headLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
