/*
 * Loads one product's specification data on a background thread, then builds the add-to-cart
 * screen on the main thread through the Handler: an image pager with dot indicators, one row of
 * selectable options per specification group, and a stock line. Each option tap updates the
 * selected variation ids and label, and calls getKcData, which finds the matching stock record and
 * stores its id and quantity in skusId and skusNum. The quantity buttons change num. The confirm
 * button checks num against the selected stock, then either saves a GoodsBean to the local cart
 * database (type "1") or opens the order confirmation screen with a one-item list and a computed
 * amount.
 */
package tour.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zn.TourGuideApp.R;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import tour.adapter.ViewPagerAdapters;
import tour.app.ExitApplication;
import tour.bean.GoodGgBean;
import tour.bean.GoodsBean;
import tour.bean.ScreenSize;
import tour.bean.UserBean;
import tour.db.ShopCarDb;
import tour.util.BitmapManager;
import tour.util.DialogShowUtil;
import tour.util.JsonUtil;
import tour.util.ScreenSizeUtil;
import tour.util.SyncHttp;
import tour.util.SysPrintUtil;
import tour.util.ToastUtil;
import tour.util.UserInfoUtil;
import tour.view.MyLayout;

/**
 * 加入购物车页面
 */
public class AddShopCarActivity extends Activity implements View.OnClickListener {
    private Context context;
    private UserBean userBean;
    private String id = "";
    private LinearLayout indicatorViewGroup; // 圆点视图组
    private int currentItem = 0; // 当前图片的索引号
    private ImageView[] mImageViews;
    private ImageView mImageView;
    private ViewPager viewPager;
    private RelativeLayout rela;
    private ArrayList<View> mPageViews;
    private LayoutInflater mInflater;
    private ScreenSize screenSize;
    private LinearLayout headLeft;
    private LinearLayout headRight;
    private TextView headTitle;
    private LinearLayout linearGroup;
    private ImageView goodsImg;
    private TextView goodsName;
    private TextView kcText;
    private ImageView addBtn;
    private TextView buyNumEdit;
    private ImageView delBtn;
    private Button sureBtn;
    private GoodGgBean goodGgBean;
    private String skusId = "";// 库存表Id
    private String skusNum = "0";// 库存
    /**
     * Quantity to buy; starts at 1 and the minus button never takes it below 1, while the plus
     * button has no upper bound until the stock check on confirm.
     */
    private int num = 1;
    private FinalBitmap fb;
    /**
     * Option views of the first specification group, kept so a tap can reset every sibling to the
     * unselected style before highlighting the tapped one.
     */
    private List<TextView> ggViews1;
    /**
     * Option views of every group after the first; all of them share this list and write
     * productVariationId2.
     */
    private List<TextView> ggViews2;
    /**
     * Intent extra deciding what confirm does: "1" saves to the cart, any other value goes
     * straight to order confirmation.
     */
    private String type = "";
    /**
     * Reused list passed to the order screen; it is cleared before each use so it holds exactly
     * one item.
     */
    private List<GoodsBean> payList = new ArrayList<GoodsBean>();
    private String productVariationId1 = "";// 第一种规格选中的Id
    private String productVariationId2 = "";// 第二种规格选中的Id
    /**
     * Display name of the selected option in the first group, used only to build ggStr.
     */
    private String ggContent1 = "";
    /**
     * Selection label appended to the product name, e.g. group names 颜色 and 尺码 with picks 红 and L
     * give "(颜色:红 尺码:L)", or "(颜色:红)" when there is one group.
     */
    private String ggStr = "";
    private String ggContent2 = "";
    /**
     * Created in getGoodGgData and dismissed at the start of every handled message, so the loading
     * dialog closes on success and on failure alike.
     */
    private DialogShowUtil dialogShowUtil;
    /**
     * 页面Handler
     */
    private Handler mchandler = new Handler() {
        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(Message msg) {
            dialogShowUtil.dialogDismiss();// 销毁正在加载的页面
            switch (msg.what) {
                case 1001:
                    goodsName.setText(goodGgBean.brand + " " + goodGgBean.name);
                    BitmapManager.INSTANCE.loadBitmap(goodGgBean.image, goodsImg, R.drawable.default_local, true);
                    // Fills the image pager first; it reads goodGgBean.images, which this branch
                    // has just made available.
                    setViewPager();
                    ggViews1 = new ArrayList<TextView>();
                    ggViews2 = new ArrayList<TextView>();
                    // Pre-selects the first option of the first group, and of the second group if
                    // present, matching the j == 0 highlight applied when the option views are
                    // built below.
                    if (goodGgBean.variationsBeanList != null && goodGgBean.variationsBeanList.size() > 0) {
                        if (goodGgBean.variationsBeanList.get(0).itemBeanList != null
                                && goodGgBean.variationsBeanList.get(0).itemBeanList.size() > 0) {
                            productVariationId1 = goodGgBean.variationsBeanList.get(0).itemBeanList.get(0).id;
                            ggContent1 = goodGgBean.variationsBeanList.get(0).itemBeanList.get(0).name;
                            // The second group is only read when it exists and has options;
                            // otherwise productVariationId2 stays "" and stock matching uses the
                            // first id alone.
                            if (goodGgBean.variationsBeanList != null && goodGgBean.variationsBeanList.size() > 1
                                    && goodGgBean.variationsBeanList.get(1).itemBeanList.size() > 0) {
                                productVariationId2 = goodGgBean.variationsBeanList.get(1).itemBeanList.get(0).id;
                                ggContent2 = goodGgBean.variationsBeanList.get(1).itemBeanList.get(0).name;
                            }
                            if (goodGgBean.variationsBeanList.size() > 1) {
                                ggStr = "(" + goodGgBean.variationsBeanList.get(0).name + ":" + goodGgBean.variationsBeanList.get(0).itemBeanList.get(0).name + " "
                                        + goodGgBean.variationsBeanList.get(1).name + ":" + ggContent2 + ")";
                            } else {
                                ggStr = "(" + goodGgBean.variationsBeanList.get(0).name + ":" + goodGgBean.variationsBeanList.get(0).itemBeanList.get(0).name + ")";
                            }
                            // Looks up stock for the default selection so the stock line and
                            // skusId are valid before the user taps anything.
                            getKcData(productVariationId1, productVariationId2);
                        }
                        // Builds one titled row per specification group, each holding one tappable
                        // view per option in that group.
                        for (int i = 0; i < goodGgBean.variationsBeanList.size(); i++) {
                            View view = mInflater.inflate(R.layout.add_gg_item, null);
                            TextView title = (TextView) view.findViewById(R.id.add_gg_item_title);
                            MyLayout layout = (MyLayout) view.findViewById(R.id.add_gg_item_layout);
                            title.setText(goodGgBean.variationsBeanList.get(i).name);
                            if (goodGgBean.variationsBeanList.get(i).itemBeanList != null
                                    && goodGgBean.variationsBeanList.get(i).itemBeanList.size() > 0) {
                                for (int j = 0; j < goodGgBean.variationsBeanList.get(i).itemBeanList.size(); j++) {
                                    View ggItemView = mInflater.inflate(R.layout.gg_item, null);
                                    TextView textView = (TextView) ggItemView.findViewById(R.id.gg_item_text1);
                                    SysPrintUtil.pt("", goodGgBean.variationsBeanList.get(i).itemBeanList.get(j).name);
                                    textView.setText(goodGgBean.variationsBeanList.get(i).itemBeanList.get(j).name);
                                    // Tagging the view with its option id and name lets the shared
                                    // click code read the selection from the view itself instead
                                    // of from loop indices.
                                    String[] strings = {goodGgBean.variationsBeanList.get(i).itemBeanList.get(j).id,
                                            goodGgBean.variationsBeanList.get(i).itemBeanList.get(j).name};
                                    textView.setTag(strings);
                                    // The first option of each group starts highlighted, in line
                                    // with the default ids chosen above.
                                    if (j == 0) {
                                        textView.setBackgroundResource(R.drawable.blue_shape1);
                                        textView.setTextColor(getResources().getColor(R.color.white));
                                    }
                                    if (i == 0) {
                                        ggViews1.add(textView);
                                        textView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // Resets every option in this group to the
                                                // unselected style, then highlights the tapped one,
                                                // so exactly one option per group looks selected.
                                                for (int i = 0; i < ggViews1.size(); i++) {
                                                    ggViews1.get(i).setBackgroundResource(R.drawable.blue_shape);
                                                    ggViews1.get(i).setTextColor(getResources().getColor(R.color.blue));
                                                }
                                                ((TextView) view).setBackgroundResource(R.drawable.blue_shape1);
                                                ((TextView) view).setTextColor(getResources().getColor(R.color.white));
                                                productVariationId1 = ((String[]) view.getTag())[0];
                                                ggContent1 = ((String[]) view.getTag())[1];
                                                // Re-runs the stock lookup with the new first-group
                                                // id and the current second-group id; this can clear
                                                // skusId if no stock record matches the pair.
                                                getKcData(productVariationId1, productVariationId2);
                                                // Rebuilds the label from the current names of both
                                                // groups so the saved product name reflects the
                                                // latest picks.
                                                if (goodGgBean.variationsBeanList.size() > 1) {
                                                    ggStr = "(" + goodGgBean.variationsBeanList.get(0).name + ":" + ggContent1 + " "
                                                            + goodGgBean.variationsBeanList.get(1).name + ":" + ggContent2 + ")";
                                                } else {
                                                    ggStr = "(" + goodGgBean.variationsBeanList.get(0).name + ":" + ggContent1 + ")";
                                                }
                                            }
                                        });
                                    } else {
                                        ggViews2.add(textView);
                                        textView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                for (int i = 0; i < ggViews2.size(); i++) {
                                                    ggViews2.get(i).setBackgroundResource(R.drawable.blue_shape);
                                                    ggViews2.get(i).setTextColor(getResources().getColor(R.color.blue));
                                                }
                                                ((TextView) view).setBackgroundResource(R.drawable.blue_shape1);
                                                ((TextView) view).setTextColor(getResources().getColor(R.color.white));
                                                // Same flow as the first group, but it replaces the
                                                // second-group id and name and keeps the first-group
                                                // selection.
                                                productVariationId2 = ((String[]) view.getTag())[0];
                                                ggContent2 = ((String[]) view.getTag())[1];
                                                getKcData(productVariationId1, productVariationId2);
                                                if (goodGgBean.variationsBeanList.size() > 1) {
                                                    ggStr = "(" + goodGgBean.variationsBeanList.get(0).name + ":" + ggContent1 + " "
                                                            + goodGgBean.variationsBeanList.get(1).name + ":" + ggContent2 + ")";
                                                } else {
                                                    ggStr = "(" + goodGgBean.variationsBeanList.get(0).name + ":" + ggContent1 + ")";
                                                }
                                            }
                                        });
                                    }
                                    layout.addView(ggItemView);
                                }
                            }
                            linearGroup.addView(view);
                        }
                    }
                    break;
                // Response arrived but JsonUtil returned null.
                case 1002:
                    ToastUtil.showToast(context, "", Toast.LENGTH_SHORT);
                    break;
                // The request or parsing threw an exception.
                case 1003:
                    ToastUtil.showToast(context, "", Toast.LENGTH_SHORT);
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers this activity with ExitApplication, then builds the screen and starts loading.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_shop_car_activity);
        context = this;
        ExitApplication.getInstance().addActivity(this);
        initView();
    }

    /**
     * Reads the product id and type extras, configures FinalBitmap placeholders for the pager
     * images, finds the views, wires click listeners, and starts the data load last so every view
     * exists before the Handler uses it.
     */
    private void initView() {
        if (getIntent() != null) {
            id = getIntent().getStringExtra("");
            type = getIntent().getStringExtra("type");
        }
        // FinalBitmap loads the pager page images and shows default_img both while loading and on
        // failure.
        fb = FinalBitmap.create(context);
        fb.configLoadingImage(R.drawable.default_img);
        fb.configLoadfailImage(R.drawable.default_img);
        mInflater = LayoutInflater.from(context);
        screenSize = ScreenSizeUtil.getScreenSize(context);
        userBean = UserInfoUtil.getUserInfo(context);
        headRight = (LinearLayout) findViewById(R.id.head_right);
        headLeft = (LinearLayout) findViewById(R.id.head_left);
        headTitle = (TextView) findViewById(R.id.head_title);
        headTitle.setText("");
        headRight.setVisibility(View.GONE);
        linearGroup = (LinearLayout) findViewById(R.id.add_shop_car_activity_linear);
        goodsImg = (ImageView) findViewById(R.id.add_shop_car_activity_img);
        goodsName = (TextView) findViewById(R.id.add_shop_car_activity_name);
        kcText = (TextView) findViewById(R.id.add_shop_car_activity_kc);
        addBtn = (ImageView) findViewById(R.id.shop_cart_list_item_add);
        buyNumEdit = (TextView) findViewById(R.id.shop_cart_list_item_num_edit);
        delBtn = (ImageView) findViewById(R.id.shop_cart_list_item_delete);
        addBtn = (ImageView) findViewById(R.id.shop_cart_list_item_add);
        sureBtn = (Button) findViewById(R.id.add_shop_car_activity_sure);
        headLeft.setOnClickListener(this);
        sureBtn.setOnClickListener(this);
        addBtn.setOnClickListener(this);
        delBtn.setOnClickListener(this);
        getGoodGgData();
    }

    /**
     * Single listener for the back area, the plus and minus buttons and the confirm button,
     * dispatched on the view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.shop_cart_list_item_add:
                // No cap here; a quantity above stock is rejected only when confirm is pressed.
                num++;
                buyNumEdit.setText("" + num);
                break;
            case R.id.shop_cart_list_item_delete:
                // Keeps the quantity at 1 or more and shows a message instead of decrementing.
                if (num == 1) {
                    ToastUtil.showToast(context, "购买数目不能小于1", Toast.LENGTH_SHORT);
                } else {
                    num--;
                    buyNumEdit.setText("" + num);
                }
                break;
            case R.id.add_shop_car_activity_sure:
                // goodGgBean stays null until a load succeeds, so confirm does nothing useful
                // before data arrives or after a failed load.
                if (goodGgBean != null) {
                    // An empty skusId means no stock record matched the current selection.
                    // Otherwise the stored stock string is parsed and compared, e.g. stock "5"
                    // allows num 5 but rejects num 6.
                    if (!skusId.equals("") && num <= Integer.valueOf(skusNum)) {
                        if (type.equals("1")) {
                            GoodsBean bean = new GoodsBean();
                            bean.id = goodGgBean.id;
                            bean.name = goodGgBean.name + ggStr;
                            bean.brand = goodGgBean.brand;
                            bean.listPrice = goodGgBean.listPrice;
                            bean.price = goodGgBean.price;
                            bean.priceInPoint = goodGgBean.priceInPoint;
                            bean.unit = goodGgBean.unit;
                            bean.madeIn = goodGgBean.madeIn;
                            // The matched stock record id travels in seq so the cart entry
                            // identifies the exact variation, not just the product.
                            bean.seq = skusId;
                            bean.saleQuantity = goodGgBean.saleQuantity;
                            bean.image = goodGgBean.image;
                            bean.num = "" + num;
                            // Saves the one-item entry to the local cart database, confirms with a
                            // toast and closes this screen.
                            ShopCarDb db = new ShopCarDb(context);
                            db.saveShopCarData(bean);
                            ToastUtil.showToast(context, "加入购物车成功", Toast.LENGTH_SHORT);
                            finish();
                        } else {
                            // Buy-now path: builds the same bean as the cart path but sends it to
                            // ShopOrderSureActivity instead of storing it.
                            payList.clear();
                            GoodsBean bean = new GoodsBean();
                            bean.id = goodGgBean.id;
                            bean.name = goodGgBean.name + ggStr;
                            bean.brand = goodGgBean.brand;
                            bean.listPrice = goodGgBean.listPrice;
                            bean.price = goodGgBean.price;
                            bean.priceInPoint = goodGgBean.priceInPoint;
                            bean.unit = goodGgBean.unit;
                            bean.madeIn = goodGgBean.madeIn;
                            bean.seq = skusId;
                            bean.saleQuantity = goodGgBean.saleQuantity;
                            bean.image = goodGgBean.image;
                            bean.num = "" + num;
                            payList.add(bean);
                            // Total is the parsed unit price times the quantity, e.g. price
                            // "12.50" and num 3 give 37.5.
                            float priNum = Float.valueOf(goodGgBean.price) * Integer.valueOf(bean.num);
                            Intent intent = new Intent(context, ShopOrderSureActivity.class);
                            intent.putExtra("list", (Serializable) payList);
                            // The float total is wrapped in BigDecimal and rounded half up to two
                            // decimals, so 37.5 becomes "37.50".
                            intent.putExtra("amount", new BigDecimal(priNum).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                            startActivity(intent);
                        }
                    } else {
                        ToastUtil.showToast(context, "", Toast.LENGTH_SHORT);
                    }
                } else {
                    ToastUtil.showToast(context, "", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.head_left:
                finish();
                break;
        }
    }

    /**
     * 获取数据的多线程
     */
    private void getGoodGgData() {
        dialogShowUtil = new DialogShowUtil(context, "正在加载，请稍后");
        dialogShowUtil.dialogShow();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                try {
                    SysPrintUtil.pt("", "" + id);
                    // The endpoint path embeds the product id read from the intent.
                    String url = "https://203.0.113.1:8080/api/shop/product/" + id + "/withVariation";
                    String json = SyncHttp.httpGet(url, "", userBean);
                    SysPrintUtil.pt("json==获取到的服务器的数据为:", json);
                    // Assigned on the worker thread; the Handler reads it only after the message
                    // below is delivered.
                    goodGgBean = JsonUtil.getGoodGgData(json);
                    if (goodGgBean != null) {
                        msg.what = 1001;
                    } else {
                        msg.what = 1002;
                    }
                } catch (Exception e) {
                    SysPrintUtil.pt("", e.toString());
                    e.printStackTrace();
                    msg.what = 1003;
                }
                // Exactly one message is sent per load, whichever branch ran, so the dialog is
                // always dismissed.
                mchandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Finds the first stock record whose variation item ids contain id1 and, when id2 is
     * non-empty, also id2, then shows its quantity with the product unit and records its id and
     * quantity. E.g. a record with ids [a, b] matches the selection a plus b, or a alone when
     * there is no second group.
     */
    private void getKcData(String id1, String id2) {
        // 没有对应的库存记录时不留上一次选中的库存
        skusId = "";
        skusNum = "0";
        // Shows zero stock until a match overwrites it, so a selection with no record reads as
        // unavailable.
        kcText.setText("0 " + goodGgBean.unit);
        if (goodGgBean.skusBeanList != null && goodGgBean.skusBeanList.size() > 0) {
            for (int i = 0; i < goodGgBean.skusBeanList.size(); i++) {
                List<String> itemIds = goodGgBean.skusBeanList.get(i).productVariationItemIdsList;
                if (itemIds.contains(id1) && (id2.equals("") || itemIds.contains(id2))) {
                    kcText.setText("" + goodGgBean.skusBeanList.get(i).stockQuantity + " " + goodGgBean.unit);
                    skusId = goodGgBean.skusBeanList.get(i).id;
                    skusNum = goodGgBean.skusBeanList.get(i).stockQuantity;
                    // Stops at the first match; later records with the same ids are never
                    // considered.
                    return;
                }
            }
        }
    }

    /**
     * Sizes the pager container, creates one page per product image and one dot per image, and
     * keeps the highlighted dot in step with the selected page.
     */
    public void setViewPager() {
        final List<String> list = goodGgBean.images;
        mPageViews = new ArrayList<View>();
        viewPager = (ViewPager) findViewById(R.id.add_shop_car_activity_viewpager_pager);
        rela = (RelativeLayout) findViewById(R.id.add_shop_car_activity_viewpager_rela);
        ViewGroup.LayoutParams relaParams = rela.getLayoutParams();
        // Container height is 40% of the screen height, e.g. a 1920-pixel screen gives 768.
        relaParams.height = screenSize.screenH * 4 / 10;
        rela.setLayoutParams(relaParams);
        indicatorViewGroup = (LinearLayout) findViewById(R.id.add_shop_car_activity_viewpager_viewGroup);
        // An empty image list yields a single page showing default_img.
        if (list != null && list.size() == 0) {
            View pageView = mInflater.inflate(R.layout.view_pager_item, null);
            pageView.setBackgroundResource(R.drawable.default_img);
            mPageViews.add(pageView);
        } else {
            // Otherwise each image URL gets its own inflated page, filled asynchronously by
            // FinalBitmap.
            for (int i = 0; i < list.size(); i++) {
                View pageView = mInflater.inflate(R.layout.view_pager_item, null);
                if (list != null && list.size() != 0) {
                    System.out.println("" + i + "   " + list.get(i));
                    fb.display(pageView, list.get(i));
                }
                mPageViews.add(pageView);
            }
        }
        // With exactly two images the pages are added a second time, giving four pages in the
        // order a, b, a, b.
        if (list.size() < 3 && list.size() > 1) {
            for (int i = 0; i < list.size(); i++) {
                View pageView = mInflater.inflate(R.layout.view_pager_item, null);
                fb.display(pageView, list.get(i));
                mPageViews.add(pageView);
            }
        }
        // Dots are sized to the image count, not the page count, so duplicated pages map back onto
        // the same dots.
        mImageViews = new ImageView[list.size()];
        indicatorViewGroup.removeAllViews();
        // 显示圆点
        for (int i = 0; i < mImageViews.length; i++) {
            mImageView = new ImageView(context);
            // Each dot is a fixed 34 by 20 pixels.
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
        // 设置Adapter
        viewPager.setAdapter(new ViewPagerAdapters(mPageViews, this, list, null));
        // 设置监听，主要是设置点点的背景
        viewPager.setCurrentItem(0);// 设置当前显示标签页为第一页
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    default:
                        currentItem = position;
                        for (int i = 0; i < mImageViews.length; i++) {
                            if (list.size() > 3) {
                                if (i == position % mPageViews.size()) {
                                    mImageViews[i].setBackgroundResource(R.drawable.point_02);
                                } else {
                                    mImageViews[i].setBackgroundResource(R.drawable.point_01);
                                }
                            } else {
                                if (i == position % list.size()) {
                                    mImageViews[i].setBackgroundResource(R.drawable.point_02);
                                } else {
                                    mImageViews[i].setBackgroundResource(R.drawable.point_01);
                                }
                            }
                        }
                        break;
                }
            }
        });
    }
}
