/*
 * Keeps a local SQLite list of collection slots in one table, seeded with 22 fixed rows when the
 * database file is first created. Callers add rows with insert, read them with queryAll or
 * getCount, and remove them with deleteById or deleteAll. onCreate, the two delete methods and
 * close share the cached database field; onCreate fills it before seeding, and the delete methods
 * reopen it when it is null or closed. Raising the version makes onUpgrade drop the table and seed
 * it again.
 */
package netease.ssapp.frame.personalcenter.user.model.collslot.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CollSlotDatabaseHelper extends SQLiteOpenHelper{
	private static final String DATABASE_NAME="collSlot.db";
	/**
	 * Changing this number makes the helper run onUpgrade on the next open, and that wipes every
	 * stored row.
	 */
	private static final int DATABASE_VERSION = 9;
	/**
	 * Handle shared by onCreate, insertSeedData, the delete methods and close; insert, getDb and
	 * queryAll ask the helper for their own handle instead.
	 */
	private SQLiteDatabase database;
	/**
	 * Rows are keyed by autoincrement_id, which deleteById matches on; the other columns hold
	 * text. SQLite does not enforce the varchar(256) length, so the longer seed descriptions are
	 * stored in full.
	 */
	public static final String TABLE_NAME = "CollSlotTbl";
	//  注意下面数据库语句中表名也要同步！！！
	private static final String CREATE_TABLE_SQL = " create table IF NOT EXISTS  "
			                                      + TABLE_NAME 
			                                      + " (autoincrement_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			                                      + " slotLocation varchar(256), sdes varchar(256),"
			                                      + " name  varchar(256), loc  varchar(256), bloc  varchar(256), desc  varchar(256),"
			                                      + " uploadId  varchar(256), whereToGo  varchar(256), "
			                                      + " smallImageUrl  varchar(256), bigImageUrl  varchar(256) ) ";
	/**
	 * A null cursor factory gives default cursors. The file is not opened here; onCreate or
	 * onUpgrade runs on the first getWritableDatabase call.
	 */
	public CollSlotDatabaseHelper(Context context){
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	/**
	 * Goes through the helper, so the first call may create or upgrade the database.
	 */
	public SQLiteDatabase getDb(){
		SQLiteDatabase db = this.getWritableDatabase();
		return db;
	}
	/**
	 * The field must be set before insertSeedData runs, because seeding writes through the field
	 * and not through the db parameter.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		this.database = db;
		db.execSQL(CREATE_TABLE_SQL);
		insertSeedData();
	}
	// 初始收藏槽数据
	private final void insertSeedData(){
		// Each row is a SQL literal with slotLocation running from '0' to '21'. In rows '0' to
		// '13', uploadId is the slot plus one and whereToGo is '1'; for example, slot '3' has
		// uploadId '4'.
		database.execSQL("INSERT INTO CollSlotTbl(slotLocation, sdes, name, loc, bloc, desc, uploadId, whereToGo, smallImageUrl, bigImageUrl) VALUES ('0','hero&1','光明之翼','hd1','bhd1','none','1','1','none','none')");
		
		database.execSQL("INSERT INTO CollSlotTbl(slotLocation, sdes, name, loc, bloc, desc, uploadId, whereToGo, smallImageUrl, bigImageUrl) VALUES ('1','hero&2','阿尔萨斯','hd2','bhd2','none','2','1','none','none')");
		
		database.execSQL("INSERT INTO CollSlotTbl(slotLocation, sdes, name, loc, bloc, desc, uploadId, whereToGo, smallImageUrl, bigImageUrl) VALUES ('2','hero&3','凯瑞甘','hd3','bhd3','none','3','1','none','none')");
		
		database.execSQL("INSERT INTO CollSlotTbl(slotLocation, sdes, name, loc, bloc, desc, uploadId, whereToGo, smallImageUrl, bigImageUrl) VALUES ('3','hero&4','莉莉','hd4','bhd4','none','4','1','none','none')");
		
		database.execSQL("INSERT INTO CollSlotTbl(slotLocation, sdes, name, loc, bloc, desc, uploadId, whereToGo, smallImageUrl, bigImageUrl) VALUES ('4','hero&5','玛法里奥','hd5','bhd5','none','5','1','none','none')");
		
		database.execSQL("INSERT INTO CollSlotTbl(slotLocation, sdes, name, loc, bloc, desc, uploadId, whereToGo, smallImageUrl, bigImageUrl) VALUES ('5','hero&6','诺娃','hd6','bhd6','none','6','1','none','none')");
		
		database.execSQL("INSERT INTO CollSlotTbl(slotLocation, sdes, name, loc, bloc, desc, uploadId, whereToGo, smallImageUrl, bigImageUrl) VALUES ('6','hero&7','泰瑞尔','hd7','bhd7','none','7','1','none','none')");
		
		database.execSQL("INSERT INTO CollSlotTbl(slotLocation, sdes, name, loc, bloc, desc, uploadId, whereToGo, smallImageUrl, bigImageUrl) VALUES ('7','hero&8','迪亚波罗','hd8','bhd8','none','8','1','none','none')");
		
		database.execSQL("INSERT INTO CollSlotTbl(slotLocation, sdes, name, loc, bloc, desc, uploadId, whereToGo, smallImageUrl, bigImageUrl) VALUES ('8','hero&9','伊利丹','hd9','bhd9','none','9','1','none','none')");
		
		database.execSQL("INSERT INTO CollSlotTbl(slotLocation, sdes, name, loc, bloc, desc, uploadId, whereToGo, smallImageUrl, bigImageUrl) VALUES ('9','hero&10','穆拉丁','hd10','bhd10','none','10','1','none','none')");
		
		database.execSQL("INSERT INTO CollSlotTbl(slotLocation, sdes, name, loc, bloc, desc, uploadId, whereToGo, smallImageUrl, bigImageUrl) VALUES ('10','hero&11','缝合怪','hd11','bhd11','none','11','1','none','none')");
		
		database.execSQL("INSERT INTO CollSlotTbl(slotLocation, sdes, name, loc, bloc, desc, uploadId, whereToGo, smallImageUrl, bigImageUrl) VALUES ('11','hero&12','奔波儿灞','hd12','bhd12','none','12','1','none','none')");
		
		database.execSQL("INSERT INTO CollSlotTbl(slotLocation, sdes, name, loc, bloc, desc, uploadId, whereToGo, smallImageUrl, bigImageUrl) VALUES ('12','hero&13','精英牛头人酋长','hd13','bhd13','none','13','1','none','none')");
		
		database.execSQL("INSERT INTO CollSlotTbl(slotLocation, sdes, name, loc, bloc, desc, uploadId, whereToGo, smallImageUrl, bigImageUrl) VALUES ('13','hero&14','泰兰德','hd14','bhd14','none','14','1','none','none')");
		
		// This is the only seed row whose whereToGo is '0'.
		database.execSQL("INSERT INTO CollSlotTbl(slotLocation, sdes, name, loc, bloc, desc, uploadId, whereToGo, smallImageUrl, bigImageUrl) VALUES ('14','coin','金币','coin','bcoin','none','none','0','none','none')");
		
		// From here to the last row, uploadId is 'none' and whereToGo is '2'. The \n escapes in
		// the Java string become real newlines inside the SQL literal, so desc stores multi-line
		// text.
		database.execSQL("INSERT INTO CollSlotTbl(slotLocation, sdes, name, loc, bloc, desc, uploadId, whereToGo, smallImageUrl, bigImageUrl) VALUES ('15','st5','周边商城5元优惠券','ticket1','bticket1','优惠券使用方法：\n1．提交商品订单后，在订单确认页面输入收货人信息、选择支付方式、配送方式后，在“应付金额”左上方可以看到“手动输入优惠券”输入框，填写你获得的优惠券序号。\n2．点击确认，应付金额完成相应优惠抵扣，然后完成优惠后金额的付款。\n\n周边商城优惠券使用说明：\n1.优惠券为“满立减”类型，在星河周边商城下单消费，订单商品的金额（ 不包括邮费 ）达到 100 元，订单即可抵扣优惠券对应的金额 （ 5 元 ）。\n2.该优惠券不可使用于正在进行特价、免邮等各类其他优惠活动的产品。\n3.优惠券有效期从即日起至2015 年 9 月 30 日。\n4.该优惠券仅限于在星河周边商城使用，地址：http://shop.example','none','2','none','none')");
		
		database.execSQL("INSERT INTO CollSlotTbl(slotLocation, sdes, name, loc, bloc, desc, uploadId, whereToGo, smallImageUrl, bigImageUrl) VALUES ('16','st10','周边商城10元优惠券','ticket2','bticket2','优惠券使用方法：\n1．提交商品订单后，在订单确认页面输入收货人信息、选择支付方式、配送方式后，在“应付金额”左上方可以看到“手动输入优惠券”输入框，填写你获得的优惠券序号。\n2．点击确认，应付金额完成相应优惠抵扣，然后完成优惠后金额的付款。\n\n周边商城优惠券使用说明：\n1.优惠券为“满立减”类型，在星河周边商城下单消费，订单商品的金额（ 不包括邮费 ）达到 100 元，订单即可抵扣优惠券对应的金额 （ 10 元 ）。\n2.该优惠券不可使用于正在进行特价、免邮等各类其他优惠活动的产品。\n3.优惠券有效期从即日起至2015 年 9 月 30 日。\n4.该优惠券仅限于在星河周边商城使用，地址：http://shop.example','none','2','none','none')");
		
		database.execSQL("INSERT INTO CollSlotTbl(slotLocation, sdes, name, loc, bloc, desc, uploadId, whereToGo, smallImageUrl, bigImageUrl) VALUES ('17','st15','周边商城15元优惠券','ticket3','bticket3','优惠券使用方法：\n1．提交商品订单后，在订单确认页面输入收货人信息、选择支付方式、配送方式后，在“应付金额”左上方可以看到“手动输入优惠券”输入框，填写你获得的优惠券序号。\n2．点击确认，应付金额完成相应优惠抵扣，然后完成优惠后金额的付款。\n\n周边商城优惠券使用说明：\n1.优惠券为“满立减”类型，在星河周边商城下单消费，订单商品的金额（ 不包括邮费 ）达到 100 元，订单即可抵扣优惠券对应的金额 （ 15 元 ）。\n2.该优惠券不可使用于正在进行特价、免邮等各类其他优惠活动的产品。\n3.优惠券有效期从即日起至2015 年 9 月 30 日。\n4.该优惠券仅限于在星河周边商城使用，地址：http://shop.example','none','2','none','none')");
		
		database.execSQL("INSERT INTO CollSlotTbl(slotLocation, sdes, name, loc, bloc, desc, uploadId, whereToGo, smallImageUrl, bigImageUrl) VALUES ('18','st20','周边商城20元优惠券','ticket4','bticket4','优惠券使用方法：\n1．提交商品订单后，在订单确认页面输入收货人信息、选择支付方式、配送方式后，在“应付金额”左上方可以看到“手动输入优惠券”输入框，填写你获得的优惠券序号。\n2．点击确认，应付金额完成相应优惠抵扣，然后完成优惠后金额的付款。\n\n周边商城优惠券使用说明：\n1.优惠券为“满立减”类型，在星河周边商城下单消费，订单商品的金额（ 不包括邮费 ）达到 100 元，订单即可抵扣优惠券对应的金额 （ 20 元 ）。\n2.该优惠券不可使用于正在进行特价、免邮等各类其他优惠活动的产品。\n3.优惠券有效期从即日起至2015 年 9 月 30 日。\n4.该优惠券仅限于在星河周边商城使用，地址：http://shop.example','none','2','none','none')");
		
		database.execSQL("INSERT INTO CollSlotTbl(slotLocation, sdes, name, loc, bloc, desc, uploadId, whereToGo, smallImageUrl, bigImageUrl) VALUES ('19','sc','星际II优惠券','ticket5','bticket5','优惠券使用说明：\n1.使用该优惠券在购买《 星际争霸II：虫群之心 》畅玩版时，可以获得 10 元优惠。\n2.该优惠券不能与同类型优惠券一同使用。\n3.请登录以下地址使用优惠券并购买《 星际争霸II： 虫群之心 》：http://cards.example','none','2','none','none')");
		
		database.execSQL("INSERT INTO CollSlotTbl(slotLocation, sdes, name, loc, bloc, desc, uploadId, whereToGo, smallImageUrl, bigImageUrl) VALUES ('20','cp','星河彩票','ticket6','bticket6','彩票兑换码使用说明：\n1.星河彩票3元彩金，下载星河彩票手机客户端，兑换红包，购买彩票时选择红包支付即可。\n2.本红包仅用于星河彩票手机客户端。\n3.红包有效期为兑换后7天。\n4.本活动最终解释权归星河彩票所有，如有疑问，详询客服010-55501234。\n\n彩票兑换码使用方法：\n1.下载星河彩票手机客户端，进入“我的彩票-设置”，点击“使用兑换码”，输入即可成功兑换红包。使用无门槛、即兑即用！\n2.星河彩票手机客户端下载地址：http://lottery.example','none','2','none','none')");
		
		database.execSQL("INSERT INTO CollSlotTbl(slotLocation, sdes, name, loc, bloc, desc, uploadId, whereToGo, smallImageUrl, bigImageUrl) VALUES ('21','hos_key!','风暴英雄激活码','hoskey','bhoskey','\n请留意你的手机，我们会在你提交信息后24小时内将激活码发送至你填写的手机中。','none','2','none','none')");

	}
	/**
	 * Keys in values must match column names. With a null nullColumnHack, an empty ContentValues
	 * cannot be inserted. SQLiteDatabase.insert reports a failure by returning -1 rather than
	 * throwing, and that result is not checked here.
	 */
	public void insert(ContentValues values){
		SQLiteDatabase db = this.getWritableDatabase();
		db.insert(TABLE_NAME, null, values);
	}
	/**
	 * Selects every column of every row. Without an orderBy, SQL does not fix the row order. The
	 * caller owns the returned cursor and must close it.
	 */
	public Cursor queryAll(){
		SQLiteDatabase db = this.getWritableDatabase();
		String[] columns = null;
		String selection =null;
		String[] selectionArgs =null;
		String groupBy=null;
		String having =null;
		String orderby= null;
		Cursor cursor = db.query(TABLE_NAME, columns, selection, selectionArgs, groupBy, having, orderby);
		return cursor;
	}
	/**
	 * The handle is cached in the field, either from onCreate or fetched here on first use or once
	 * it has been closed. An id that matches no row deletes nothing.
	 */
	public void deleteById(int dbId){
		if(database==null || !database.isOpen()){
			database = this.getWritableDatabase();
		}
		// The id is passed as a bound argument; for example, dbId 7 binds "7" and removes at most
		// that one row.
		String where = "autoincrement_id=?";
		String[] args = new String[]{String.valueOf(dbId)};
		database.delete(TABLE_NAME, where, args);
	}
	/**
	 * A null where clause removes every row, seed rows included, but keeps the table. The
	 * AUTOINCREMENT counter is not reset, so later inserts continue from the highest id ever used.
	 */
	public void deleteAll(){
		if(database==null || !database.isOpen()){
			database = this.getWritableDatabase();
		}
		database.delete(TABLE_NAME, null, null);
	}
	/**
	 * Closes the cached handle, if any, and the database opened by the helper itself.
	 */
	public void close(){
		if(database!=null)
			database.close();
		super.close();
	}
	/**
	 * Builds a full cursor only to read its size, then closes it before returning. A freshly
	 * created database returns 22.
	 */
	public int getCount(){
		Cursor cursor = queryAll();
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version bump drops the table. Every stored row is lost, including rows added through
		// insert, and the table is then rebuilt with only the seed rows.
		String dropSQL = "DROP TABLE IF EXISTS " + "CollSlotTbl";
		// The table name is written here as a literal, so renaming TABLE_NAME means changing this
		// string too.
		db.execSQL(dropSQL);
		// Running onCreate again points the cached field at this db, recreates the table and
		// reinserts the 22 seed rows.
		this.onCreate(db);
	}
}
