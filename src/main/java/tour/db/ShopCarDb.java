/*
 * Reads, adds and removes shopping cart rows in the "shopcardb" table, scoped to a user id. The
 * constructor builds the database helper and reads the current user once; saveShopCarData tags
 * each new row with that user's accountId, while the read and delete methods take the user id from
 * the caller. Each method opens a handle into the shared db field and closes it before returning.
 */
package tour.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import tour.bean.GoodsBean;
import tour.bean.UserBean;
import tour.util.SysPrintUtil;
import tour.util.UserInfoUtil;

/**
 * 类概要：购物车的数据库操作
 */
public class ShopCarDb {

	/**
	 * Reassigned by every method and closed at its end, so it only holds a usable connection
	 * during a single call.
	 */
	private SQLiteDatabase db;
	private DatabaseDBhelper dbhelper = null;
	private UserBean userInfo;

	public ShopCarDb(Context context) {
		dbhelper = new DatabaseDBhelper(context); // 构造实例
		// The user is read once here; if the logged-in account changes later, saves still use this
		// accountId until a new ShopCarDb is built.
		userInfo = UserInfoUtil.getUserInfo(context);
	}

	/**
	 * 
	 * 向数据库中插入一条记录
	 * 
	 * @param goodsBean
	 *            goodsBean注释：要插入的商品信息
	 */
	public void saveShopCarData(final GoodsBean goodsBean) {
		// The isOpen checks around the insert and the close keep a closed or missing handle from
		// being used.
		db = dbhelper.getWritableDatabase();
		if(db!=null&&db.isOpen()){
			db.execSQL(
					"INSERT INTO shopcardb (id,name,brand,listPrice,price,priceInPoint,unit,madeIn,seq,saleQuantity,image,num,userid) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)",
					// 商品信息及当前用户的accountId
					new Object[] { 
							goodsBean.id,
							goodsBean.name, 
							goodsBean.brand, 
							goodsBean.listPrice, 
							goodsBean.price,
							goodsBean.priceInPoint, 
							goodsBean.unit,
							goodsBean.madeIn,
							goodsBean.seq,
							goodsBean.saleQuantity, 
							goodsBean.image,
							goodsBean.num, 
							userInfo.accountId });
		}
		
		if(db!=null&&db.isOpen())
		{
			db.close(); // 关闭数据
		}
	}

	/**
	 * 
	 * 获取指定用户的购物车数据
	 * 
	 * @param userid
	 */
	public List<GoodsBean> getShopCarData(String userid) {
		db = dbhelper.getReadableDatabase();
		List<GoodsBean> data = new ArrayList<GoodsBean>();
		// id is a text column, so ordering is by string: "9" sorts before "10" in descending
		// order.
		Cursor cursor = db.rawQuery(
				"select *  from  shopcardb where userid=? ORDER by id desc",
				new String[] { userid });// 执行查询，返回游标
		if (cursor.moveToFirst())// 将游标移入第一行如果为空则执行false
		{
			int count = cursor.getCount();// 返回行数
			for (int i = 0; i < count; i++) {
				GoodsBean bean = new GoodsBean();// 申明bean从getColumnIndex获取数据
				// bean.id receives the row's _id rather than the stored product id; that is the
				// value delShopCarData expects for deletion.
				bean.id = cursor.getString(cursor.getColumnIndex("_id")); // 记录的_id

				bean.name = cursor.getString(cursor.getColumnIndex("name")); // 商品名称

				bean.brand = cursor.getString(cursor.getColumnIndex("brand")); // 商品品牌

				bean.listPrice = cursor.getString(cursor.getColumnIndex("listPrice"));

				bean.price = cursor.getString(cursor.getColumnIndex("price"));

				bean.priceInPoint = cursor.getString(cursor.getColumnIndex("priceInPoint"));

				bean.unit = cursor.getString(cursor.getColumnIndex("unit"));

				bean.madeIn = cursor.getString(cursor.getColumnIndex("madeIn"));

				bean.seq = cursor.getString(cursor.getColumnIndex("seq"));

				bean.saleQuantity = cursor.getString(cursor.getColumnIndex("saleQuantity"));

				bean.image = cursor.getString(cursor.getColumnIndex("image")); // 商品图片

				bean.num = cursor.getString(cursor.getColumnIndex("num")); // 商品份数

				// With no matching rows the loop is skipped and an empty list is returned.
				data.add(bean);
				cursor.moveToNext();// 移动到下一行
			}
		}
		cursor.close(); // 关闭数据游标
		db.close();// 关闭数据库
		return data;
	}

	/***
	 * 删除指定id的数据
	 * 
	 * @param id
	 *            注释：要删除记录的_id
	 */
	public void delShopCarData(final String id, String userid) {

		db = dbhelper.getWritableDatabase();// 获得SQliteDatabase实例
		if(db!=null&&db.isOpen())
		{
			/** 执行删除指定id的数据 */
			db.execSQL("delete from shopcardb where _id=? and userid=?", new Object[] { id, userid });
			SysPrintUtil.pt("数据库删除语句为", "delete from shopcardb"+" " + "where _id=" + id+" and userid="+userid);
		}
		
		if(db!=null&&db.isOpen())
		{
			db.close(); // 关闭数据库
		}
	}

}
