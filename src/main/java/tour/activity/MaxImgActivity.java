/*
 * Displays one image, loaded by FinalBitmap from the "url" extra, and closes when its container is
 * tapped; the activity registers itself with ExitApplication.
 */
package tour.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zn.TourGuideApp.R;

import net.tsz.afinal.FinalBitmap;

import tour.app.ExitApplication;

public class MaxImgActivity extends Activity{
	private Context context;
	private LinearLayout view;
	private ImageView maxImg;
	private FinalBitmap fb;
	private String imgUrl="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.max_img_activity);
		ExitApplication.getInstance().addActivity(this);
		context=this;
		initView();
	}
	
	private void initView(){
		view=(LinearLayout) findViewById(R.id.max_img_activity_linear);
		if(getIntent()!=null){
			imgUrl = getIntent().getStringExtra("url");
			// A missing extra becomes an empty URL, so display() still receives a non-null string.
			if(imgUrl==null){
				imgUrl="";
			}
		}
		fb=FinalBitmap.create(context);
		maxImg=(ImageView) findViewById(R.id.max_img_activity_img);
		fb.display(maxImg, imgUrl);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
