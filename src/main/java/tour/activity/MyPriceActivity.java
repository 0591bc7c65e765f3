/*
 * Lets the user enter a price range and pick a star level, then returns both to the calling
 * screen. Tapping a star row stores its label in star and moves starSeekBar by 20 per star. The
 * confirm button puts the trimmed low and high price text and the star label into an intent. It
 * sets that intent as the result with code 150 and finishes.
 */
package tour.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zn.TourGuideApp.R;

import tour.app.ExitApplication;
import tour.view.MySeekBar;

/**
 * 我的价格
 * 
 * 
 */
public class MyPriceActivity extends Activity implements View.OnClickListener {
	private LinearLayout headRight;
	private LinearLayout headLeft;
	private TextView headTitle;
	private EditText lowEdit;
	private EditText highEdit;
	private MySeekBar priceSeekBar;
	private MySeekBar starSeekBar;
	private String price = "0";
	/**
	 * Label returned when no star row is tapped before confirming.
	 */
	private String star = "全部";
	private Context context;
	private LinearLayout star0;
	private LinearLayout star1;
	private LinearLayout star2;
	private LinearLayout star3;
	private LinearLayout star4;
	private LinearLayout star5;
	private Button sureBtn;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_price_activity);
		ExitApplication.getInstance().addActivity(this);
		context = this;
		initView();
	}

	private void initView() {
		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText("价格/星级");
		headRight = (LinearLayout) findViewById(R.id.head_right);
		headRight.setVisibility(View.GONE);
		lowEdit = (EditText) findViewById(R.id.my_price_activity_low_pri);
		highEdit = (EditText) findViewById(R.id.my_price_activity_high_pri);
		priceSeekBar = (MySeekBar) findViewById(R.id.my_price_activity_seekbar);
		starSeekBar = (MySeekBar) findViewById(R.id.seekbar_self2);
		star0 = (LinearLayout) findViewById(R.id.my_price_activity_star0);
		star1 = (LinearLayout) findViewById(R.id.my_price_activity_star1);
		star2 = (LinearLayout) findViewById(R.id.my_price_activity_star2);
		star3 = (LinearLayout) findViewById(R.id.my_price_activity_star3);
		star4 = (LinearLayout) findViewById(R.id.my_price_activity_star4);
		star5 = (LinearLayout) findViewById(R.id.my_price_activity_star5);
		sureBtn = (Button) findViewById(R.id.my_price_activity_sureBtn);
		star0.setOnClickListener(this);
		star1.setOnClickListener(this);
		star2.setOnClickListener(this);
		star3.setOnClickListener(this);
		star4.setOnClickListener(this);
		star5.setOnClickListener(this);
		sureBtn.setOnClickListener(this);
		// The header's back area shares the same listener as the star rows and the confirm button.
		headLeft.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {

		case R.id.head_left:
			// Closing from the header sets no result, so the caller gets the default canceled
			// result.
			this.finish();
			break;
		case R.id.my_price_activity_star0:
			star = "全部";
			// Progress runs in steps of 20 per star level, so one star is 20 and five stars reach
			// 100.
			starSeekBar.setProgress(0);
			break;
		case R.id.my_price_activity_star1:
			star = "一星";
			starSeekBar.setProgress(20);
			break;
		case R.id.my_price_activity_star2:
			star = "二星";
			starSeekBar.setProgress(40);
			break;
		case R.id.my_price_activity_star3:
			star = "三星";
			starSeekBar.setProgress(60);
			break;
		case R.id.my_price_activity_star4:
			star = "四星";
			starSeekBar.setProgress(80);
			break;
		case R.id.my_price_activity_star5:
			star = "五星";
			starSeekBar.setProgress(100);
			break;
		// 确定
		case R.id.my_price_activity_sureBtn:
			intent = new Intent();
			// Both prices are passed as trimmed text with no numeric check here, so empty fields
			// give empty strings.
			intent.putExtra("lowprice", lowEdit.getText().toString().trim());
			intent.putExtra("highprice", highEdit.getText().toString().trim());
			intent.putExtra("star", star);
			// The caller receives code 150 instead of RESULT_OK along with this intent.
			setResult(150, intent);
			this.finish();
			break;
		}
	}
}
