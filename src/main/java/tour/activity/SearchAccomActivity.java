/*
 * Shows a paged list of hotels for one city, filtered by sub-category, trading area, station, sort
 * field and order, using search criteria taken from the launching intent. initView reads the
 * intent, builds the sort options and starts four background fetches. Each worker thread stores
 * its parsed list in a field and posts a what code (1001 data, 1002 empty, 1003 error) to its own
 * Handler, which runs on the main thread. Filter buttons open a popup built by initPopWindow, and
 * picking a leaf entry writes a filter field, resets page to 0 and calls getAccomData again.
 * Pull-to-refresh and load-more reuse the same fields, with page and isLoad telling the adapter
 * whether to replace or append.
 */
package tour.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zn.TourGuideApp.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import tour.adapter.AccomListAdapter;
import tour.adapter.ChooseListAdapter;
import tour.app.ExitApplication;
import tour.bean.CityBean;
import tour.bean.CollectionBean;
import tour.bean.Parameter;
import tour.bean.SqBean;
import tour.bean.UserBean;
import tour.util.JsonUtil;
import tour.util.ListViewItemHeightUtil;
import tour.util.SyncHttp;
import tour.util.SysPrintUtil;
import tour.util.ToastUtil;
import tour.util.UserInfoUtil;
import tour.view.XListView;

public class SearchAccomActivity extends BaseActivity implements View.OnClickListener,
        XListView.IXListViewListener {
    private Context context;
    private TextView headTitle;
    private TextView headRightText;
    private LinearLayout headRight;
    private LinearLayout headLeft;
    private LinearLayout progressLinear;
    private XListView listView;
    private AccomListAdapter adapter;
    private UserBean userBean;
    private CityBean cityBean;
    /**
     * Upper price bound sent as a string. It is replaced by the intent's "maxPrice" extra and
     * reset to "0" when that extra is absent.
     */
    private String maxPrice = "0";
    /**
     * After initView this holds "0" to "5", mapped from the star label in the intent. "全部" becomes
     * "0".
     */
    private String maxStar = "0";
    /**
     * An empty string sends no sub-category. Picking the "全部" type entry sets it back to empty
     * instead of sending the label.
     */
    private String subCategory = "";
    private String tradingAreaId = "";
    private String stationId = "";
    /**
     * The initial sort is SMART with DESC. Those are the first sort id and the second order id
     * that initView puts into sortList.
     */
    private String sortBy = "SMART";
    private String order = "DESC";
    /**
     * Zero-based page index. onRefresh and each filter pick reset it to 0, and onLoadMore
     * increments it before fetching.
     */
    private int page = 0;
    /**
     * Page size sent to the server. The 1001 branch of nhandler compares the result count with the
     * same 10 to decide whether more pages may exist.
     */
    private String size = "10";
    /**
     * Written by the getAccomData worker thread and read by nhandler after the message arrives. It
     * holds only the latest page, not the whole list.
     */
    private List<CollectionBean> listData;
    /**
     * False means the adapter should replace its rows with listData, and true means append.
     * onLoadMore sets it to true; refresh and filter picks set it to false.
     */
    private boolean isLoad = false;
    /**
     * Ordered type, trading area, station, sort. setColor indexes this array, so the order must
     * match the 0 to 3 values passed in onClick.
     */
    private TextView[] textViews;
    private TextView typeText;
    private TextView sq;
    private TextView zd;
    private TextView px;
    /**
     * Two-level sort menu. Each entry's id goes into sortBy, and its sub-list ids (ASC, DESC) go
     * into order.
     */
    private ArrayList<SqBean> sortList;
    /**
     * sqList, zdList and typeList stay null until their background fetch succeeds. initPopWindow
     * only fills the adapter when the list is non-null and non-empty.
     */
    private List<SqBean> sqList;
    private List<SqBean> zdList;
    private List<SqBean> typeList;
    private String checkinDate;
    private String checkoutDate;
    private String keyword;
    private String latitude;
    private String longitude;
    /**
     * When the intent carries a non-empty value, it overrides the code in cityBean that every
     * request uses.
     */
    private String areaCode = "";

    /**
     * A new popup is built on every filter tap. The item click handlers dismiss whichever instance
     * is current.
     */
    private PopupWindow popupWindow;
    /**
     * Index of the first-level row tapped last. The sub-list click handler reads it to find which
     * sub-list is showing.
     */
    private int positonTag = 0;
    private String minPrice = "0";
    /**
     * Which filter was picked last (1 type, 2 trading area, 3 station, 4 sort). getAccomData uses
     * it to clear the trading area or station filter that was not picked.
     */
    private int posType = 1;


    // 网络请求获取的数据
    private Handler nchandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread after geSqData finishes. Only 1001 is handled, so an empty
            // or failed result leaves sqList as the worker set it.
            switch (msg.what) {
                case 1001:
                    SqBean bean=new SqBean();
                    bean.id="";
                    bean.name="全部";
                    // Puts an "全部" entry with an empty id at the top, so the user can drop the
                    // trading area filter.
                    sqList.add(0,bean);
                    // Index 0 is now the inserted entry, so this reads that entry's sub-list and
                    // otherwise falls back to its own id.
                    if (sqList.get(0).list != null
                            && sqList.get(0).list.size() > 0) {
                        tradingAreaId = sqList.get(0).list.get(0).id;
                    } else {
                        tradingAreaId = sqList.get(0).id;
                    }
                    break;
            }
        }
    };

    // 网络请求获取的数据
    private Handler mchandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread after geZdData finishes, and only on 1001.
            switch (msg.what) {
                case 1001:
                    // Drops the first parsed station before the "全部" entry takes index 0. The list
                    // length stays the same.
                    zdList.remove(0);
                    SqBean bean=new SqBean();
                    bean.id="";
                    bean.name="全部";
                    zdList.add(0,bean);

                    // As with the trading area, this reads the entry now at index 0, which is the
                    // inserted one.
                    if (zdList.get(0).list != null && zdList.get(0).list.size() > 0) {
                        stationId = zdList.get(0).list.get(0).id;
                    } else {
                        stationId = zdList.get(0).id;
                    }

                    break;
            }
        }
    };

    // 网络请求获取的数据
    private Handler mahandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread after geTypeData finishes. On 1001 it prepends the "全部"
            // entry, which the type popup maps back to an empty subCategory.
            switch (msg.what) {
                case 1001:
                    SqBean bean=new SqBean();
                    bean.id="";
                    bean.name="全部";
                    typeList.add(0, bean);
                    break;
            }
        }
    };

    // 网络请求获取的数据
    private Handler nhandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Ends any pull gesture and hides the loading view first, so the list is released
            // whatever the result.
            listView.stopLoadMore();
            listView.stopRefresh();
            progressLinear.setVisibility(View.GONE);
            switch (msg.what) {
                case 1001:
                    // Fewer rows than the page size means this was the last page. For example, 7
                    // rows disable load-more and exactly 10 keep it on.
                    if (listData.size() < 10) {
                        listView.setPullLoadEnable(false);
                    } else {
                        listView.setPullLoadEnable(true);
                    }
                    adapter.addList(listData, isLoad);
                    adapter.notifyDataSetChanged();
                    break;
                // An empty result on load-more keeps the rows already shown. On refresh or a
                // filter change, the adapter is handed the empty result so old rows are dropped.
                case 1002:
                    listView.setPullLoadEnable(false);
                    if (isLoad) {
                        ToastUtil.showToast(context, "暂无更多数据",
                                Toast.LENGTH_SHORT);
                    } else {
                        adapter.addList(listData, isLoad);
                        adapter.notifyDataSetChanged();
                        ToastUtil.showToast(context, "暂无数据",
                                Toast.LENGTH_SHORT);
                    }
                    break;
                // Network or parse failure leaves the list and load-more state as they were.
                case 1003:
                    ToastUtil.showToast(context, "数据异常", Toast.LENGTH_SHORT);
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_accom_activity);

        // Registers this screen with the app-wide activity list.
        ExitApplication.getInstance().addActivity(this);
        context = this;
        // init comes from BaseActivity. It runs before initView, which needs the layout set above.
        init();
        initView();
    }

    /**
     * Reads the search criteria, binds the header and the filter bar, builds the sort menu, then
     * starts the four fetches. Every request reads cityBean, so it must be loaded before any fetch
     * starts.
     */
    private void initView() {
        userBean = UserInfoUtil.getUserInfo(context);
        cityBean = UserInfoUtil.getAreaCodeData(context);
        if (getIntent() != null) {
            areaCode = getIntent().getStringExtra("areaCode");
            if (areaCode != null && !areaCode.equals("")) {
                // Changes the code on the cityBean that was just loaded, so all four requests
                // below use the intent's area.
                cityBean.code = areaCode;
            }
            checkinDate = getIntent().getStringExtra("checkinDate");
            checkoutDate = getIntent().getStringExtra("checkoutDate");
            keyword = getIntent().getStringExtra("keyword");
            minPrice = getIntent().getStringExtra("minPrice");
            maxPrice = getIntent().getStringExtra("maxPrice");
            maxStar = getIntent().getStringExtra("maxStar");
            latitude = getIntent().getStringExtra("latitude");
            longitude = getIntent().getStringExtra("longitude");

            // Turns the star label from the search screen into the numeric level the hotel request
            // sends. Any other label is passed on unchanged.
            if (maxStar.equals("全部")) {
                maxStar = "0";
            } else if (maxStar.equals("一星")) {
                maxStar = "1";
            } else if (maxStar.equals("二星")) {
                maxStar = "2";
            } else if (maxStar.equals("三星")) {
                maxStar = "3";
            } else if (maxStar.equals("四星")) {
                maxStar = "4";
            } else if (maxStar.equals("五星")) {
                maxStar = "5";
            }

            if (minPrice == null) {
                minPrice = "0";
            }
            if (maxPrice == null) {
                maxPrice = "0";
            }
        }

        headLeft = (LinearLayout) findViewById(R.id.head_left);
        headTitle = (TextView) findViewById(R.id.head_title);
        headTitle.setText("住宿");
        headRight = (LinearLayout) findViewById(R.id.head_right);
        headRightText = (TextView) findViewById(R.id.head_right_text);
        headRightText.setText(getResources().getString(R.string.map));

        typeText = (TextView) findViewById(R.id.choose_item_type);
        sq = (TextView) findViewById(R.id.choose_item_sq);
        zd = (TextView) findViewById(R.id.choose_item_zd);
        px = (TextView) findViewById(R.id.choose_item_px);

        // Same order as the index passed to setColor in onClick.
        textViews = new TextView[]{typeText, sq, zd, px};

        typeText.setOnClickListener(this);
        sq.setOnClickListener(this);
        zd.setOnClickListener(this);
        px.setOnClickListener(this);

        // 头布局创建
        headRight.setOnClickListener(this);
        progressLinear = (LinearLayout) findViewById(R.id.progress_linear);
        // Stays visible until nhandler handles the first hotel result.
        progressLinear.setVisibility(View.VISIBLE);
        listView = (XListView) findViewById(R.id.search_accom_activity_listView);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        adapter = new AccomListAdapter(context);
        listView.setAdapter(adapter);

        // sortIds and sortNames are parallel arrays, as are orderIds and orderNames; each pair must
        // keep the same length and order.
        String[] sortIds = {"SMART", "RATING", "AVERAGE_PRICE", "DISTANCE"};
        String[] sortNames = {"智能排序", "按评分排序", "按价格排序", "按距离排序"};
        String[] orderIds = {"ASC", "DESC"};
        String[] orderNames = {"升序排列", "降序排列"};

        // For i equal to 0 (SMART) no sub-list is made, so picking it reloads at once. The other
        // three each get the two order choices. For example, tapping RATING shows ASC and DESC,
        // and picking ASC sends sortBy RATING and order ASC.
        sortList = new ArrayList<>();
        for (int i = 0; i < sortIds.length; i++) {

            SqBean sqBean = new SqBean();
            sqBean.id = sortIds[i];
            sqBean.name = sortNames[i];
            if (i > 0) {
                sqBean.list = new ArrayList<>();
                for (int j = 0; j < orderIds.length; j++) {
                    SqBean orderBean = new SqBean();
                    orderBean.id = orderIds[j];
                    orderBean.name = orderNames[j];
                    sqBean.list.add(orderBean);
                }
            }
            sortList.add(sqBean);
        }

        headLeft.setOnClickListener(this);
        // The four requests run on separate threads with no order among them, so the filter lists
        // may still be null when the user opens a popup or the first hotels load.
        geSqData(); // 获取商圈
        geZdData(); // 获取站点
        geTypeData(); // 获取分类
        getAccomData(); // 获取酒店
    }

    /**
     * Each filter tap opens its popup, marks that segment pressed, and turns its text white
     * through setColor.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_item_type:
                // Only the type and sort buttons set posType here. For trading area and station it
                // is set only once a leaf entry is picked.
                posType = 1;
                initPopWindow(v, typeList, 1);
                popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                typeText.setBackgroundResource(R.drawable.radio_left_press);
                sq.setBackgroundResource(R.drawable.radio_center);
                zd.setBackgroundResource(R.drawable.radio_center);
                px.setBackgroundResource(R.drawable.radio_right);
                setColor(0);
                break;
            case R.id.choose_item_sq:
                initPopWindow(v, sqList, 2);
                popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                typeText.setBackgroundResource(R.drawable.radio_left);
                sq.setBackgroundResource(R.drawable.radio_center_press);
                zd.setBackgroundResource(R.drawable.radio_center);
                px.setBackgroundResource(R.drawable.radio_right);
                setColor(1);
                break;
            case R.id.choose_item_zd:
                initPopWindow(v, zdList, 3);
                popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                typeText.setBackgroundResource(R.drawable.radio_left);
                sq.setBackgroundResource(R.drawable.radio_center);
                zd.setBackgroundResource(R.drawable.radio_center_press);
                px.setBackgroundResource(R.drawable.radio_right);
                setColor(2);
                break;
            case R.id.choose_item_px:
                posType = 4;
                initPopWindow(v, sortList, 4);
                popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                typeText.setBackgroundResource(R.drawable.radio_left);
                sq.setBackgroundResource(R.drawable.radio_center);
                zd.setBackgroundResource(R.drawable.radio_center);
                px.setBackgroundResource(R.drawable.radio_right_press);
                setColor(3);
                break;
            case R.id.food_fragment_location_choose:
                // Opens the city chooser for a result under request code 100.
                startActivityForResult(new Intent(context, CityChooseOneActivity.class), 100);
                break;
            case R.id.head_left:
                finish();
                break;
            case R.id.head_right:
                // Passes the adapter's current rows to the map screen.
                Intent intent = new Intent(context, MapActivity.class);
                intent.putExtra("bean", (Serializable) adapter.getAll());
                intent.putExtra("type", "jdyd");
                startActivity(intent);
                break;
        }
    }

    /**
     * Resets all four labels to blue, then turns the chosen index white. i must be 0 to 3.
     */
    private void setColor(int i) {
        for (int j = 0; j < textViews.length; j++) {
            textViews[j].setTextColor(getResources().getColor(R.color.blue));
        }
        textViews[i].setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Pull-to-refresh restarts from page 0 and tells the adapter to replace its rows.
     */
    @Override
    public void onRefresh() {
        isLoad = false;
        page = 0;
        getAccomData();
    }

    /**
     * Load-more fetches the next page and appends it. After two loads page is 2, with the same
     * filters.
     */
    @Override
    public void onLoadMore() {
        isLoad = true;
        page++;
        getAccomData();
    }

    /**
     * Builds a popup with a first-level list and a hidden sub-list. type is 1 for sub-category, 2
     * for trading area, 3 for station and 4 for sort, and it decides which field a pick writes.
     */
    private void initPopWindow(View v, final List<SqBean> itemList, final int type) {

        View view = LayoutInflater.from(context).inflate(
                R.layout.pop_food_item, null);
        final ListView listView = (ListView) view.findViewById(R.id.pop_food_item_listView);
        final LinearLayout subListLayout = (LinearLayout) view.findViewById(R.id.pop_food_item_linear2);
        // The sub-list stays hidden until a first-level row with children is tapped.
        subListLayout.setVisibility(View.GONE);
        final ListView subListView = (ListView) view.findViewById(R.id.pop_food_item_listView1);

        ChooseListAdapter adapter = new ChooseListAdapter(context);
        listView.setAdapter(adapter);
        final ChooseListAdapter subAdapter = new ChooseListAdapter(context);
        subListView.setAdapter(subAdapter);
        if (itemList != null && itemList.size() > 0) {
            adapter.addList(itemList);
            adapter.notifyDataSetChanged();
        }

        // The final true makes the window focusable, so it gets touch and key events while shown.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置PopupWindow的View
        popupWindow.setContentView(view);
        // 设置PopupWindow可获得焦点
        popupWindow.setFocusable(true);
        // 设置PopupWindow外部不可触摸
        popupWindow.setOutsideTouchable(false);
        // 给popupwindow加上一个背景(透明)
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.showAsDropDown(v);

        view.setFocusable(true);
        view.setFocusableInTouchMode(true);

        // A tap anywhere on the popup's root view closes it without changing any filter.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                // Offset that lines the sub-list up with the tapped row, adding one pixel per row
                // above it. For example, 80-pixel rows and position 2 give 162.
                int height = ListViewItemHeightUtil.getItemHeightOfListView(listView) * position + position;
                // Saved for the sub-list handler, which gets only its own row position.
                positonTag = position;
                List<SqBean> subList = itemList.get(position).list;

                // sortBy is written even when this row opens a sub-list. The reload then happens
                // once an order is picked.
                if (type == 4) {
                    sortBy = itemList.get(position).id;
                }
                if (subList != null && subList.size() > 0) {
                    // 有二级列表时，在所选项的高度处展开二级列表
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) subListLayout
                            .getLayoutParams();
                    params.setMargins(0, height, 0, 0);
                    subListLayout.setLayoutParams(params);
                    subListLayout.setVisibility(View.VISIBLE);
                    subAdapter.addList(subList);
                    subAdapter.notifyDataSetChanged();
                } else {
                    // A row without children is a leaf, so the matching filter is written and the
                    // list reloads from page 0.
                    if (type == 1) {
                        if (itemList.get(position).name.equals("全部")) {
                            subCategory = "";
                        } else {
                            subCategory = itemList.get(position).name;
                        }
                        typeText.setText(itemList.get(position).name);
                    } else if (type == 2) {
                        tradingAreaId = itemList.get(position).id;
                        sq.setText(itemList.get(position).name);
                        // Trading area and station are exclusive, so picking one resets the
                        // other's label to "全部". getAccomData clears its id through posType.
                        zd.setText("全部");
                    } else if (type == 3) {
                        stationId = itemList.get(position).id;
                        zd.setText(itemList.get(position).name);
                        sq.setText("全部");
                    }

                    // posType is recorded here for getAccomData. With type 4 and SMART, only
                    // sortBy changed, and order keeps its last value.
                    posType = type;
                    page = 0;
                    isLoad = false;
                    popupWindow.dismiss();
                    getAccomData();
                }
            }
        });

        // Handles picks in the second-level list. For type 1 no field is written, but the list
        // still reloads from page 0.
        subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                // Relies on positonTag still pointing at the first-level row whose sub-list is
                // shown in subListView.
                List<SqBean> subList = itemList.get(positonTag).list;
                if (type == 2) {
                    tradingAreaId = subList.get(position).id;
                    sq.setText(subList.get(position).name);
                    zd.setText("全部");
                } else if (type == 3) {
                    stationId = subList.get(position).id;
                    zd.setText(subList.get(position).name);
                    sq.setText("全部");
                } else if (type == 4) {
                    order = subList.get(position).id;
                    px.setText(subList.get(position).name);
                }
                posType = type;
                page = 0;
                isLoad = false;
                popupWindow.dismiss();
                getAccomData();
            }
        });
    }

    /**
     * desc :   // 获取商圈
     * param : [] void
     */
    private void geSqData() {

        new Thread(new Runnable() {

            @Override
            public void run() {
                Message msg = new Message();
                String str = "?areaCode=" + cityBean.code + "&category=HOTEL";
                try {
                    String jsonData = SyncHttp.httpGet("https://203.0.113.1:8080/api/v1/tradingArea", str);

                    SysPrintUtil.pt("\ufffd\u03f4\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa",
                            "https://203.0.113.1:8080/api/v1/tradingArea" + str);
                    SysPrintUtil.pt("json==\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\u0137\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa:",
                            jsonData);
                    // sqList is assigned from the worker thread and read by nchandler and the
                    // popup on the main thread.
                    sqList = JsonUtil.getSqData(jsonData);
                    if (sqList != null && sqList.size() > 0) {
                        msg.what = 1001;
                    } else {
                        msg.what = 1002;
                    }
                } catch (Exception e) {
                    SysPrintUtil.pt("\ufffd\ufffd\ufffd\ufffd\ufffd\ucce3", e.toString());
                    e.printStackTrace();
                    msg.what = 1003;
                }
                nchandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * desc :   // 获取站点
     * param : [] void
     */
    private void geZdData() {

        new Thread(new Runnable() {

            @Override
            public void run() {
                Message msg = new Message();
                String str = "?areaCode=" + cityBean.code + "&category=HOTEL";
                try {
                    String jsonData = SyncHttp.httpGet("https://203.0.113.1:8080/api/v1/station", str);
                    SysPrintUtil.pt("\ufffd\u03f4\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa",
                            "https://203.0.113.1:8080/api/v1/station" + str);
                    SysPrintUtil.pt("json==\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\u0137\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa:",
                            jsonData);
                    zdList = JsonUtil.getSqData(jsonData);
                    if (zdList != null && zdList.size() > 0) {
                        msg.what = 1001;
                    } else {
                        msg.what = 1002;
                    }
                } catch (Exception e) {
                    SysPrintUtil.pt("\ufffd\ufffd\ufffd\ufffd\ufffd\ucce3", e.toString());
                    e.printStackTrace();
                    msg.what = 1003;
                }
                mchandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * desc :   // 获取分类
     * param : [] void
     */
    private void geTypeData() {

        new Thread(new Runnable() {

            @Override
            public void run() {
                Message msg = new Message();

                List<Parameter> list = new ArrayList<>();
                list.add(new Parameter("category", "HOTEL"));
                try {
                    String jsonData = SyncHttp.httpPost("https://203.0.113.1:8080/api/v1/logon/subCategory", list);

                    SysPrintUtil.pt("json==\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\u0137\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa:",
                            jsonData);
                    typeList = JsonUtil.getSqData(jsonData);
                    if (typeList != null && typeList.size() > 0) {
                        msg.what = 1001;
                    } else {
                        msg.what = 1002;
                    }
                } catch (Exception e) {
                    SysPrintUtil.pt("\ufffd\ufffd\ufffd\ufffd\ufffd\ucce3", e.toString());
                    e.printStackTrace();
                    msg.what = 1003;
                }
                mahandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * desc :   // 获取酒店
     * param : [] void
     */
    private void getAccomData() {

        new Thread(new Runnable() {

            @Override
            public void run() {
                Message msg = new Message();
                List<Parameter> list = new ArrayList<>();
                // Concatenating with "" turns a missing coordinate into the text null rather than
                // a null value.
                list.add(new Parameter("latitude", "" + latitude));
                list.add(new Parameter("longitude", "" + longitude));
                list.add(new Parameter("areaCode", cityBean.code));
                list.add(new Parameter("keyword", keyword));
                list.add(new Parameter("subCategory", subCategory));
                // Trading area and station are exclusive filters. Whichever was picked last, as
                // recorded by posType when picked, keeps its id and the other is cleared, matching
                // the "全部" label reset in the popup. With posType 1 or 4 both ids are sent
                // unchanged.
                if (posType == 2) {
                    // These writes happen on the worker thread and change the shared filter
                    // fields, so later refreshes also keep the cleared id.
                    stationId = "";
                } else if (posType == 3) {
                    tradingAreaId = "";
                }
                list.add(new Parameter("tradingAreaId", tradingAreaId));
                list.add(new Parameter("stationId", stationId));
                list.add(new Parameter("maxStar", maxStar));
                list.add(new Parameter("minPrice", minPrice));
                list.add(new Parameter("maxPrice", maxPrice));
                list.add(new Parameter("sortBy", sortBy));
                list.add(new Parameter("order", order));
                // page is sent as a zero-based index alongside size.
                list.add(new Parameter("page", "" + page));
                list.add(new Parameter("size", size));
                list.add(new Parameter("checkinDate", checkinDate));
                list.add(new Parameter("checkoutDate", checkoutDate));

                try {
                    String jsonData = SyncHttp.httpPost("https://203.0.113.1:8080/api/v1/logon/search/hotel", list);

                    SysPrintUtil.pt("json==\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\u0137\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa:",
                            jsonData);
                    // Parsed rows replace listData whether this call was a refresh or a load-more.
                    // The isLoad flag tells nhandler how the adapter should use them.
                    listData = JsonUtil.getCollectionData(jsonData);

                    if (listData != null && listData.size() > 0) {
                        msg.what = 1001;
                    } else {
                        msg.what = 1002;
                    }
                } catch (Exception e) {
                    SysPrintUtil.pt("\ufffd\ufffd\ufffd\ufffd\ufffd\ucce3", e.toString());
                    e.printStackTrace();
                    msg.what = 1003;
                }
                // Every outcome, including the error case, sends a message, so the loading view
                // and pull gestures are always reset.
                nhandler.sendMessage(msg);
            }
        }).start();
    }
}
