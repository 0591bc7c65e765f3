/*
 * Shows the attribute list of one product, whose id comes from the "id" intent extra. initView
 * binds the header and list, then starts a single fetch on a worker thread. That fetch parses the
 * reply into parameterList and posts code 1001 (rows), 1002 (empty) or 1003 (error) to mchandler.
 * The handler hides the progress bar and, on 1001, gives the rows to the adapter. The header's
 * right button opens ShopCartActivity.
 */
package tour.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zn.TourGuideApp.R;

import java.util.List;

import tour.adapter.ProductParameterListAdapter;
import tour.app.ExitApplication;
import tour.bean.ProductParameterBean;
import tour.util.JsonUtil;
import tour.util.SyncHttp;
import tour.util.SysPrintUtil;
import tour.util.ToastUtil;

public class ProductParameterActivity  extends Activity implements View.OnClickListener{
	/**Context**/
	private Context context;
	
	/**布局**/
	private LinearLayout headLeft,headRight,progressLinear;
	private TextView headTitle;
	private ImageView headRightText;
	
	/**列表**/
	private ListView listView;
	/**适配器**/
	private ProductParameterListAdapter adapter;
	
	/**id**/
	private String id="";
	
	/**列表参数**/
	private List<ProductParameterBean> parameterList;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_parameter_activity);
		context=this;
		ExitApplication.getInstance().addActivity(this);	
		initView();
	}
	
	private void initView(){
		if(getIntent()!=null){
			id=getIntent().getStringExtra("id");
		}

		/**布局**/
		headLeft=(LinearLayout) findViewById(R.id.head_left);
		headTitle=(TextView) findViewById(R.id.head_title);
		headTitle.setText(getResources().getString(R.string.product_parameter));
		headRight=(LinearLayout) findViewById(R.id.head_right);
		headRightText=(ImageView) findViewById(R.id.head_right_text);
		// The right header slot shows a shopping-cart image, which matches its click action of
		// opening the cart screen.
		headRightText.setBackgroundResource(R.drawable.shopping_car);
		
		progressLinear=(LinearLayout) findViewById(R.id.progress_linear);
		// The progress bar stays visible until mchandler receives a result, whichever of the three
		// codes it is.
		progressLinear.setVisibility(View.VISIBLE);
		
		listView=(ListView) findViewById(R.id.product_parameter_activity_listView);
		
		adapter=new ProductParameterListAdapter(context);
		listView.setAdapter(adapter);
		
		/**设置事件监听**/
		headLeft.setOnClickListener(this);
		headRight.setOnClickListener(this);
		// The attributes are fetched only once, at creation. Coming back to this screen does not
		// reload them.
		getParameterListData();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.head_left:
			finish();
			break;
		/**购物车**/
		case R.id.head_right:
			startActivity(new Intent(context,ShopCartActivity.class));
			break;
		default:
			break;
		}
	}
	
	/**请求列表信息数据**/
	private void getParameterListData(){
		new Thread(new Runnable() {
			public void run() {
				Message msg=new Message();
				try {
					// The product id is placed in the path. For example, id "42" requests
					// /shop/product/42/attribute.
					String url="/shop/product/"+id+"/attribute";
					// This request uses the two-argument httpGet and sends no user object.
					String jsonData = SyncHttp.httpGet("https://203.0.113.10:8080/api"+url,"");
					SysPrintUtil.pt("json==获取到的服务器的数据为:", jsonData);
					// parameterList is written on the worker thread and read by mchandler only
					// after the message is sent.
					parameterList=JsonUtil.getParameterListData(jsonData);
					if(parameterList!=null&&parameterList.size()>0){
						msg.what=1001;
					}else{
						msg.what=1002;
					}
				} catch (Exception e) {
					SysPrintUtil.pt("数据异常", e.toString());
	    			e.printStackTrace();
	    			msg.what=1003;
				}
				mchandler.sendMessage(msg);
			}
		}).start();
	}
	
	private Handler mchandler=new Handler(){
		public void handleMessage(Message msg) {
			// The progress bar is hidden before the switch, so it goes away on success, on empty
			// data and on error alike.
			progressLinear.setVisibility(View.GONE);
			switch (msg.what) {
			case 1001:
				// The adapter is changed only on code 1001. On empty data or an error, the list
				// keeps whatever it showed before.
				adapter.addList(parameterList);
				adapter.notifyDataSetChanged();
				break;
			case 1002:
				ToastUtil.showToast(context, "暂无数据", Toast.LENGTH_SHORT);
				break;
			case 1003:
				ToastUtil.showToast(context, "数据异常", Toast.LENGTH_SHORT);
				break;
			default:
				break;
			}
		}
	};
}
