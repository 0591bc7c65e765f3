/*
 * Shows the cities whose pcode matches the "code" intent extra, read through DBManager from a
 * local SQLite table, and returns the tapped city's name with result code 400. initView loads the
 * rows once, marks the first as selected and hands them to CityChooseTwoListAdapter. A tap moves
 * the isClick flag to that row, shows its code in a toast and finishes.
 */
package tour.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zn.TourGuideApp.R;

import java.util.ArrayList;
import java.util.List;

import tour.adapter.CityChooseTwoListAdapter;
import tour.app.ExitApplication;
import tour.bean.CityBean;
import tour.util.DBManager;
import tour.util.ToastUtil;

public class CityChooseTwoActivity  extends Activity {
	private Context context;
	private LinearLayout headLeft,headRight;
	private TextView headTitle;
	private ListView listView;
	private DBManager dbm;
	private SQLiteDatabase db;
	/**
	 * Parent code taken from the intent and used as the query argument in getCity.
	 */
	private String code="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_choose_two_activity);
		context = this;
		ExitApplication.getInstance().addActivity(this);
		initView();
	}

	private void initView() {

		if (getIntent() != null) {
			code = getIntent().getStringExtra("code");
		}

		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText("城市选择");
		headRight = (LinearLayout) findViewById(R.id.head_right);
		headRight.setVisibility(View.GONE);  
		
		listView = (ListView) findViewById(R.id.city_choose2_activity_listView);
		final CityChooseTwoListAdapter adapter=new CityChooseTwoListAdapter(context);
		listView.setAdapter(adapter);		
		List<CityBean> cityList = getCity(code);
		List<CityBean> list = new ArrayList<CityBean>();
		for (int i = 0; i < cityList.size(); i++) {
			CityBean bean = cityList.get(i);
			
			// Only the first row starts with isClick true.
			if (i == 0) {
				bean.isClick = true;
			} else {
				bean.isClick = false;
			}
			list.add(bean);
		}

		adapter.addList(list);
		adapter.notifyDataSetChanged();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				List<CityBean> alist = adapter.getAll();

				// Only the tapped row ends with isClick true; the adapter list is reset and
				// redrawn before the activity finishes.
				for (int i = 0; i < alist.size(); i++) {
					alist.get(i).isClick = false;
					if (i == position) {
						alist.get(i).isClick = true;
					}
				}
				adapter.addList(alist);
				adapter.notifyDataSetChanged();
				ToastUtil.showToast(CityChooseTwoActivity.this, alist.get(position).code, Toast.LENGTH_SHORT);
				Intent intent = new Intent();
				intent.putExtra("name", alist.get(position).name);

				// Result code 400 carries only "name"; the code appears in the toast but is not
				// returned.
				setResult(400,intent);
				finish();
			}
		});

		headLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				finish();
			}
		});
		
		
		
	}

	/**
	 * Opens the database on each call and closes it before returning.
	 */
	private List<CityBean> getCity(String pcode) {
		dbm = new DBManager(this);
		dbm.openDatabase();
		db = dbm.getDatabase();
		List<CityBean> list = new ArrayList<CityBean>();

		try {
			String sql = "select * from city where pcode=?";
			Cursor cursor = db.rawQuery(sql, new String[] { pcode });
			// The loop stops on the last row, and the lines after it read that last row, so each
			// matching row is collected once.
			cursor.moveToFirst();
			while (!cursor.isLast()) {
				String code = cursor.getString(cursor.getColumnIndex("code"));

				// Column 2 holds the name as GBK-encoded bytes; trim drops surrounding whitespace.
				byte[] b = cursor.getBlob(2);
				String name = new String(b, "GBK").trim();
				CityBean cityBean = new CityBean();
				cityBean.name = name;
				cityBean.code = code;
				list.add(cityBean);

				cursor.moveToNext();
			}

			String code = cursor.getString(cursor.getColumnIndex("code"));
			byte[] b = cursor.getBlob(2);
			String name = new String(b, "GBK").trim();
			CityBean cityBean = new CityBean();
			cityBean.name = name;
			cityBean.code = code;
			list.add(cityBean);

		} catch (Exception e) {

		}
		dbm.closeDatabase();
		db.close();
		return list;

	}
	
}
