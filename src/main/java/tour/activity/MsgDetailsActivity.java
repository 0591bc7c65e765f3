/*
 * Shows the text of one message, passed in the "content" extra, under an empty title. The right
 * header is hidden and the left header closes the screen. The activity registers itself with
 * ExitApplication.
 */
package tour.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zn.TourGuideApp.R;

import tour.app.ExitApplication;

public class MsgDetailsActivity extends Activity implements View.OnClickListener {
	private Context context;
	private LinearLayout headLeft, headRight;
	private TextView headTitle,content;
	private String contentStr="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_details_activity);
		context=this;
		ExitApplication.getInstance().addActivity(this);
		initView();
	}
	
	private void initView(){
		if(getIntent()!=null){
			contentStr = getIntent().getStringExtra("content");
			// A missing extra shows as empty text rather than passing null to setText().
			if(contentStr==null){
				contentStr="";
			}
		}
		headLeft=(LinearLayout) findViewById(R.id.head_left);
		headTitle=(TextView) findViewById(R.id.head_title);
		headTitle.setText("");
		headRight=(LinearLayout) findViewById(R.id.head_right);
		headRight.setVisibility(LinearLayout.GONE);
		content=(TextView) findViewById(R.id.msg_details_activity_content);
		content.setText(contentStr);
		headLeft.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.head_left:
			finish();
			break;
		}
	}

}
