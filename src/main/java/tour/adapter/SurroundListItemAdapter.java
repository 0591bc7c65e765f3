/*
 * Keeps ChooseListAdapter's behaviour unchanged and passes only surround_list_item as the row
 * layout.
 */
package tour.adapter;

import android.content.Context;

import com.zn.TourGuideApp.R;

/**
 * 周边、优惠券分类弹窗列表的 适配器：与筛选弹窗列表相同，只是一行用 surround_list_item
 */
public class SurroundListItemAdapter extends ChooseListAdapter {

	public SurroundListItemAdapter(Context context){
		super(context, R.layout.surround_list_item);
	}

}
