/*
 * Shows the user's orders split into seven category tabs, each a fragment in one shared container.
 * The intent extra type picks the header title and is passed to every fragment's constructor, so
 * all tabs list orders of the same state. A tab's fragment is created the first time it is picked
 * and added with its index as the tag. Later picks hide all fragments and show the chosen one, so
 * each tab keeps its view between switches. onClick runs loadFragment and then redraws the tab
 * buttons' backgrounds and text colors for the chosen index.
 */
package tour.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zn.TourGuideApp.R;

import tour.app.ExitApplication;
import tour.fragment.MyOrderAllFragment;
import tour.fragment.MyOrderFamilyFragment;
import tour.fragment.MyOrderFoodFragment;
import tour.fragment.MyOrderTicketFragment;
import tour.fragment.MyOrderYhqFragment;
import tour.fragment.MyOrderYlFragment;
import tour.fragment.MyOrderZsFragment;

/**
 * 我的订单/全部订单/待付款/待评价(共用)
 * 
 */
public class MyOrderActivity extends FragmentActivity implements
		View.OnClickListener {
	private TextView allBtn;
	private TextView foodBtn;
	private TextView zsBtn;
	private TextView yhqBtn;
	private TextView familyBtn;
	private TextView ticketBtn;
	private TextView ylBtn;
	private TextView headTitle;
	private LinearLayout headLeft;
	private LinearLayout headRight;
	/**
	 * Support fragment manager used for every tab switch and for recovering tagged fragments after
	 * recreation.
	 */
	private FragmentManager fm;
	/**
	 * Tab buttons in index order 0 to 6; setColor relies on this order matching the indexes used
	 * by loadFragment.
	 */
	private TextView[] textViews;
	/**
	 * Replaced with a fresh transaction on each loadFragment call, since a committed transaction
	 * cannot be committed again.
	 */
	private FragmentTransaction ft;
	/**
	 * Each fragment field stays null until its tab is first shown or it is recovered by tag;
	 * loadFragment treats null as not yet added.
	 */
	private MyOrderAllFragment myOrderAllFragment;
	private MyOrderFoodFragment myOrderFoodFragment;
	private MyOrderZsFragment myOrderZsFragment;
	private MyOrderYhqFragment myOrderYhqFragment;
	private MyOrderFamilyFragment myOrderFamilyFragment;
	private MyOrderTicketFragment myOrderTicketFragment;
	private MyOrderYlFragment myOrderYlFragment;
	// 0代表全部订单，1代表待付款订单，3代表待评价订单
	private int type=0;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_activity);
		ExitApplication.getInstance().addActivity(this);
		initView();

	}

	/**
	 * 初始化view
	 */
	private void initView() {
		fm = this.getSupportFragmentManager();
		if(getIntent()!=null){
	       // getIntExtra falls back to 0, the all-orders view, when the extra is absent.
	       type=getIntent().getIntExtra("type", 0);
		}
		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = (TextView) findViewById(R.id.head_title);
		if(type==0){
			headTitle.setText("全部订单");
		}else if(type==1){
			headTitle.setText("待付款订单");
		}else if(type==3){
			headTitle.setText("待评价订单");	
		}
		headRight = (LinearLayout) findViewById(R.id.head_right);
		headRight.setVisibility(View.GONE);
		allBtn = (TextView) findViewById(R.id.my_order_activity_all);
		foodBtn = (TextView) findViewById(R.id.my_order_activity_food);
		zsBtn = (TextView) findViewById(R.id.my_order_activity_zs);
		yhqBtn = (TextView) findViewById(R.id.my_order_activity_yhq);
		familyBtn = (TextView) findViewById(R.id.my_order_activity_family);
		ticketBtn = (TextView) findViewById(R.id.my_order_activity_ticket);
		ylBtn = (TextView) findViewById(R.id.my_order_activity_yl);
		textViews = new TextView[] { allBtn, foodBtn, zsBtn, yhqBtn,
				familyBtn, ticketBtn, ylBtn };
		allBtn.setOnClickListener(this);
		foodBtn.setOnClickListener(this);
		zsBtn.setOnClickListener(this);
		yhqBtn.setOnClickListener(this);
		familyBtn.setOnClickListener(this);
		ticketBtn.setOnClickListener(this);
		ylBtn.setOnClickListener(this);
		headLeft.setOnClickListener(this);
		// 重建时系统已恢复的fragment，取回后由loadFragment隐藏，免得重复添加
		myOrderAllFragment = (MyOrderAllFragment) fm.findFragmentByTag("0");
		myOrderFoodFragment = (MyOrderFoodFragment) fm.findFragmentByTag("1");
		myOrderZsFragment = (MyOrderZsFragment) fm.findFragmentByTag("2");
		myOrderYhqFragment = (MyOrderYhqFragment) fm.findFragmentByTag("3");
		myOrderFamilyFragment = (MyOrderFamilyFragment) fm.findFragmentByTag("4");
		myOrderTicketFragment = (MyOrderTicketFragment) fm.findFragmentByTag("5");
		myOrderYlFragment = (MyOrderYlFragment) fm.findFragmentByTag("6");
		// Opens on tab 0. setColor is not called here, so the first button's look comes from the
		// layout.
		loadFragment(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The header's back area shares this listener and just closes the screen.
		case R.id.head_left:
			this.finish();
			break;
		// Every tab case follows the same order: switch the fragment, give the chosen button its
		// pressed drawable and the others their normal one, then recolor the text. The first and
		// last buttons use left and right drawables in either state, and the middle ones use
		// center drawables.
		case R.id.my_order_activity_all:
			loadFragment(0);
			allBtn
					.setBackgroundResource(R.drawable.radio_left_press);
			foodBtn.setBackgroundResource(R.drawable.radio_center);
			zsBtn.setBackgroundResource(R.drawable.radio_center);
			yhqBtn.setBackgroundResource(R.drawable.radio_center);
			familyBtn.setBackgroundResource(R.drawable.radio_center);
			ticketBtn.setBackgroundResource(R.drawable.radio_center);
			ylBtn.setBackgroundResource(R.drawable.radio_right);
			setColor(0);
			break;
		case R.id.my_order_activity_food:
			loadFragment(1);
			allBtn.setBackgroundResource(R.drawable.radio_left);
			foodBtn
					.setBackgroundResource(R.drawable.radio_center_press);
			zsBtn.setBackgroundResource(R.drawable.radio_center);
			yhqBtn.setBackgroundResource(R.drawable.radio_center);
			familyBtn.setBackgroundResource(R.drawable.radio_center);
			ticketBtn.setBackgroundResource(R.drawable.radio_center);
			ylBtn.setBackgroundResource(R.drawable.radio_right);
			setColor(1);

			break;
		case R.id.my_order_activity_zs:
			loadFragment(2);
			allBtn.setBackgroundResource(R.drawable.radio_left);
			foodBtn.setBackgroundResource(R.drawable.radio_center);
			zsBtn.setBackgroundResource(R.drawable.radio_center_press);
			yhqBtn.setBackgroundResource(R.drawable.radio_center);
			familyBtn.setBackgroundResource(R.drawable.radio_center);
			ticketBtn.setBackgroundResource(R.drawable.radio_center);
			ylBtn.setBackgroundResource(R.drawable.radio_right);
			setColor(2);
			break;
		case R.id.my_order_activity_yhq:
			loadFragment(3);
			allBtn.setBackgroundResource(R.drawable.radio_left);
			foodBtn.setBackgroundResource(R.drawable.radio_center);
			zsBtn.setBackgroundResource(R.drawable.radio_center);
			yhqBtn
					.setBackgroundResource(R.drawable.radio_center_press);
			familyBtn.setBackgroundResource(R.drawable.radio_center);
			ticketBtn.setBackgroundResource(R.drawable.radio_center);
			ylBtn.setBackgroundResource(R.drawable.radio_right);
			setColor(3);
			break;
		case R.id.my_order_activity_family:
			loadFragment(4);
			allBtn.setBackgroundResource(R.drawable.radio_left);
			foodBtn.setBackgroundResource(R.drawable.radio_center);
			zsBtn.setBackgroundResource(R.drawable.radio_center);
			yhqBtn.setBackgroundResource(R.drawable.radio_center);
			familyBtn.setBackgroundResource(R.drawable.radio_center_press);
			ticketBtn.setBackgroundResource(R.drawable.radio_center);
			ylBtn.setBackgroundResource(R.drawable.radio_right);
			setColor(4);
			break;
		case R.id.my_order_activity_ticket:
			loadFragment(5);
			allBtn.setBackgroundResource(R.drawable.radio_left);
			foodBtn.setBackgroundResource(R.drawable.radio_center);
			zsBtn.setBackgroundResource(R.drawable.radio_center);
			yhqBtn.setBackgroundResource(R.drawable.radio_center);
			familyBtn.setBackgroundResource(R.drawable.radio_center);
			ticketBtn.setBackgroundResource(R.drawable.radio_center_press);
			ylBtn.setBackgroundResource(R.drawable.radio_right);
			setColor(5);
			break;
		case R.id.my_order_activity_yl:
			loadFragment(6);
			allBtn.setBackgroundResource(R.drawable.radio_left);
			foodBtn.setBackgroundResource(R.drawable.radio_center);
			zsBtn.setBackgroundResource(R.drawable.radio_center);
			yhqBtn.setBackgroundResource(R.drawable.radio_center);
			familyBtn.setBackgroundResource(R.drawable.radio_center);
			ticketBtn.setBackgroundResource(R.drawable.radio_center);
			ylBtn.setBackgroundResource(R.drawable.radio_right_press);
			setColor(6);
			break;
		}
	}

	/**
	 * Paints every tab blue and then the chosen one white; for example, setColor(2) leaves only
	 * zsBtn white. i must be in 0 to 6 or the array access throws.
	 */
	private void setColor(int i) {
		for (int j = 0; j < textViews.length; j++) {
			textViews[j].setTextColor(getResources().getColor(R.color.blue));
		}
		textViews[i].setTextColor(getResources().getColor(R.color.white));
	}

	/**
	 * 加载Fragment
	 * 
	 * @param pos
	 *            代表第几个fragment
	 */
	private void loadFragment(int pos) {
		// Every existing fragment is hidden first, so after commit only the one chosen below is
		// visible. A pos outside 0 to 6 would leave the container blank.
		ft = fm.beginTransaction();
		if (myOrderAllFragment != null) {
			ft.hide(myOrderAllFragment);
		}
		if (myOrderFoodFragment != null) {
			ft.hide(myOrderFoodFragment);
		}
		if (myOrderZsFragment != null) {
			ft.hide(myOrderZsFragment);
		}
		if (myOrderYhqFragment != null) {
			ft.hide(myOrderYhqFragment);
		}
		if (myOrderFamilyFragment != null) {
			ft.hide(myOrderFamilyFragment);
		}
		if (myOrderTicketFragment != null) {
			ft.hide(myOrderTicketFragment);
		}
		if (myOrderYlFragment != null) {
			ft.hide(myOrderYlFragment);
		}
		// For example, the first tap on the food tab finds myOrderFoodFragment null, builds it
		// with type and adds it under tag "1". A later tap just shows it again, so its state is
		// kept.
		switch (pos) {
		// 全部
		case 0:
			if (myOrderAllFragment == null) {
				// Built with the type read in initView; fragments already added keep whatever
				// value they were given.
				myOrderAllFragment = new MyOrderAllFragment(type);
				ft.add(R.id.my_order_activity_fragment, myOrderAllFragment, "0");
			} else {
				ft.show(myOrderAllFragment);
			}
			break;
		// 美食订单
		case 1:
			if (myOrderFoodFragment == null) {
				myOrderFoodFragment = new MyOrderFoodFragment(type);
				ft.add(R.id.my_order_activity_fragment, myOrderFoodFragment, "1");
			} else {
				ft.show(myOrderFoodFragment);
			}
			break;
		case 2:
			if (myOrderZsFragment == null) {
				myOrderZsFragment = new MyOrderZsFragment(type);
				ft.add(R.id.my_order_activity_fragment, myOrderZsFragment, "2");
			} else {
				ft.show(myOrderZsFragment);
			}
			break;
		case 3:
			if (myOrderYhqFragment == null) {
				myOrderYhqFragment = new MyOrderYhqFragment(type);
				ft.add(R.id.my_order_activity_fragment, myOrderYhqFragment, "3");
			} else {
				ft.show(myOrderYhqFragment);
			}
			break;	
			//亲子订单
		case 4:
			if (myOrderFamilyFragment == null) {
				myOrderFamilyFragment = new MyOrderFamilyFragment(type);
				ft.add(R.id.my_order_activity_fragment, myOrderFamilyFragment, "4");
			} else {
				ft.show(myOrderFamilyFragment);
			}
			break;
		// 门票订单
		case 5:
			if (myOrderTicketFragment == null) {
				myOrderTicketFragment = new MyOrderTicketFragment(type);
				ft.add(R.id.my_order_activity_fragment, myOrderTicketFragment, "5");
			} else {
				ft.show(myOrderTicketFragment);
			}
			break;
		case 6:
			if (myOrderYlFragment == null) {
				myOrderYlFragment = new MyOrderYlFragment(type);
				ft.add(R.id.my_order_activity_fragment, myOrderYlFragment, "6");
			} else {
				ft.show(myOrderYlFragment);
			}
			break;
		}
		// Unlike commit, commitAllowingStateLoss does not throw if called after the activity's
		// state was saved; the change may then be lost on restore.
		ft.commitAllowingStateLoss();
	}
}
