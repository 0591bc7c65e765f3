/*
 * Personal settings screen with a header back button, a cache-clear row and a logout button, all
 * handled in one onClick switch. The clear row only shows a success toast. Logout saves an empty
 * UserBean through UserInfoUtil and then opens LoginActivity.
 */
package tour.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zn.TourGuideApp.R;

import tour.app.ExitApplication;
import tour.bean.UserBean;
import tour.util.ToastUtil;
import tour.util.UserInfoUtil;

public class PersonSetActivity  extends Activity implements View.OnClickListener{
	private Context context;
	/**布局**/
	private LinearLayout headLeft,headRight,clearBtn;
	private TextView headTitle;
	/**退出按钮**/
	private Button logoutBtn;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_set_activity);
		ExitApplication.getInstance().addActivity(this);	
		context=this;
		initView();
	}
	
	private void initView(){
		/**布局**/
		headLeft=(LinearLayout) findViewById(R.id.head_left);
		headTitle=(TextView) findViewById(R.id.head_title);
		headTitle.setText("个人设置");
		headRight=(LinearLayout) findViewById(R.id.head_right);
		// The right side of the header has no use on this screen, so it is hidden.
		headRight.setVisibility(View.GONE);
		logoutBtn=(Button) findViewById(R.id.person_set_activity_logout);
		clearBtn=(LinearLayout) findViewById(R.id.person_set_activity_clear);
		
		/**设置监听**/
		headLeft.setOnClickListener(this);
		logoutBtn.setOnClickListener(this);
		clearBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		/**缓存清理**/
		case R.id.person_set_activity_clear:
			ToastUtil.showToast(context, "清理成功", Toast.LENGTH_SHORT);
			break;
		/**退出**/
		case R.id.person_set_activity_logout:
			// A new, empty UserBean overwrites the stored user, so later UserInfoUtil.getUserInfo
			// calls read that empty bean.
			UserInfoUtil.rememberUserInfo(context, new UserBean());
			Intent intent=new Intent(context,LoginActivity.class);
			// This screen's name is passed as the "type" extra to LoginActivity.
			intent.putExtra("type", "PersonSetActivity");
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
