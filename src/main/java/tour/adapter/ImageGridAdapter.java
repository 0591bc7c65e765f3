/*
 * DetailGridAdapter with its own cell layout and 16 dp spacing. It starts with an empty list until
 * addList supplies image URLs.
 */
package tour.adapter;

import android.content.Context;

import com.zn.TourGuideApp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家图片集 GridView 适配器，点击查看大图
 */
public class ImageGridAdapter extends DetailGridAdapter {

	/**
	 * srceenWidth 屏幕宽度（像素），一行三张
	 */
	public ImageGridAdapter(Context context, int srceenWidth) {
		// GridView 左右内边距(2*4dp)和两道列间距(2*4dp)
		super(context, new ArrayList<String>(), srceenWidth, 16, R.layout.image_grid_item, R.id.image_grid_item_img);
	}

	/**
	 * 数据 放到集合中
	 */
	public void addList(List<String> list){
		// Sets the parent's protected list directly. The cell size stays as fixed at construction.
		this.list = list;
	}
}
