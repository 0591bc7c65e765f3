/*
 * Stores and reads search history rows (name, time, userId) in "SearchHistory.db" through
 * SearchHistoryDbHelper. Each call opens its own database handle and closes it before returning,
 * so no connection is kept between calls. deleteData removes the database file itself; the helper
 * recreates the table when the database is next opened.
 */
package tour.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tour.bean.HistoryBean;

/**
 * 历史查询数据库操作类
 */
public class SearchHistoryDb {

	private SearchHistoryDbHelper dbhelper = null;

	public SearchHistoryDb(Context context) {
		dbhelper = new SearchHistoryDbHelper(context);
	}

	/**
	 * 插入数据
	 * 
	 * @param historybean
	 */
	public void insertHistoryData(HistoryBean historybean) {
		// A writable handle is fetched per call and closed right after the insert, so an instance
		// holds no open connection between calls.
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		// Bound parameters keep the name text out of the SQL string, so quotes in a search term
		// cannot break the statement.
		db.execSQL(
				"insert into historytable ( " + "name,time,userId ) values(?,?,?)",
				new Object[] { historybean.name, historybean.time,
						historybean.userId });
		db.close();
	}

	/**
	 * 直接删除数据库
	 */
	public void deleteData(Context context) {
		// Deleting the file bypasses the helper; the next getWritableDatabase or
		// getReadableDatabase creates the file again and runs onCreate.
		File file = context.getDatabasePath("SearchHistory.db");
		file.delete();
	}

	/**
	 * 获取所有历史记录数据
	 */
	public List<HistoryBean> findAllHistoryData(String userId) {
		SQLiteDatabase db = dbhelper.getReadableDatabase();
		List<HistoryBean> data = new ArrayList<HistoryBean>();
		// "group by name" returns one row per distinct name for the user, so repeated searches of
		// the same term appear once.
		Cursor cursor = db.rawQuery(
				"select *  from  historytable where userId= ?"
						+ " group by name", new String[] { String.valueOf(userId) });
		// With no matching rows, moveToFirst returns false and an empty list is returned.
		if (cursor.moveToFirst()) {
			int count = cursor.getCount();
			for (int i = 0; i < count; i++) {
				HistoryBean historybean = new HistoryBean();
				historybean.name = cursor.getString(cursor
						.getColumnIndex("name"));
				historybean.time = cursor.getString(cursor
						.getColumnIndex("time"));
				historybean.userId = cursor.getString(cursor
						.getColumnIndex("userId"));
				// The id is the table's _id, not a product or user id.
				historybean.id = cursor.getString(cursor
						.getColumnIndex("_id"));
				data.add(historybean);
				cursor.moveToNext();
			}
		}
		cursor.close();
		db.close();
		return data;
	}
}
