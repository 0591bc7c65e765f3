/*
 * Shows the signed-in user's shopping cart, read from a local database, and lets the user check
 * rows, switch between browse and edit modes, delete the checked rows, or go on to order
 * confirmation. initView loads the cart rows for the user's accountId into a ShopCartListAdapter.
 * It registers this activity both for clicks and as the adapter's ShopCarClickListener, so a tap
 * inside a row calls getClick and the totals are recomputed. The mode toggle, delete and total
 * calculation all read or change flags on the beans the adapter holds, while select-all changes
 * listData. getTotalPriData rebuilds payList and priNum from the checked rows, and the pay button
 * sends both to ShopOrderSureActivity.
 */
package tour.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zn.TourGuideApp.R;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import tour.adapter.ShopCartListAdapter;
import tour.app.ExitApplication;
import tour.bean.GoodsBean;
import tour.bean.ShopCartBean;
import tour.bean.UserBean;
import tour.db.ShopCarDb;
import tour.impl.ShopCarClickListener;
import tour.util.SysPrintUtil;
import tour.util.ToastUtil;
import tour.util.UserInfoUtil;

/**
 * 购物车
 */
public class ShopCartActivity extends Activity implements View.OnClickListener,ShopCarClickListener{
	
	/**上下文**/
	private Context context;
	/**自定义标题（返回左键）**/
	private LinearLayout headLeft;
	/**自定义标题（右键1）**/
	private LinearLayout headRight;
	/**标题文本**/
	private TextView headTitle;
	/**
	 * Label of the header's right button; the head_right case switches it between the edit and
	 * complete strings.
	 */
	private TextView headRightText;
	/**列表控件**/
	private ListView listView;
	/**列表显示的数据**/
	private List<GoodsBean> listData;
	/**适配器**/
	private ShopCartListAdapter adapter;
	/**全部选择**/
	private ImageView allCheck;
	
	/**全选按钮的状态  false为全选，ture为全不选**/
	private boolean allCheckTag=true;
	/**编辑和完成按钮的状态（完成或编辑）**/
	private boolean editTag=true;
	/**删除**/
	private TextView delBtn;
	/**结算按钮布局**/
	private LinearLayout payLinear;
	/**定义结算按钮的价格显示**/
	private TextView payPri;
	/**定义结算的数量统计**/
	private TextView goodsNum;
	/**定义子类点击的数量**/
	private int num=0;
	/**定义商品的总计金额**/
	private float priNum=0;
	/**定义点击结算后获取到的商品数据对象**/
	private List<GoodsBean> payList=new ArrayList<>();
	/**点击结算按钮**/
	private LinearLayout payBtn;
	/**用户信息**/
	private UserBean userBean;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because initView looks up every view with
		// findViewById.
		setContentView(R.layout.shop_cart_activity);	
		context=this;
		ExitApplication.getInstance().addActivity(this);
		initView();
	}
	/**
	 * 初始化自定义标题设置
	 */
	private void initView(){
		// The user is read first because accountId selects the cart rows below and also scopes
		// each database delete in dialog.
		userBean=UserInfoUtil.getUserInfo(context);
		/**自定义返回左按钮**/
		headLeft=(LinearLayout)findViewById(R.id.head_left);
		headTitle=(TextView)findViewById(R.id.head_title);
		headTitle.setText(getResources().getString(R.string.shop_cart));
		headRight=(LinearLayout)findViewById(R.id.head_right);
		headRightText=(TextView)findViewById(R.id.head_right_text);
		headRightText.setText(getResources().getString(R.string.edit));
		listView=(ListView)findViewById(R.id.shop_cart_activity_listView);
		
		/**全部选择**/
		allCheck=(ImageView)findViewById(R.id.shop_cart_activity_all_check);
		delBtn=(TextView)findViewById(R.id.shop_cart_activity_del);
		payLinear=(LinearLayout)findViewById(R.id.shop_cart_activity_pay_btn);
		payPri=(TextView)findViewById(R.id.shop_cart_activity_pay_pri);
		goodsNum=(TextView)findViewById(R.id.shop_cart_activity_goods_num);
		payBtn=(LinearLayout)findViewById(R.id.payment_activity_pay_btn);
		/**数据库中获取数据**/
		ShopCarDb db=new ShopCarDb(context);
		listData=db.getShopCarData(userBean.accountId);
		adapter=new ShopCartListAdapter(context);
		// With this listener set, a check tap inside a row calls back into getClick, so the price
		// and count labels follow each tap.
		adapter.setShopCarClickListener(this);
		listView.setAdapter(adapter);
		adapter.addList(listData);
		adapter.notifyDataSetChanged();
			
		headLeft.setOnClickListener(this);
		headRight.setOnClickListener(this);
		allCheck.setOnClickListener(this);
		delBtn.setOnClickListener(this);
		payLinear.setOnClickListener(this);
		payBtn.setOnClickListener(this);
	}
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.head_left:
			finish();
			break;
		case R.id.head_right:
			// editTag true means browse mode. Entering edit mode shows delete and hides the pay
			// bar. Leaving it does the reverse and recomputes the totals. Each bean's editTag is
			// set to match so the adapter can draw every row in the new mode.
			List<GoodsBean> listG=adapter.getAll();
			if(editTag){
				editTag=false;
				headRightText.setText(getResources().getString(R.string.complete));
				delBtn.setVisibility(View.VISIBLE);
				payLinear.setVisibility(View.GONE);
				for(int i=0;i<listG.size();i++){
					listG.get(i).editTag=true;
				}
				
			}else{
				editTag=true;
				headRightText.setText(getResources().getString(R.string.edit));
				delBtn.setVisibility(View.GONE);
				payLinear.setVisibility(View.VISIBLE);
				for(int i=0;i<listG.size();i++){
					listG.get(i).editTag=false;
				}
				// Checks and numbers changed while editing show in the pay bar again.
				getTotalPriData();
			}
			// The adapter is told the mode before the list is handed back and redrawn, so the new
			// rows render in that mode.
			adapter.setEditStat(editTag);
			adapter.addList(listG);
			adapter.notifyDataSetChanged();
			break;
		case R.id.shop_cart_activity_all_check:
			// allCheckTag true means the next tap checks every row. Both childClick and
			// parentClick are set, then the tag flips so the following tap unchecks them all.
			if(allCheckTag){
				allCheckTag=false;
				allCheck.setBackgroundResource(R.drawable.check1_press);
				for(int i=0;i<listData.size();i++){
					listData.get(i).childClick=true;
					listData.get(i).parentClick=true;
				}
			}else{
				allCheckTag=true;
				allCheck.setBackgroundResource(R.drawable.check1);
				for(int i=0;i<listData.size();i++){
					listData.get(i).childClick=false;
					listData.get(i).parentClick=false;
				}
			}
			
			adapter.addList(listData);
			adapter.notifyDataSetChanged();
			// Totals are recomputed only in browse mode, where the pay bar is visible; leaving edit
			// mode recomputes them.
			if(editTag){
				getTotalPriData();
			}
			 
			break;
		case R.id.shop_cart_activity_del://删除
			dialog();
			break;
		case R.id.payment_activity_pay_btn:
			// payList and the amount are rebuilt here from the checked rows and their numbers.
			getTotalPriData();
			// With nothing checked, a toast is shown and no screen is opened.
			if(payList==null||payList.size()<=0){
				ToastUtil.showToast(context, "请选择需要支付的商品", Toast.LENGTH_SHORT);
			}else{
				Intent intent =new Intent(context,ShopOrderSureActivity.class);
				intent.putExtra("list", (Serializable)payList);
				// priNum is a float widened to double and rounded half-up to two places; for
				// example 59.7f becomes 59.70000076… and is sent as "59.70".
				intent.putExtra("amount", new BigDecimal(priNum).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
				startActivity(intent);
			}
			break;
		default:
			break;
		}
		
	}
	/**
	 * 提示是否确认删除
	 */
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("确认是否该商品！");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				List<GoodsBean> list = adapter.getAll();
				List<Integer> checkedIndexes = new ArrayList<>();
				List<Integer> descendingIndexes = new ArrayList<>();
				// Indexes of checked rows are gathered in ascending order, then reversed so
				// deletion runs from the highest index down.
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).childClick) {
						checkedIndexes.add(i);	
					}
				}
				for (int m = checkedIndexes.size() - 1; m >= 0; m--) {
					descendingIndexes.add(checkedIndexes.get(m));
					SysPrintUtil.pt("排列的数据为", String.valueOf(checkedIndexes.get(m)) + "");
				}
				// Deleting from the highest index down keeps the lower targets in place: with
				// checked [1, 3], removing 3 first leaves row 1 where it was. Removing 1 first
				// would shift the old row 3 to index 2.
				for (int n = 0; n < descendingIndexes.size(); n++) {
					SysPrintUtil.pt("排列的数据为====", String.valueOf(descendingIndexes.get(n))
							+ "");
					/**执行删除数据库**/
					ShopCarDb db=new ShopCarDb(context);
					// The database row is deleted by bean id and accountId while the index still
					// points at that bean, before it is removed from the list.
					db.delShopCarData(list.get(descendingIndexes.get(n)).id,userBean.accountId);
					// The cast picks List.remove(int), which removes by position rather than by
					// matching an Integer object.
					list.remove(((int) descendingIndexes.get(n)));
				}
				SysPrintUtil.pt("排列的数据为1111====", list.size() + "");
				if (list != null && list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						// Survivors lose their parentClick flag. Their childClick is already
						// false, since only rows with childClick were deleted.
						list.get(i).parentClick = false;
					}
				}
				// The totals are zeroed directly rather than through getTotalPriData: after the
				// checked rows are deleted, no row is checked any more.
				num=0;
				payList.clear();
				priNum=0;
				adapter.addList(list);
				adapter.notifyDataSetChanged();
				payPri.setText("￥0.0");
				goodsNum.setText("(0)");
			}
				
		});
		builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	@Override
	public void getClick() {
		getTotalPriData();
	}
	/**
	 * 计算选中商品的总金额和数量
	 */
	private void getTotalPriData(){
		// payList and priNum are cleared first, so repeated calls start from zero instead of
		// adding to the old totals.
		payList.clear();
		priNum=0;
		List<GoodsBean> list=adapter.getAll();
		if(list!=null&&list.size()>0){
			for(int i=0;i<list.size();i++){
				if(list.get(i).childClick){
					SysPrintUtil.pt("选择的价格数据为", list.get(i).price);
					// price and num are parsed from strings, and text that is not a number throws
					// NumberFormatException. For example, price "19.9" with num "3" adds 59.7.
					priNum=priNum+Float.valueOf(list.get(i).price)*Integer.valueOf(list.get(i).num);
					payList.add(list.get(i));
				}
			}
		}
		BigDecimal bd = new BigDecimal(priNum).setScale(2, BigDecimal.ROUND_HALF_UP);
		payPri.setText("￥"+bd.toString());
		// The count is the number of checked rows, not the sum of their quantities.
		goodsNum.setText("("+payList.size()+")");
		
	}
	/**
	 * 按相邻商品的类型设置是否显示分组标题
	 * @param listData
	 * @return
	 */
	private List<ShopCartBean> serParentTag(List<ShopCartBean> listData){
		// Marks which rows start a new type group. The first row, and any row whose type differs
		// from the row before it, get isVisible true. For example, types A, A, B give true, false,
		// true.
		if (listData != null && listData.size() > 0) {
			for (int i = 0; i < listData.size(); i++) {
				String name = listData.get(i).type;
				if (i >= 1) {
					String nameOld = listData.get(i - 1).type;
					
					if (name.equals(nameOld)) {
						listData.get(i).isVisible = false;
					
					} else {
						listData.get(i).isVisible = true;
						SysPrintUtil.pt("Adapter显示的位置为======", i + "");
					}
				} else {
					listData.get(i).isVisible = true;
				}
			}
		}
		return listData;
	}
}
