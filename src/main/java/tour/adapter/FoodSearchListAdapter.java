/*
 * Reuses AccomListAdapter's rows for food search, with tag returning null.
 */
package tour.adapter;

import android.content.Context;

/**
 * 美食搜索列表的 适配器：行与酒店搜索相同，显示“人均：xx元”，进入商家详情不带 tag
 */
public class FoodSearchListAdapter extends AccomListAdapter {

	public FoodSearchListAdapter(Context context){
		super(context);
	}

	@Override
	protected String tag(){
		return null;
	}

}
