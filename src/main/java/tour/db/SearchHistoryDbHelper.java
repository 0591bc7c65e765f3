/*
 * Owns the layout of the search history database: version 1 of "SearchHistory.db" with one table,
 * historytable, holding an autoincrement _id plus name, time and userId as text. SearchHistoryDb
 * builds it through the one-argument constructor.
 */
package tour.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import tour.util.SysPrintUtil;

//搜索历史数据库帮助类  存放字段

public class SearchHistoryDbHelper extends SQLiteOpenHelper {

	public SearchHistoryDbHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	public SearchHistoryDbHelper(Context context) {
		// Fixes the file name and version so every caller opens the same database that
		// SearchHistoryDb.deleteData removes.
		this(context, "SearchHistory.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "create table historytable ( _id integer primary key autoincrement, "
				+ "name text, " + "time text , " + "userId text );";
		db.execSQL(sql);
		SysPrintUtil.pt("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0771\ud8fa", sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// On a version raise the table is dropped and rebuilt, so all stored search history is
		// lost.
		String sql = "drop table historytable";
		db.execSQL(sql);
		onCreate(db);
	}

}
