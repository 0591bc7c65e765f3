package tour.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zn.TourGuideApp.R;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

import tour.activity.MaxImgActivity;

/**
 * 产品详情预览图 GridView 适配器，点击查看大图
 */
public class DetailGridAdapter extends BaseAdapter {

	private List<String> list = null;
	private Context context = null;
	private LayoutInflater inflater = null;
	private FinalBitmap fb;
	/** 每张图的宽（高同宽） */
	private int itemWidth;

	/**
	 * srceenWidth 屏幕宽度（像素），一行三张
	 */
	public DetailGridAdapter(Context context, List<String> list, int srceenWidth) {
		this.context = context;
		this.list = list;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		fb = FinalBitmap.create(context);// 初始化FinalBitmap模块
		fb.configLoadingImage(R.drawable.default_local);
		fb.configLoadfailImage(R.drawable.default_local);
		// 屏幕宽度减去 GridView 左右内边距(2*6dp)和两道列间距(2*4dp)后三等分
		float density = context.getResources().getDisplayMetrics().density;
		itemWidth = (srceenWidth - (int) (20 * density + 0.5f)) / 3;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = inflater.inflate(R.layout.detail_grid_item, null);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.detail_grid_item_img);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img.getLayoutParams();
		params.width = itemWidth;
		params.height = itemWidth;
		img.setLayoutParams(params);
		final String url = list.get(position);
		fb.display(img, url);
		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MaxImgActivity.class);
				intent.putExtra("url", url);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
