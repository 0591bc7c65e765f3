/*
 * Shows a category's goods as a grid inside the header of a pull-to-refresh list, with an ad
 * carousel above it and a popup that filters the grid by country of origin. Pull-down and pull-up
 * call onRefresh and onLoadMore, which set page and isLoad and start getGoodListData. Its worker
 * thread fetches one page, parses it into goodsDataBean, fills the three goods lists and posts a
 * result code to mchandler. The handler, on the main thread, stops the list's spinners, builds the
 * carousel, decides whether more pages may be pulled and hands the list chosen by pos to the grid
 * adapter. The popup changes pos and swaps the grid contents from lists already held, without a
 * new request.
 */
package tour.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zn.TourGuideApp.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import tour.adapter.GoodsGridAdapter;
import tour.adapter.HomeAdapter;
import tour.adapter.SearchScreenListAdapter1;
import tour.adapter.ViewPagerAdapters1;
import tour.app.ExitApplication;
import tour.bean.GoodsBean;
import tour.bean.GoodsListDataBean;
import tour.bean.ScreenSize;
import tour.bean.SearchScreenBean1;
import tour.util.JsonUtil;
import tour.util.ScreenSizeUtil;
import tour.util.SyncHttp;
import tour.util.SysPrintUtil;
import tour.util.ToastUtil;
import tour.view.XListView;

/**
 * 商品列表页面
 **/
public class GoodsListActivity extends Activity implements XListView.IXListViewListener {
    private Context context;
    private View headView;
    private ImageView mImageView;
    /**
     * Indicator dots, one per ad; index i is lit when the carousel shows ad i.
     */
    private ImageView[] mImageViews;
    private LayoutInflater mInflater;
    private ScreenSize screenSize = null;
    /**
     * Carousel pages; with exactly two ads this holds four views, each ad twice.
     */
    private ArrayList<View> mPageViews;
    private ViewPager viewPager;
    private RelativeLayout rela;
    private XListView listView;
    /**
     * Last selected carousel position, written only by onPageSelected.
     */
    private int currentItem = 0;
    /**
     * Zero-based page index sent with each request: reset to 0 by refresh, raised by load-more,
     * lowered again when a load-more fails.
     */
    private int page = 0;
    /**
     * Page size sent in the query; the handler's last-page test compares with the literal 10, not
     * with this field.
     */
    private int size = 10;
    private String productCategoryId = "";//商品分类id
    private String keyword = "";
    private LinearLayout headLeft, headRight;
    private TextView headTitle, headRightText;
    private LinearLayout indicatorViewGroup;
    /**
     * Written by the worker thread and read by the handler and setViewPager after the result
     * message arrives.
     */
    private GoodsListDataBean goodsDataBean;
    private PopupWindow popupWindow;//弹出的屏幕
    /**
     * True while the latest request is a load-more; decides whether the worker clears the lists
     * and whether the grid appends.
     */
    private boolean isLoad = false;
    /**
     * Selected filter index: 0 for all goods, 1 and 2 for the two origins, in the order of nameIds
     * in initPopWindow.
     */
    private int pos = 0;
    /**
     * Goods whose madeIn matched the first origin string; like hgList, it accumulates across
     * load-mores until the next refresh.
     */
    private List<GoodsBean> rbList = new ArrayList<GoodsBean>();
    private List<GoodsBean> hgList = new ArrayList<GoodsBean>();
    /**
     * Every item loaded since the last refresh, including origins neither filter matches.
     */
    private List<GoodsBean> allList = new ArrayList<GoodsBean>();
    private GridView gridView;
    private GoodsGridAdapter gridAdapter;
    /**
     * Loads carousel images, showing default_img while loading and when loading fails.
     */
    private FinalBitmap fb;//下载图片

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_list_activity);
        context = GoodsListActivity.this;
        ExitApplication.getInstance().addActivity(this);
        initView();
    }

    /**
     * 初始化控件
     **/
    private void initView() {
        // The category id comes from the "id" extra and ends the request path in getGoodListData.
        if (getIntent() != null) {
            productCategoryId = getIntent().getStringExtra("id");
        }
        screenSize = ScreenSizeUtil.getScreenSize(context);
        mInflater = LayoutInflater.from(context);
        fb = FinalBitmap.create(context);
        fb.configLoadingImage(R.drawable.default_img);
        fb.configLoadfailImage(R.drawable.default_img);

        headLeft = (LinearLayout) findViewById(R.id.head_left);
        headTitle = (TextView) findViewById(R.id.head_title);
        headTitle.setText(getResources().getString(R.string.goods_list));
        headRight = (LinearLayout) findViewById(R.id.head_right);
        headRight.setVisibility(View.VISIBLE);
        headRightText = (TextView) findViewById(R.id.head_right_text);

        // Inflated without a parent and added as the list header, so the carousel and grid scroll
        // together with the list.
        headView = mInflater.inflate(R.layout.goods_list_head_view, null);
        viewPager = (ViewPager) headView.findViewById(R.id.goods_list_activity_viewpager_pager);
        rela = (RelativeLayout) headView.findViewById(R.id.goods_list_activity_viewpager_rela);

        listView = (XListView) findViewById(R.id.goods_list_activity_listView);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(GoodsListActivity.this);
        // Added before setAdapter, since older ListView versions reject headers added after an
        // adapter is set.
        listView.addHeaderView(headView);
        HomeAdapter adapter = new HomeAdapter(context);
        listView.setAdapter(adapter);

        gridView = (GridView) headView.findViewById(R.id.goods_list_activity_grid);
        gridAdapter = new GoodsGridAdapter(context, screenSize.screenW);
        gridView.setAdapter(gridAdapter);

        // First load runs with page 0 and isLoad false, so the lists start empty.
        getGoodListData();
        headLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        headRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initPopWindow(view);
            }
        });
    }

    /**
     * XListView下拉刷新
     **/
    @Override
    public void onRefresh() {
        // Clearing isLoad makes the worker empty all three lists before adding page 0.
        isLoad = false;
        page = 0;
        getGoodListData();
    }

    /**
     * XListView上拉加载
     **/
    @Override
    public void onLoadMore() {
        // The page is advanced before the request; a failure hands it back in the handler.
        isLoad = true;
        page++;
        getGoodListData();
    }

    /**
     * 获取GoodListData数据
     **/
    private void getGoodListData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                // For example page 2 gives "?page=2&size=10".
                String query = "?page=" + page + "&size=" + size;
                try {
                    String json = SyncHttp.httpGet("https://203.0.113.10:8080/api/shop/productCategoryHome/" + productCategoryId, query);
                    SysPrintUtil.pt("json==获取到的服务器的数据为:", json);
                    goodsDataBean = JsonUtil.getGoodListData(json);
                    // A null result or empty goods list posts 1002; any exception during the
                    // request or parsing posts 1003.
                    if (goodsDataBean != null && goodsDataBean.goodsBeanList != null && goodsDataBean.goodsBeanList.size() > 0) {
                        // Only a refresh clears, so successive load-mores accumulate in all three
                        // lists.
                        if (!isLoad) {
                            allList.clear();
                            rbList.clear();
                            hgList.clear();
                        }
                        for (int i = 0; i < goodsDataBean.goodsBeanList.size(); i++) {
                            GoodsBean goodsBean = goodsDataBean.goodsBeanList.get(i);
                            allList.add(goodsBean);
                            // Items are sorted into the two filter lists by exact madeIn match;
                            // other origins land only in allList.
                            if (goodsBean.madeIn.equals("日本")) {
                                rbList.add(goodsBean);
                            } else if (goodsBean.madeIn.equals("韩国")) {
                                hgList.add(goodsBean);
                            }
                        }
                        msg.what = 1001;
                    } else {
                        msg.what = 1002;
                    }
                } catch (Exception e) {
                    SysPrintUtil.pt("数据异常", e.toString());
                    e.printStackTrace();
                    msg.what = 1003;
                }
                // The handler field is created while the activity is built on the main thread, so
                // handleMessage runs there and may touch views.
                mchandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 操作UI
     **/
    private Handler mchandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Both spinners stop whatever the result, since the message does not say which pull
            // started the request.
            listView.stopLoadMore();
            listView.stopRefresh();
            switch (msg.what) {
                case 1001:
                    // The carousel is rebuilt on every successful response, load-mores included.
                    if (goodsDataBean.adsBeanList != null && goodsDataBean.adsBeanList.size() > 0) {
                        setViewPager();
                    } else {
                        rela.setVisibility(View.GONE);
                    }
                    // A page shorter than 10 is taken as the last one: for example 7 items
                    // disables pull-up until a later full page re-enables it.
                    if (goodsDataBean.goodsBeanList.size() < 10) {
                        listView.setPullLoadEnable(false);
                    } else {
                        listView.setPullLoadEnable(true);
                    }
                    // For all goods only the newly fetched page is passed, with isLoad, while the
                    // filtered views pass their full accumulated list with false.
                    if (pos == 0) {
                        gridAdapter.addList(goodsDataBean.goodsBeanList, isLoad);
                    } else if (pos == 1) {
                        gridAdapter.addList(rbList, false);
                    } else if (pos == 2) {
                        gridAdapter.addList(hgList, false);
                    }
                    gridAdapter.notifyDataSetChanged();
                    break;
                case 1002:
                    // An empty response always ends paging; it is reported as no more data on
                    // load-more and as no data on refresh.
                    listView.setPullLoadEnable(false);
                    if (isLoad) {
                        ToastUtil.showToast(context, "暂无更多数据", Toast.LENGTH_SHORT);
                    } else {
                        // A refresh that returned nothing still hands the grid the received list,
                        // with isLoad false.
                        gridAdapter.addList(goodsDataBean.goodsBeanList, isLoad);
                        gridAdapter.notifyDataSetChanged();
                        ToastUtil.showToast(context, "暂无数据", Toast.LENGTH_SHORT);
                    }
                    break;
                case 1003:
                    // A failed load-more gives its page back, so the next pull asks for it again.
                    if (isLoad) {
                        page--;
                    }
                    ToastUtil.showToast(context, "数据异常", Toast.LENGTH_SHORT);
                    break;
            }
        }
    };

    /**
     * 筛选popWindow
     **/
    private void initPopWindow(View v) {
        // The popup and its adapter are built fresh on each tap, seeded from the current pos.
        View view = LayoutInflater.from(context).inflate(R.layout.search_screen_view1, null);
        ListView listView = (ListView) view.findViewById(R.id.search_screen_view_listView);
        final SearchScreenListAdapter1 adapter = new SearchScreenListAdapter1(context);
        listView.setAdapter(adapter);
        // The index of each name here is the value pos takes when that row is chosen.
        int[] nameIds = new int[]{R.string.quanbu, R.string.riben, R.string.hanguo};
        List<SearchScreenBean1> list = new ArrayList<SearchScreenBean1>();
        for (int i = 0; i < nameIds.length; i++) {
            SearchScreenBean1 bean = new SearchScreenBean1();
            bean.nameId = nameIds[i];
            // Pre-marks the row for the active filter so the popup opens showing the current
            // choice.
            if (i == pos) {
                bean.isClick = true;
            } else {
                bean.isClick = false;
            }
            list.add(bean);
        }
        adapter.addList(list);
        adapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears every row's flag and marks only the tapped one, so exactly one row stays
                // selected.
                List<SearchScreenBean1> beanList = adapter.getAll();
                for (int i = 0; i < beanList.size(); i++) {
                    beanList.get(i).isClick = false;
                }
                beanList.get(position).isClick = true;
                adapter.addList(beanList);
                adapter.notifyDataSetChanged();

                // Stored before the grid swap so later network responses keep showing the same
                // filter.
                pos = position;
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                // The header's right-hand label shows the chosen filter's name.
                headRightText.setText(getResources().getString(beanList.get(position).nameId));
                if (pos == 0) {
                    // A copy, so that a later load-more appends its page to the grid only once.
                    gridAdapter.addList(new ArrayList<GoodsBean>(allList), false);
                } else if (pos == 1) {
                    gridAdapter.addList(rbList, false);
                } else if (pos == 2) {
                    gridAdapter.addList(hgList, false);
                }
                gridAdapter.notifyDataSetChanged();
            }
        });
        // Full-screen and focusable, dropped below the tapped header button.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setContentView(view);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        // A background drawable lets the popup receive back-key and outside-touch events on older
        // Android versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(v);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        // Tapping the popup's root, outside the list rows, closes it without changing the filter.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }


    /**
     * 图像轮播
     **/
    public void setViewPager() {
        // Ad image addresses, passed to the pager adapter alongside the ads themselves.
        List<String> listStr = new ArrayList<String>();
        for (int i = 0; i < goodsDataBean.adsBeanList.size(); i++) {
            listStr.add(goodsDataBean.adsBeanList.get(i).image);
        }
        mPageViews = new ArrayList<View>();
        ViewGroup.LayoutParams relaParams = rela.getLayoutParams();
        // The carousel takes 40% of the screen height, for example 768 px on a 1920 px screen.
        relaParams.height = screenSize.screenH * 4 / 10;
        rela.setLayoutParams(relaParams);
        indicatorViewGroup = (LinearLayout) findViewById(R.id.goods_list_activity_viewpager_viewGroup);
        if (goodsDataBean.adsBeanList != null && goodsDataBean.adsBeanList.size() == 0) {
            View pageView = mInflater.inflate(R.layout.view_pager_item, null);
            pageView.setBackgroundResource(R.drawable.default_img);
            mPageViews.add(pageView);
        } else {
            for (int i = 0; i < goodsDataBean.adsBeanList.size(); i++) {
                View pageView = mInflater.inflate(R.layout.view_pager_item, null);
                if (goodsDataBean.adsBeanList != null && goodsDataBean.adsBeanList.size() != 0) {
                    fb.display(pageView, goodsDataBean.adsBeanList.get(i).image);
                }
                mPageViews.add(pageView);
            }
        }
        // Exactly two ads are appended a second time, giving four pages; one ad or three or more
        // are left as is.
        if (goodsDataBean.adsBeanList.size() < 3 && goodsDataBean.adsBeanList.size() > 1) {
            for (int i = 0; i < goodsDataBean.adsBeanList.size(); i++) {
                View pageView = mInflater.inflate(R.layout.view_pager_item, null);
                fb.display(pageView, goodsDataBean.adsBeanList.get(i).image);
                mPageViews.add(pageView);
            }
        }
        // Dots match the ad count, not the page count, so two ads give two dots over four pages.
        mImageViews = new ImageView[goodsDataBean.adsBeanList.size()];
        indicatorViewGroup.removeAllViews();
        for (int i = 0; i < mImageViews.length; i++) {
            mImageView = new ImageView(context);
            // Each dot is fixed at 34 by 20 pixels; the first starts lit as point_02, the others
            // as point_01.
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
        viewPager.setAdapter(new ViewPagerAdapters1(mPageViews, GoodsListActivity.this, listStr, goodsDataBean.adsBeanList));
        // Starting at page 0 matches the first dot being lit.
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The switch has only a default branch, so every position runs the same dot
                // update.
                switch (position) {
                    default:
                        currentItem = position;
                        for (int i = 0; i < mImageViews.length; i++) {
                            // With more than three ads the page count equals the ad count, so both
                            // moduli pick the same dot; with two ads and four pages, position 3
                            // gives 3 % 2 = 1 and lights the second dot.
                            if (goodsDataBean.adsBeanList.size() > 3) {
                                if (i == position % mPageViews.size()) {
                                    mImageViews[i].setBackgroundResource(R.drawable.point_02);
                                } else {
                                    mImageViews[i].setBackgroundResource(R.drawable.point_01);
                                }
                            } else {
                                if (i == position % goodsDataBean.adsBeanList.size()) {
                                    mImageViews[i].setBackgroundResource(R.drawable.point_02);
                                } else {
                                    mImageViews[i].setBackgroundResource(R.drawable.point_01);
                                }
                            }

                        }
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

}
