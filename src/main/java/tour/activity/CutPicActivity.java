/*
 * Lets the user crop a chosen picture into a round avatar. The image path arrives as the "path"
 * intent extra; the bitmap is rotated by RotateBitmapUtil, compressed and handed to CutPicView.
 * Confirming stores the round result in the shared Configs.bitmap, saves it under "headImg", and
 * finishes with result code 0.
 */
package tour.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zn.TourGuideApp.R;

import tour.app.ExitApplication;
import tour.app.Configs;
import tour.util.BitmapUtil;
import tour.util.RotateBitmapUtil;
import tour.util.Utils;
import tour.view.CutPicView;

public class CutPicActivity extends Activity implements View.OnClickListener  {

	private LinearLayout headLeft;
	private TextView headTitle; 
	private LinearLayout headRight;
	private TextView headRightText;
	private CutPicView mCutPicView;
	
	private String img_path="";//传过来的图片路径
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.activity_cut_pic);
		ExitApplication.getInstance().addActivity(this);
		initView();
	}
	
	private void initView() {
		headLeft=(LinearLayout)this.findViewById(R.id.head_left);
		headTitle=(TextView)this.findViewById(R.id.head_title);
		headTitle.setText("头像选择");
		headRight=(LinearLayout)this.findViewById(R.id.head_right);
		headRightText=(TextView)this.findViewById(R.id.head_right_text);
		headRightText.setText("确定");
		mCutPicView=(CutPicView) this.findViewById(R.id.cut_pic_view);
		if(getIntent()!=null){
			img_path=getIntent().getStringExtra("path");
			if(img_path==null){
				img_path="";
			}
		}
		
		// A missing path has already been turned into an empty string, so the rotate step always
		// receives a non-null path.
		Bitmap bitmap=Utils.compressImage(RotateBitmapUtil.rotateMap(img_path));
		mCutPicView.setBitmap(bitmap);
		
		headLeft.setOnClickListener(this);
		headRight.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		Intent intent=null;
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		case R.id.head_right:
			//获取bitmap
			Configs.bitmap=mCutPicView.toRoundBitmap();//获取到的bitmap
			if(Configs.bitmap!=null){
				BitmapUtil.saveMyBitmap("headImg", Configs.bitmap);
			}
			intent=new Intent(this,MainActivity.class);
			// Result code 0 has the same value as Activity.RESULT_CANCELED; the cropped image
			// travels through Configs.bitmap, not this intent, which carries no extras.
			setResult(0,intent);
			finish();
			break;
		default:
			break;
		}
		
	}

	
}
