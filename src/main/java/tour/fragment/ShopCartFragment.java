/*
 * Shopping-cart page listing the current user's cart items from ShopCarDb, with check boxes, a
 * select-all toggle, a running total and a pay button. MainActivity switches between viewing and
 * editing through the ShopListCallBack registered in initView. Editing shows the delete button in
 * place of the pay bar and flags every item for the adapter. getTotalPriData rebuilds payList and
 * priNum from the checked items; it runs after item clicks, after select-all, on leaving edit mode
 * and before paying. After a confirmation dialog, deleting removes the checked items from both the
 * database and the adapter's list.
 */
package tour.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zn.TourGuideApp.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import tour.activity.MainActivity;
import tour.activity.ShopOrderSureActivity;
import tour.adapter.ShopCartListAdapter;
import tour.bean.GoodsBean;
import tour.bean.ShopCartBean;
import tour.bean.UserBean;
import tour.db.ShopCarDb;
import tour.impl.ShopCarClickListener;
import tour.impl.ShopListCallBack;
import tour.util.SysPrintUtil;
import tour.util.ToastUtil;
import tour.util.UserInfoUtil;

public class ShopCartFragment extends Fragment implements View.OnClickListener,
		ShopCarClickListener, ShopListCallBack {
	private LinearLayout headLeft;// 左边
	private LinearLayout headRight;// 右边
	private TextView headRightText;// 标头
	private TextView headTitle;// 标题
	private ListView listView;// 列表
	private TextView delBtn;// 删除按钮

	private Context context;// 上下文
	private ImageView allCheck;// 全选按钮
	private ShopCartListAdapter adapter;// 适配器
	private List<GoodsBean> listData;// 商品列表
	private LinearLayout payLinear;// 支付栏
	private TextView payPri;// 支付的金额
	private ShopCarDb db;// 数据库
	private UserBean userBean;// 用户信息
	private TextView goodsNum;// 当前选中商品的数量
	/**
	 * True means the next tap on select-all checks every item; false means it unchecks them.
	 */
	private boolean allCheckTag = true;// 点击全选的标记
	private boolean editTag = true;// 点击编辑的标记（true是完成，false是编辑）
	/**
	 * Reset to 0 after a delete.
	 */
	private int num = 0;// 选中的商品数量
	/**
	 * Sum of price times quantity over the checked items; it is also sent as the order amount.
	 */
	private float priNum = 0.0f;// 选中的商品价格
	/**
	 * Rebuilt by getTotalPriData on each call; its entries are the same item objects the adapter
	 * holds.
	 */
	private List<GoodsBean> payList = new ArrayList<GoodsBean>();// 支付的商品列表
	private LinearLayout payBtn;// 支付按钮

	private MainActivity mainActivity;

	public ShopCartFragment() {
		super();
	}

	public ShopCartFragment(MainActivity mainActivity) {
		super();
		this.mainActivity = mainActivity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 获取布局
		View view = inflater.inflate(R.layout.shop_cart_fragment, null);
		context = getActivity();
		// A fragment the system recreates is made without mainActivity; its host is that page.
		mainActivity = (MainActivity) getActivity();
		initView(view);
		return view;
	}

	/**
	 * 初始化
	 * 
	 * @param view
	 */
	private void initView(View view) {
		userBean = UserInfoUtil.getUserInfo(context);
		listView = (ListView) view
				.findViewById(R.id.shop_cart_activity_listView);
		allCheck = (ImageView) view
				.findViewById(R.id.shop_cart_activity_all_check);
		delBtn = (TextView) view.findViewById(R.id.shop_cart_activity_del);
		payLinear = (LinearLayout) view
				.findViewById(R.id.shop_cart_activity_pay_btn);
		payPri = (TextView) view.findViewById(R.id.shop_cart_activity_pay_pri);
		goodsNum = (TextView) view
				.findViewById(R.id.shop_cart_activity_goods_num);
		payBtn = (LinearLayout) view
				.findViewById(R.id.payment_activity_pay_btn);

		allCheck.setOnClickListener(this);
		delBtn.setOnClickListener(this);
		payLinear.setOnClickListener(this);
		payBtn.setOnClickListener(this);

		// Registers with the host so its edit toggle reaches setShopData. This needs mainActivity,
		// which onCreateView sets just before.
		mainActivity.setShopListCallBack(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 数据库
		db = new ShopCarDb(context);
		// 获取数据
		listData = db.getShopCarData(userBean.accountId);
		adapter = new ShopCartListAdapter(context);
		adapter.setShopCarClickListener(this);
		listView.setAdapter(adapter);
		adapter.addList(listData);
		adapter.notifyDataSetChanged();

	}

	@Override
	public void setShopData(boolean editTag) {

		this.editTag = editTag;
		List<GoodsBean> goodsList = adapter.getAll();
		// Each item's editTag is the opposite of the fragment's, so editing (false here) marks
		// every item true.
		if (editTag == false) {
			delBtn.setVisibility(View.VISIBLE);
			payLinear.setVisibility(View.GONE);
			for (int i = 0; i < goodsList.size(); i++) {
				goodsList.get(i).editTag = true;
			}
		} else {
			delBtn.setVisibility(View.GONE);
			payLinear.setVisibility(View.VISIBLE);
			for (int i = 0; i < goodsList.size(); i++) {
				goodsList.get(i).editTag = false;
			}
			// Checks and numbers changed while editing show in the pay bar again.
			getTotalPriData();
		}
		adapter.setEditStat(editTag);
		adapter.addList(goodsList);
		adapter.notifyDataSetChanged();

	}

	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.shop_cart_activity_all_check:
			// 点击全选按钮（点击后改变两个背景（是否全选），改全部数据的点击状态，刷新适配器）
			if (allCheckTag) {
				allCheckTag = false;
				allCheck.setBackgroundResource(R.drawable.check1_press);
				// This loop works on listData as loaded in onResume and marks both the item and
				// its parent as checked.
				for (int i = 0; i < listData.size(); i++) {
					listData.get(i).childClick = true;
					listData.get(i).parentClick = true;
				}

			} else {
				allCheckTag = true;
				allCheck.setBackgroundResource(R.drawable.check1);
				for (int i = 0; i < listData.size(); i++) {
					listData.get(i).childClick = false;
					listData.get(i).parentClick = false;
				}
			}
			adapter.addList(listData);
			adapter.notifyDataSetChanged();
			// The total is recomputed only outside edit mode, where the pay bar is visible; leaving
			// edit mode recomputes it.
			if (editTag) {
				getTotalPriData();
			}

			break;

		case R.id.shop_cart_activity_del:
			// 删除按钮
			dialog();

			break;

		case R.id.payment_activity_pay_btn:
			// 点击支付按钮，跳转到支付界面
			getTotalPriData();
			// Only checked items are passed on; with none checked, a toast is shown instead.
			if (payList != null && payList.size() > 0) {
				Intent intent = new Intent(context, ShopOrderSureActivity.class);
				// The list is sent as a Serializable extra and the amount as the string form of
				// priNum.
				intent.putExtra("list", (Serializable) payList);
				intent.putExtra("amount", priNum + "");
				startActivity(intent);
			} else {
				ToastUtil.showToast(context, "请选择需要支付的商品", Toast.LENGTH_SHORT);
			}
			break;
		}
	}

	protected void dialog() {
		// dialog参数设置
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("确认是否该商品！"); // 提示内容
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// 点击删除按钮的操作
				List<GoodsBean> list = adapter.getAll();

				List<Integer> checkedIndexes = new ArrayList<Integer>();
				List<Integer> reversedIndexes = new ArrayList<Integer>();
				int i = 0;
				// Collects checked positions in ascending order, for example 1 and 3 out of five
				// items.
				for (i = 0; i < list.size(); i++) {
					if (list.get(i).childClick) {
						checkedIndexes.add(i);
					}
				}
				// 倒序排列下标，从后往前删除以免下标错位
				for (int m = checkedIndexes.size() - 1; m >= 0; m--) {
					reversedIndexes.add(checkedIndexes.get(m));
					SysPrintUtil.pt("排列的数据为", String.valueOf(checkedIndexes.get(m))
							+ "");
				}
				// Removing position 3 before position 1 keeps position 1 pointing at the intended
				// item. Each removal is also deleted from the database by item id and account.
				for (i = 0; i < reversedIndexes.size(); i++) {
					SysPrintUtil.pt("排列的数据为====",
							String.valueOf(reversedIndexes.get(i)) + "");
					db.delShopCarData(
							list.get(reversedIndexes.get(i)).id,
							userBean.accountId);
					list.remove((int) reversedIndexes.get(i));
				}

				SysPrintUtil.pt("排列的数据为1111====", list.size() + "");
				if (list != null && list.size() > 0) {
					for (i = 0; i < list.size(); i++) {
						// The remaining items lose their parent check.
						list.get(i).parentClick = false;
					}
				}
				num = 0;
				adapter.addList(list);
				adapter.notifyDataSetChanged();
				// The price label is reset to zero after deletion.
				payPri.setText("￥0.0");
			}
		});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	@Override
	public void getClick() {
		// Called by the adapter through the ShopCarClickListener set in onResume; recomputes the
		// total.
		getTotalPriData();
	}

	/**
	 * 将所有选择的数据添加到支付的list中
	 */
	private void getTotalPriData() {
		payList.clear();
		priNum = 0.0f;
		List<GoodsBean> list = adapter.getAll();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).childClick) {
					SysPrintUtil.pt("选择的价格数据为", list.get(i).price);
					// price and num are strings parsed for each item, and a non-numeric value
					// throws NumberFormatException. Example: items at 12.5 × 2 and 3 × 1, both
					// checked, give 28.0, shown as ￥28.0 with a count of (2).
					priNum = priNum + Float.valueOf(list.get(i).price)
							* Integer.valueOf(list.get(i).num);
					payList.add(list.get(i));
				}
			}
		}
		payPri.setText("￥" + priNum);
		goodsNum.setText("(" + payList.size() + ")");
	}

	/**
	 * 判断数据是否显示父类
	 * 
	 * @param list
	 */
	private List<ShopCartBean> serParentTag(List<ShopCartBean> list) {
		// Marks the first item of each run of equal type as visible and the rest as hidden: types
		// A, A, B give true, false, true. Runs are only detected between neighbours, so items of
		// one type must be adjacent to share one header.
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				String type = list.get(i).type;
				if (i >= 1) {
					if (type.equals(list.get(i - 1).type)) {
						list.get(i).isVisible = false;
					} else {
						list.get(i).isVisible = true;
						SysPrintUtil.pt("Adapter显示的位置为======", i + "");
					}
				} else {
					list.get(i).isVisible = true;
				}
			}
		}
		return list;
	}
}
