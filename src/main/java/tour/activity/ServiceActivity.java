/*
 * Shows a contact-support screen with a back button and a call button. Tapping the call button
 * builds a tel: URI from the phone number shown on screen and opens the dialer with ACTION_DIAL,
 * which fills in the number without placing the call.
 */
package tour.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zn.TourGuideApp.R;

import tour.app.ExitApplication;

public class ServiceActivity extends Activity implements View.OnClickListener {

	private LinearLayout headLeft;
	private TextView headTitle;
	private LinearLayout headRight;
	private TextView tel;
	private LinearLayout telBtn;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_activity);
		ExitApplication.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText("联系客服");
		headRight = (LinearLayout) findViewById(R.id.head_right);
		headRight.setVisibility(View.GONE);
		tel = (TextView) findViewById(R.id.service_activity_tel);
		telBtn = (LinearLayout) findViewById(R.id.service_activity_telBtn);
		headLeft.setOnClickListener(this);
		telBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left://返回
			finish();
			break;
		case R.id.service_activity_telBtn://电话
			// trim drops any whitespace around the number in the layout text before it is put in
			// the URI.
			Uri uri = Uri.parse("tel:"+tel.getText().toString().trim());
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			startActivity(intent);
			break;
			default:
				break;
		}
	}
}
