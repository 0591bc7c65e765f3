/*
 * Defines the SQLite schema for the shopping cart: the helper opens "shopcar.db" at version 1 and
 * creates the table "shopcardb" on first open. Every column apart from the autoincrement _id is
 * declared varchar(10), so prices and quantities are stored as text and callers convert them.
 * ShopCarDb uses this helper for all cart reads and writes.
 */
package tour.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 类概要：购物车的数据库，创建表和字段
 */
public class DatabaseDBhelper extends SQLiteOpenHelper {

	/**
	 * The file name is also the key Android uses under the app's database directory, so changing
	 * it starts from an empty cart.
	 */
	private static final String name = "shopcar.db"; // 数据库名称
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open instead of
	 * onCreate.
	 */
	private static final int version = 1; // 数据库版本

	public DatabaseDBhelper(Context context) {
		// 第三个参数CursorFactory指定在执行查询时获得一个游标实例的工厂类,设置为null,代表使用系统默认的工厂类
		super(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS lets this run again from onUpgrade without failing when the table is
		// already there.
		db.execSQL("CREATE TABLE IF NOT EXISTS shopcardb (_id integer primary key autoincrement,"
				+ "id varchar(10),"// 商品编号
				+ "name varchar(10)," // 商品名称
				+ "brand varchar(10)," // 商品品牌
				+ "listPrice varchar(10),"
				+ "price varchar(10),"
				+ "priceInPoint varchar(10),"
				+ "unit varchar(10),"
				+ "madeIn varchar(10),"
				+ "seq varchar(10),"
				+ "saleQuantity varchar(10),"
				+ "image varchar(10)," // 商品图片
				+ "num varchar(10)," // 商品份数
				+ "userid varchar(10))");// 用户Id
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS albumdb"); // 执行删除表的操作
		onCreate(db); // 调用onCreate方法创建表
	}

}
