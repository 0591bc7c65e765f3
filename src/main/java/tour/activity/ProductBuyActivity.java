/*
 * Reuses the payment flow of CouponsBuyActivity for a shop order and changes only the layout and
 * how the order is read. readOrder takes a serialized ProductsBean list from the intent and uses
 * its first element for the order id and the total. It also adds one detail row per product to the
 * layout's list container. onCreate calls readOrder after setContentView, so that container
 * already exists.
 */
package tour.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zn.TourGuideApp.R;

import java.util.List;

import tour.bean.ProductsBean;
import tour.util.BitmapManager;

/**
 * 商城订单支付：显示待支付订单的商品和金额，选择支付方式后支付（支付流程同CouponsBuyActivity）
 */
public class ProductBuyActivity extends CouponsBuyActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.product_buy_activity;
	}

	@Override
	protected void readOrder() {
		List<ProductsBean> list = (List<ProductsBean>) getIntent().getSerializableExtra("list");// 该订单信息
		title = "订单支付";
		// get(0) needs at least one product in the list. The order id and the total come from the
		// first product only.
		ProductsBean bean = list.get(0);
		orderId = bean.shopOrderId;
		// For example, three items whose first name is A give "A等3件商品", while a single item shows
		// just its own name.
		name = list.size() > 1 ? bean.name + "等" + list.size() + "件商品" : bean.name;
		pri = bean.shopOrdertotalAmount;

		LayoutInflater mInflater = LayoutInflater.from(this);
		LinearLayout linearGroup = (LinearLayout) findViewById(R.id.shop_order_details_activity_linear);
		for (int i = 0; i < list.size(); i++) {
			View view = mInflater.inflate(R.layout.shop_order_details_list_item, null);
			ImageView img = (ImageView) view.findViewById(R.id.shop_order_details_list_item_img);
			TextView name = (TextView) view.findViewById(R.id.shop_order_details_list_item_name);
			TextView pri = (TextView) view.findViewById(R.id.shop_order_details_list_item_pri);
			TextView num = (TextView) view.findViewById(R.id.shop_order_details_list_item_num);

			ProductsBean item = list.get(i);
			BitmapManager.INSTANCE.loadBitmap(item.image, img, R.drawable.default_local, true);
			name.setText(item.name + "(" + item.variationItemNames + ")");
			pri.setText("￥" + item.price);
			num.setText("X" + item.quantity);

			linearGroup.addView(view);
		}
	}
}
