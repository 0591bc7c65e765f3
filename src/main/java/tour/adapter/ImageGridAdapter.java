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

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import tour.activity.MaxImgActivity;

/**
 * 商家图片集 GridView 适配器，点击查看大图
 */
public class ImageGridAdapter extends BaseAdapter {

	private List<String> list = new ArrayList<String>();
	private Context context = null;
	private LayoutInflater inflater = null;
	private FinalBitmap fb;
	/** 每张图的宽（高同宽） */
	private int itemWidth;

	/**
	 * srceenWidth 屏幕宽度（像素），一行三张
	 */
	public ImageGridAdapter(Context context, int srceenWidth) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		fb = FinalBitmap.create(context);// 初始化FinalBitmap模块
		fb.configLoadingImage(R.drawable.default_local);
		fb.configLoadfailImage(R.drawable.default_local);
		// 屏幕宽度减去 GridView 左右内边距(2*4dp)和两道列间距(2*4dp)后三等分
		float density = context.getResources().getDisplayMetrics().density;
		itemWidth = (srceenWidth - (int) (16 * density + 0.5f)) / 3;
	}

	/**
	 * 数据 放到集合中
	 */
	public void addList(List<String> list){
		this.list = list;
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
			convertView = inflater.inflate(R.layout.image_grid_item, null);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.image_grid_item_img);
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
