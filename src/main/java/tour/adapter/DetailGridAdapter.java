/*
 * Shows image URLs as square thumbnails, three per row, and opens MaxImgActivity with the tapped
 * URL under "url". The cell side is computed once in the constructor, from the screen width minus
 * the row's padding and spacing. Subclasses pass their own spacing, layout and image id through
 * the protected constructor.
 */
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
 * 产品详情预览图 GridView 适配器，点击查看大图（商家图片集继承它）
 */
public class DetailGridAdapter extends BaseAdapter {

	protected List<String> list = null;
	private Context context = null;
	private LayoutInflater inflater = null;
	private FinalBitmap fb;
	/** 每张图的宽（高同宽） */
	private int itemWidth;
	/** 一格的布局 和 其中图片的id */
	private int layout;
	private int imgId;

	/**
	 * srceenWidth 屏幕宽度（像素），一行三张
	 */
	public DetailGridAdapter(Context context, List<String> list, int srceenWidth) {
		// GridView 左右内边距(2*6dp)和两道列间距(2*4dp)
		this(context, list, srceenWidth, 20, R.layout.detail_grid_item, R.id.detail_grid_item_img);
	}

	/**
	 * spaceDp 一行中内边距与列间距之和（dp）
	 */
	protected DetailGridAdapter(Context context, List<String> list, int srceenWidth, int spaceDp, int layout, int imgId) {
		this.context = context;
		this.list = list;
		this.layout = layout;
		this.imgId = imgId;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		fb = FinalBitmap.create(context);// 初始化FinalBitmap模块
		fb.configLoadingImage(R.drawable.default_local);
		fb.configLoadfailImage(R.drawable.default_local);
		// 屏幕宽度减去 GridView 内边距和列间距后三等分
		float density = context.getResources().getDisplayMetrics().density;
		// Dp are converted to pixels with rounding. At density 3 with a 1080-pixel screen and 20
		// dp, the spacing is 60 pixels, so each side is (1080 - 60) / 3 = 340 pixels.
		itemWidth = (srceenWidth - (int) (spaceDp * density + 0.5f)) / 3;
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
			convertView = inflater.inflate(layout, null);
		}
		// The view is looked up on every call because no holder is kept. The cast needs the
		// image's parent in the layout to be a LinearLayout.
		ImageView img = (ImageView) convertView.findViewById(imgId);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img.getLayoutParams();
		// Height equals width, so each cell is square whatever the image's shape.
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
