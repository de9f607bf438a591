/*
 * Keeps a local SQLite table of collection slots and seeds it with a fixed list of default rows.
 * The Android helper opens the file lazily, so the first call to getDB, insert, query, del or
 * delAll creates it. Creating the file runs onCreate, and a higher schema version runs onUpgrade,
 * which drops the table and rebuilds it through onCreate. onCreate stores the database in the db
 * field before seeding, because initDB writes through that field, and del, delAll and close reuse
 * the field too. Callers read rows through query and must close the cursor it returns, as getCount
 * does.
 */
package netease.ssapp.frame.personalcenter.user.model.headimg.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 收藏槽位的本地数据库，首次创建时写入默认条目
 */
public class TotalHeadImageDB extends SQLiteOpenHelper {

	/**
	 * Public so other classes can name the table; initDB's INSERT statements spell the name out
	 * literally, so a rename must change them too.
	 */
	public static final String TBL_NAME = "CollSlotTbl";
	private static final String DB_NAME = "collSlot.db";
	/**
	 * Raising this number makes the helper call onUpgrade on the next open of an existing file,
	 * which discards every stored row and reseeds the defaults.
	 */
	private static final int DATABASE_VERSION = 9;
	/**
	 * Every column besides the key is text, slot numbers included, and SQLite does not enforce the
	 * declared length of 256. IF NOT EXISTS keeps the statement from failing on an existing table,
	 * but onCreate would then seed the default rows a second time.
	 */
	private static final String CREATE_TBL = " create table IF NOT EXISTS  " + TBL_NAME
			+ " (autoincrement_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "slotLocation varchar(256), sdes varchar(256), name  varchar(256), loc  varchar(256), bloc  varchar(256), "
			+ "desc  varchar(256), uploadId  varchar(256), whereToGo  varchar(256),  smallImageUrl  varchar(256), "
			+ "bigImageUrl  varchar(256) "
			+ ") ";

	/**
	 * Set by onCreate to the database being created, and replaced by del and delAll whenever it is
	 * null or closed; insert, query and getDB do not use it.
	 */
	private SQLiteDatabase db;

	public TotalHeadImageDB(final Context ctx) {
		super(ctx, DB_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Opens or creates the file on first use, which may run onCreate or onUpgrade;
	 * SQLiteOpenHelper keeps the open database, so repeated calls return the same handle until
	 * close.
	 */
	public SQLiteDatabase getDB() {
		return getWritableDatabase();
	}

	@Override
	public void onCreate(final SQLiteDatabase db) {
		// Must come before initDB, which writes through the field rather than through a parameter.
		this.db = db;
		db.execSQL(CREATE_TBL);
		initDB();
	}

	/**
	 * Seeds 22 rows with slotLocation '0' through '21' in order, so on a freshly created table
	 * slot '0' gets autoincrement_id 1 and slot '21' gets 22.
	 */
	private void initDB() {
		db.execSQL("INSERT INTO CollSlotTbl(slotLocation, sdes, name, loc, bloc, desc, uploadId, whereToGo, smallImageUrl, bigImageUrl) VALUES ('0','hero&1','光明之翼','hd1','bhd1','none','1','1','none','none')");
		db.execSQL("INSERT INTO CollSlotTbl(slotLocation, sdes, name, loc, bloc, desc, uploadId, whereToGo, smallImageUrl, bigImageUrl) VALUES ('1','hero&2','阿尔萨斯','hd2','bhd2','none','2','1','none','none')");
		db.execSQL("INSERT INTO CollSlotTbl(slotLocation, sdes, name, loc, bloc, desc, uploadId, whereToGo, smallImageUrl, bigImageUrl) VALUES ('2','hero&3','凯瑞甘','hd3','bhd3','none','3','1','none','none')");
		db.execSQL("INSERT INTO CollSlotTbl(slotLocation, sdes, name, loc, bloc, desc, uploadId, whereToGo, smallImageUrl, bigImageUrl) VALUES ('3','hero&4','莉莉','hd4','bhd4','none','4','1','none','none')");
		db.execSQL("INSERT INTO CollSlotTbl(slotLocation, sdes, name, loc, bloc, desc, uploadId, whereToGo, smallImageUrl, bigImageUrl) VALUES ('4','hero&5','玛法里奥','hd5','bhd5','none','5','1','none','none')");
		db.execSQL("INSERT INTO CollSlotTbl(slotLocation, sdes, name, loc, bloc, desc, uploadId, whereToGo, smallImageUrl, bigImageUrl) VALUES ('5','hero&6','诺娃','hd6','bhd6','none','6','1','none','none')");
		db.execSQL("INSERT INTO CollSlotTbl(slotLocation, sdes, name, loc, bloc, desc, uploadId, whereToGo, smallImageUrl, bigImageUrl) VALUES ('6','hero&7','泰瑞尔','hd7','bhd7','none','7','1','none','none')");
		db.execSQL("INSERT INTO CollSlotTbl(slotLocation, sdes, name, loc, bloc, desc, uploadId, whereToGo, smallImageUrl, bigImageUrl) VALUES ('7','hero&8','迪亚波罗','hd8','bhd8','none','8','1','none','none')");
		db.execSQL("INSERT INTO CollSlotTbl(slotLocation, sdes, name, loc, bloc, desc, uploadId, whereToGo, smallImageUrl, bigImageUrl) VALUES ('8','hero&9','伊利丹','hd9','bhd9','none','9','1','none','none')");
		db.execSQL("INSERT INTO CollSlotTbl(slotLocation, sdes, name, loc, bloc, desc, uploadId, whereToGo, smallImageUrl, bigImageUrl) VALUES ('9','hero&10','穆拉丁','hd10','bhd10','none','10','1','none','none')");
		db.execSQL("INSERT INTO CollSlotTbl(slotLocation, sdes, name, loc, bloc, desc, uploadId, whereToGo, smallImageUrl, bigImageUrl) VALUES ('10','hero&11','缝合怪','hd11','bhd11','none','11','1','none','none')");
		db.execSQL("INSERT INTO CollSlotTbl(slotLocation, sdes, name, loc, bloc, desc, uploadId, whereToGo, smallImageUrl, bigImageUrl) VALUES ('11','hero&12','奔波儿灞','hd12','bhd12','none','12','1','none','none')");
		db.execSQL("INSERT INTO CollSlotTbl(slotLocation, sdes, name, loc, bloc, desc, uploadId, whereToGo, smallImageUrl, bigImageUrl) VALUES ('12','hero&13','精英牛头人酋长','hd13','bhd13','none','13','1','none','none')");
		db.execSQL("INSERT INTO CollSlotTbl(slotLocation, sdes, name, loc, bloc, desc, uploadId, whereToGo, smallImageUrl, bigImageUrl) VALUES ('13','hero&14','泰兰德','hd14','bhd14','none','14','1','none','none')");
		db.execSQL("INSERT INTO CollSlotTbl(slotLocation, sdes, name, loc, bloc, desc, uploadId, whereToGo, smallImageUrl, bigImageUrl) VALUES ('14','coin','金币','coin','bcoin','none','none','0','none','none')");
		db.execSQL("INSERT INTO CollSlotTbl(slotLocation, sdes, name, loc, bloc, desc, uploadId, whereToGo, smallImageUrl, bigImageUrl) VALUES ('15','st5','周边商城5元优惠券','ticket1','bticket1','优惠券使用方法：\n1．提交商品订单后，在订单确认页面输入收货人信息、选择支付方式、配送方式后，在“应付金额”左上方可以看到“手动输入优惠券”输入框，填写你获得的优惠券序号。\n2．点击确认，应付金额完成相应优惠抵扣，然后完成优惠后金额的付款。\n\n周边商城优惠券使用说明：\n1.优惠券为“满立减”类型，在网易暴雪周边商城下单消费，订单商品的金额（ 不包括邮费 ）达到 100 元，订单即可抵扣优惠券对应的金额 （ 5 元 ）。\n2.该优惠券不可使用于正在进行特价、免邮等各类其他优惠活动的产品。\n3.优惠券有效期从即日起至2015 年 9 月 30 日。\n4.该优惠券仅限于在网易暴雪周边商城使用，地址：http://shop.example','none','2','none','none')");
		db.execSQL("INSERT INTO CollSlotTbl(slotLocation, sdes, name, loc, bloc, desc, uploadId, whereToGo, smallImageUrl, bigImageUrl) VALUES ('16','st10','周边商城10元优惠券','ticket2','bticket2','优惠券使用方法：\n1．提交商品订单后，在订单确认页面输入收货人信息、选择支付方式、配送方式后，在“应付金额”左上方可以看到“手动输入优惠券”输入框，填写你获得的优惠券序号。\n2．点击确认，应付金额完成相应优惠抵扣，然后完成优惠后金额的付款。\n\n周边商城优惠券使用说明：\n1.优惠券为“满立减”类型，在网易暴雪周边商城下单消费，订单商品的金额（ 不包括邮费 ）达到 100 元，订单即可抵扣优惠券对应的金额 （ 10 元 ）。\n2.该优惠券不可使用于正在进行特价、免邮等各类其他优惠活动的产品。\n3.优惠券有效期从即日起至2015 年 9 月 30 日。\n4.该优惠券仅限于在网易暴雪周边商城使用，地址：http://shop.example','none','2','none','none')");
		db.execSQL("INSERT INTO CollSlotTbl(slotLocation, sdes, name, loc, bloc, desc, uploadId, whereToGo, smallImageUrl, bigImageUrl) VALUES ('17','st15','周边商城15元优惠券','ticket3','bticket3','优惠券使用方法：\n1．提交商品订单后，在订单确认页面输入收货人信息、选择支付方式、配送方式后，在“应付金额”左上方可以看到“手动输入优惠券”输入框，填写你获得的优惠券序号。\n2．点击确认，应付金额完成相应优惠抵扣，然后完成优惠后金额的付款。\n\n周边商城优惠券使用说明：\n1.优惠券为“满立减”类型，在网易暴雪周边商城下单消费，订单商品的金额（ 不包括邮费 ）达到 100 元，订单即可抵扣优惠券对应的金额 （ 15 元 ）。\n2.该优惠券不可使用于正在进行特价、免邮等各类其他优惠活动的产品。\n3.优惠券有效期从即日起至2015 年 9 月 30 日。\n4.该优惠券仅限于在网易暴雪周边商城使用，地址：http://shop.example','none','2','none','none')");
		db.execSQL("INSERT INTO CollSlotTbl(slotLocation, sdes, name, loc, bloc, desc, uploadId, whereToGo, smallImageUrl, bigImageUrl) VALUES ('18','st20','周边商城20元优惠券','ticket4','bticket4','优惠券使用方法：\n1．提交商品订单后，在订单确认页面输入收货人信息、选择支付方式、配送方式后，在“应付金额”左上方可以看到“手动输入优惠券”输入框，填写你获得的优惠券序号。\n2．点击确认，应付金额完成相应优惠抵扣，然后完成优惠后金额的付款。\n\n周边商城优惠券使用说明：\n1.优惠券为“满立减”类型，在网易暴雪周边商城下单消费，订单商品的金额（ 不包括邮费 ）达到 100 元，订单即可抵扣优惠券对应的金额 （ 20 元 ）。\n2.该优惠券不可使用于正在进行特价、免邮等各类其他优惠活动的产品。\n3.优惠券有效期从即日起至2015 年 9 月 30 日。\n4.该优惠券仅限于在网易暴雪周边商城使用，地址：http://shop.example','none','2','none','none')");
		db.execSQL("INSERT INTO CollSlotTbl(slotLocation, sdes, name, loc, bloc, desc, uploadId, whereToGo, smallImageUrl, bigImageUrl) VALUES ('19','sc','星际II优惠券','ticket5','bticket5','优惠券使用说明：\n1.使用该优惠券在购买《 星际争霸II：虫群之心 》畅玩版时，可以获得 10 元优惠。\n2.该优惠券不能与同类型优惠券一同使用。\n3.请登录以下地址使用优惠券并购买《 星际争霸II： 虫群之心 》：http://ecard.battlenet.com.cn','none','2','none','none')");
		db.execSQL("INSERT INTO CollSlotTbl(slotLocation, sdes, name, loc, bloc, desc, uploadId, whereToGo, smallImageUrl, bigImageUrl) VALUES ('20','cp','网易彩票','ticket6','bticket6','彩票兑换码使用说明：\n1.网易彩票3元彩金，下载网易彩票手机客户端，兑换红包，购买彩票时选择红包支付即可。\n2.本红包仅用于网易彩票手机客户端。\n3.红包有效期为兑换后7天。\n4.本活动最终解释权归网易彩票所有，如有疑问，详询客服000-00000000。\n\n彩票兑换码使用方法：\n1.下载网易彩票手机客户端，进入“我的彩票-设置”，点击“使用兑换码”，输入即可成功兑换红包。使用无门槛、即兑即用！\n2.网易彩票手机客户端下载地址：http://lottery.example','none','2','none','none')");
		db.execSQL("INSERT INTO CollSlotTbl(slotLocation, sdes, name, loc, bloc, desc, uploadId, whereToGo, smallImageUrl, bigImageUrl) VALUES ('21','hos_key!','风暴英雄激活码','hoskey','bhoskey','\n请留意你的手机，我们会在你提交信息后24小时内将激活码发送至你填写的手机中。','none','2','none','none')");
	}

	/**
	 * Keys in values must match the column names in CREATE_TBL, and SQLite assigns
	 * autoincrement_id when it is left out. The new row id that SQLiteDatabase.insert returns is
	 * not passed on.
	 */
	public void insert(final ContentValues values) {
		SQLiteDatabase db = getWritableDatabase();
		db.insert(TBL_NAME, null, values);
	}

	/**
	 * Returns every column of every row, with no selection or ordering; the caller owns the cursor
	 * and must close it.
	 */
	public Cursor query() {
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.query(TBL_NAME, null, null, null, null, null, null);
		return cursor;
	}

	/**
	 * Matches on autoincrement_id, not slotLocation, so an id with no row deletes nothing.
	 */
	public void del(final int id) {
		// After close, the field still points at a closed database, so the isOpen check makes this
		// method open a fresh one instead of using the closed handle.
		if (db == null || !db.isOpen()) {
			db = getWritableDatabase();
		}
		db.delete(TBL_NAME, "autoincrement_id=?", new String[] { String.valueOf(id) });
	}

	/**
	 * Empties the table without resetting AUTOINCREMENT, so rows inserted later get ids above any
	 * used before rather than starting again at 1.
	 */
	public void delAll() {
		if (db == null || !db.isOpen()) {
			db = getWritableDatabase();
		}
		db.delete(TBL_NAME, null, null);
	}

	@Override
	public void close() {
		// This closes the handle held in the field, then the database the helper opened.
		if (db != null) {
			db.close();
		}
		super.close();
	}

	/**
	 * Counts by loading a full cursor over the table and closing it before returning; an empty
	 * table gives 0.
	 */
	public int getCount() {
		Cursor cursor = query();
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
		// Drops rather than migrates, so rows added or deleted by the app are lost, and onCreate
		// recreates the table with the 22 default rows. The drop is what keeps onCreate's seeding
		// from duplicating existing rows.
		db.execSQL("DROP TABLE IF EXISTS " + TBL_NAME);
		onCreate(db);
	}
}
