/*
 * Shows a home screen of twelve icon-and-label grid entries above an image carousel whose contents
 * come from the network. Setup inflates the layout, fills the grid, then starts a worker thread
 * that downloads and parses the banner list into bunnerList and posts a result code to a
 * main-thread Handler. On success that Handler builds the carousel pages and indicator dots,
 * wiring page changes to dot highlighting. Grid taps come back through getClickPos and are passed
 * on to homeActivityClickCallBack, which must be set through its setter before any tap arrives.
 */
package tour.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zn.TourGuideApp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

import tour.adapter.MainGridAdapter;
import tour.adapter.ViewPagerAdapters;
import tour.bean.GoodsBean;
import tour.bean.Parameter;
import tour.bean.ScreenSize;
import tour.impl.HomeActivityClickCallBack;
import tour.impl.HomeClickListener;
import tour.util.JsonUtil;
import tour.util.ScreenSizeUtil;
import tour.util.SyncHttp;
import tour.util.SysPrintUtil;
import tour.util.ToastUtil;

/**
 * Implements HomeClickListener so the grid adapter can report taps back to this fragment.
 */
public class IndexFragment extends Fragment implements HomeClickListener {
	private View view;
	private Context context;
	private GridView gridView;
	private ViewPager viewPager;
	private ArrayList<View> mPageViews; // ViewPager切换的View集合
	private ImageView mImageView; // 底部园点图片
	private ImageView[] mImageViews; // 底部园点图片集合
	private LayoutInflater mInflater;
	private FinalBitmap fb = null;
	private List<GoodsBean> bunnerList; // Bunner数据
	/**
	 * Updated from onPageSelected to the last selected pager position.
	 */
	private int currentItem = 0; // 当前页面
	private ScreenSize screenSize;
	private LinearLayout indicatorViewGroup; // 园点集合
	/**
	 * Used without a null check in getClickPos, so it must be set before the grid is tapped.
	 */
	private HomeActivityClickCallBack homeActivityClickCallBack;// 主界面点击回调方法

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root is kept in view because setViewPager later looks up the pager, its container
		// and the dot group inside it.
		view = inflater.inflate(R.layout.index_fragment, null);
		context = getActivity();
		initView(view);
		return view;
	}

	private void initView(View view) {
		mInflater = LayoutInflater.from(context);
		fb = FinalBitmap.create(context);
		fb.configLoadingImage(R.drawable.default_img); // 加载默认图片
		fb.configLoadfailImage(R.drawable.default_img); // 加载失败图片

		screenSize = ScreenSizeUtil.getScreenSize(context);
		gridView = (GridView) view.findViewById(R.id.index_fragment_grid);
		// names and imgs are parallel arrays indexed together below, so entry i of each forms one
		// grid cell and both need the same length (twelve here).
		int[] names = { R.string.food, R.string.accom, R.string.ticket, R.string.jd, R.string.shop, R.string.surrounding,
				R.string.jt, R.string.charter, R.string.medical, R.string.coupons, R.string.service, R.string.my };
		int[] imgs = { R.drawable.icon_food, R.drawable.icon_hotel, R.drawable.icon_plane, R.drawable.icon_scene, R.drawable.icon_shopping,
				R.drawable.icon_loca, R.drawable.icon_trans, R.drawable.icon_van, R.drawable.icon_doctor, R.drawable.icon_bonus,
				R.drawable.icon_service, R.drawable.icon_my };
		List<Map<String, Integer>> list = new ArrayList<Map<String, Integer>>();
		for (int i = 0; i < imgs.length; i++) {
			Map<String, Integer> map = new HashMap<String, Integer>();
			map.put("img", imgs[i]);
			map.put("name", names[i]);
			list.add(map);
		}
		MainGridAdapter adapter = new MainGridAdapter(context, list, screenSize.screenW);
		gridView.setAdapter(adapter);
		// Registers this fragment so taps in the adapter reach getClickPos.
		adapter.setHomeClickListener(this);

		// Returns at once; the carousel is built only later, when the handler receives code 1001.
		getBunnerData();
	}

	// 初始化设置ViewPager
	public void setViewPager() {

		// Image URLs in banner order, handed to the pager adapter together with the page views.
		List<String> imgUrls = new ArrayList<String>();
		for (int i = 0; i < bunnerList.size(); i++) {
			imgUrls.add(bunnerList.get(i).img);
		}

		mPageViews = new ArrayList<View>();
		viewPager = (ViewPager) view.findViewById(R.id.forum_viewpager_pager);
		RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.forum_viewpager_rela);
		indicatorViewGroup = (LinearLayout) view.findViewById(R.id.forum_viewpager_viewGroup);

		// An empty list yields one placeholder page with the default image; through the handler
		// this method runs only after a non-empty result, so the loop branch is taken there.
		if (bunnerList != null && bunnerList.size() == 0) { // 无数据
			View pageView = mInflater.inflate(R.layout.view_pager_item, null);
			pageView.setBackgroundResource(R.drawable.default_img);
			mPageViews.add(pageView);
		} else {
			for (int i = 0; i < bunnerList.size(); i++) {
				View pageView = mInflater.inflate(R.layout.view_pager_item, null);
				if (bunnerList != null && bunnerList.size() != 0) {
					fb.display(pageView, bunnerList.get(i).img);
				}
				mPageViews.add(pageView);
			}
		}

		// Exactly two banners are added a second time, e.g. banners A, B give pages A, B, A, B;
		// one banner or three or more are not repeated, and the dot count stays at
		// bunnerList.size().
		if (bunnerList.size() < 3 && bunnerList.size() > 1) {
			for (int i = 0; i < bunnerList.size(); i++) {
				View pageView = mInflater.inflate(R.layout.view_pager_item, null);
				fb.display(pageView, bunnerList.get(i).img);
				mPageViews.add(pageView);
			}
		}
		mImageViews = new ImageView[bunnerList.size()];

		indicatorViewGroup.removeAllViews(); // 重要的一步，每次加载数据先移除所有的小园点
		// 小园点
		for (int i = 0; i < mImageViews.length; i++) {
			mImageView = new ImageView(context);
			// Each dot is 34 by 20 pixels; dot 0 starts selected (point_02) to match
			// setCurrentItem(0) below.
			mImageView.setLayoutParams(new RadioGroup.LayoutParams(34, 20));
			mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			if (i == 0) {
				mImageView.setBackgroundResource(R.drawable.point_02);
			} else {
				mImageView.setBackgroundResource(R.drawable.point_01);
			}
			mImageViews[i] = mImageView;
			indicatorViewGroup.addView(mImageViews[i]);
		}

		viewPager.setAdapter(new ViewPagerAdapters(mPageViews, getActivity(), imgUrls, bunnerList)); // 適配器
		viewPager.setCurrentItem(0); // 默認從第幾張圖開始播放
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				switch (position) {
				default:
					currentItem = position;
					for (int i = 0; i < mImageViews.length; i++) {
						// With more than three banners there is one page per banner, so position %
						// mPageViews.size() gives the dot; otherwise position % bunnerList.size()
						// folds repeated pages back, e.g. two banners, position 3 gives 3 % 2 = 1,
						// highlighting the second dot.
						if (bunnerList.size() > 3) {
							if (i == position % mPageViews.size()) {
								mImageViews[i].setBackgroundResource(R.drawable.point_02); // 輪詢的同時滑動時小園點的圖片變化
							} else {
								mImageViews[i].setBackgroundResource(R.drawable.point_01);
							}
						} else {
							if (i == position % bunnerList.size()) {
								mImageViews[i].setBackgroundResource(R.drawable.point_02); // 輪詢的同時滑動時小園點的圖片變化
							} else {
								mImageViews[i].setBackgroundResource(R.drawable.point_01);
							}
						}
					}
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

		});
	}

	/**
	 * 获取Bunner数据
	 */
	private void getBunnerData() {
		// The HTTP request runs off the main thread; the outcome reaches the UI only as a message
		// code sent to mnhandler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				try {
					String jsonData = SyncHttp.httpGet("https://203.0.113.10:8080/api/v1/ads", "");
					SysPrintUtil.pt("json==获取到的服务器的数据为:", jsonData);

					// bunnerList is written on this worker thread and read on the main thread only
					// after the handler message is delivered.
					bunnerList = JsonUtil.getBunnerData(jsonData); // 解析后台取得的Bunner Json数据
					// Code 1001 means a non-empty list; 1002 covers a null or empty parse result.
					if (bunnerList != null && bunnerList.size() > 0) {
						msg.what = 1001;
					} else {
						msg.what = 1002;
					}
				} catch (Exception e) {
					SysPrintUtil.pt("数据异常", e.toString());
					e.printStackTrace();
					// Any exception from the request or the parsing becomes code 1003, shown as a
					// toast.
					msg.what = 1003;
				}
				mnhandler.sendMessage(msg);

			}
		}).start();
	}
	
	
	/**
	 * Posts four form parameters to a second endpoint, logs the reply and sends a message to
	 * mchandler; on success msg.what stays 0.
	 */
	private void getSightDataaa() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				List<Parameter> list = new ArrayList<Parameter>();
				list.add(new Parameter("type","1"));
				list.add(new Parameter("mobile","13000000000"));
				list.add(new Parameter("method_type","1"));
				list.add(new Parameter("user_type","1"));
				try {
					String jsonData = SyncHttp.httpPost("https://203.0.113.20:8080/w/business", list);
					SysPrintUtil.pt("json==获取到的服务器的数据为:", jsonData);
				} catch (Exception e) {
					SysPrintUtil.pt("数据异常", e.toString());
					e.printStackTrace();
					msg.what = 1003;
				}
				mchandler.sendMessage(msg);

			}
		}).start();
	}

	/**
	 * A no-argument Handler binds to the Looper of the thread that creates the fragment, so these
	 * cases run there rather than on the worker thread.
	 */
	private Handler mnhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1001: // bunner 数据获取成功
				setViewPager();
				break;
			case 1002:
				ToastUtil.showToast(context, "暂无数据", Toast.LENGTH_SHORT);
				break;
			case 1003: // 数据异常
				ToastUtil.showToast(context, "数据异常", Toast.LENGTH_SHORT);
				break;
			}
		};
	};
	/**
	 * Uses the same codes as mnhandler; since getSightDataaa leaves what at 0 on success, no case
	 * matches then and only 1003 has an effect.
	 */
	private Handler mchandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1001: // bunner 数据获取成功
				setViewPager();
				break;
			case 1002:
				ToastUtil.showToast(context, "暂无数据", Toast.LENGTH_SHORT);
				break;
			case 1003: // 数据异常
				ToastUtil.showToast(context, "数据异常", Toast.LENGTH_SHORT);
				break;
			}
		};
	};
	@Override
	public void getClickPos(int pos) {
		SysPrintUtil.pt("点击的位置是=====", "" + pos);
		homeActivityClickCallBack.getHomeClickPos(pos);
	}

	public void setHomeActivityClickCallBack(HomeActivityClickCallBack homeActivityClickCallBack) {
		this.homeActivityClickCallBack = homeActivityClickCallBack;
	}
}
