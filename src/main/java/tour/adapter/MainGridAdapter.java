/*
 * Supplies the home screen's menu grid: each cell shows an icon and a label read from a map of
 * resource ids, with the icon sized from the screen width given at construction. Tapping a cell
 * turns its zero-based position into a one-based menu number. Most numbers start an activity
 * directly. The remaining numbers are handed to the HomeClickListener, which must be set through
 * setHomeClickListener before any of those cells is tapped. Row views are recycled through the
 * Holder stored in each view's tag.
 */
package tour.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zn.TourGuideApp.R;

import java.util.List;
import java.util.Map;

import tour.activity.AttractionsActivity;
import tour.activity.CharterActivity;
import tour.activity.CouponsActivity;
import tour.activity.ServiceActivity;
import tour.activity.SurroundActivity;
import tour.activity.TicketActivity;
import tour.impl.HomeClickListener;

/**
 * 首页菜单GridView适配器
 * 美食(1)、住宿(2)、商城(5)、我的(12)交给首页回调处理，其余菜单在这里直接打开对应界面
 */
public class MainGridAdapter extends BaseAdapter {
	/**
	 * Each map must hold the keys "img" (a drawable resource id) and "name" (a string resource
	 * id). The order of the list decides which screen a cell opens, because the click handler
	 * switches on position.
	 */
	private List<Map<String, Integer>> list = null;
	private Context context = null;
	private LayoutInflater inflater = null;
	/**
	 * Screen width in pixels, used only to size the icons.
	 */
	private int srceenWidth;
	private HomeClickListener homeClickListener;

	public MainGridAdapter(Context context, List<Map<String, Integer>> list, int SrceenWidth) {
		this.context = context;
		this.list = list;
		srceenWidth = SrceenWidth;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setHomeClickListener(HomeClickListener homeClickListener) {
		this.homeClickListener = homeClickListener;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Icon sizing happens only when a view is first inflated, because recycled views keep the
		// layout params set here.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.index_grid_item, null);
			holder.linear = (LinearLayout) convertView.findViewById(R.id.index_grid_item_linear);
			holder.img = (ImageView) convertView.findViewById(R.id.index_grid_item_img);
			holder.name = (TextView) convertView.findViewById(R.id.index_grid_item_name);
			// 图标边长为屏幕宽度的八分之一
			LinearLayout.LayoutParams imgParam = (LinearLayout.LayoutParams) holder.img.getLayoutParams();
			// Integer division: a 1080 px wide screen gives 1080 / 8 = 135 px per side, and a 1000
			// px screen gives 125 px.
			imgParam.width = srceenWidth / 8;
			imgParam.height = srceenWidth / 8;
			holder.img.setLayoutParams(imgParam);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Map<String, Integer> map = list.get(position);
		// The Integer is unboxed, and the int overload of setText treats it as a string resource
		// id, not as a number to print.
		holder.img.setImageResource(map.get("img"));
		holder.name.setText(map.get("name"));
		// A new listener is attached on every bind, so a recycled cell always acts for the
		// position it currently shows.
		holder.linear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int pos = position + 1; // 从1开始计数
				Intent intent = null;
				// Menu numbers 3 and 9 both open TicketActivity and differ only in the "type"
				// extra, "1" or "2". Numbers 7 and 8 both open CharterActivity.
				switch (pos) {
				case 3: // 机票
					intent = new Intent(context, TicketActivity.class);
					intent.putExtra("type", "1");
					break;
				case 4: // 景点
					intent = new Intent(context, AttractionsActivity.class);
					break;
				case 6: // 周边
					intent = new Intent(context, SurroundActivity.class);
					break;
				case 7: // 交通(接机、包车)
				case 8: // 包车
					intent = new Intent(context, CharterActivity.class);
					break;
				case 9: // 医疗
					intent = new Intent(context, TicketActivity.class);
					intent.putExtra("type", "2");
					break;
				case 10: // 优惠券
					intent = new Intent(context, CouponsActivity.class);
					break;
				case 11: // 服务
					intent = new Intent(context, ServiceActivity.class);
					break;
				default: // 1 美食、2 住宿、5 商城、12 我的
					// The intent stays null on this path, so nothing is started here and the
					// callback alone decides what happens.
					homeClickListener.getClickPos(pos);
					break;
				}
				if (intent != null) {
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	class Holder {
		public LinearLayout linear;
		public ImageView img;
		public TextView name;
	}
}
