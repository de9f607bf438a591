/*
 * Rebuilds the shared avatar list from every row of the CollSlotTbl table, keeping each row's
 * upload id and name-or-path. Readers look avatars up by that upload id, so they find nothing
 * until this has run.
 */
package netease.ssapp.frame.personalcenter.user.model.headimg.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;

import netease.ssapp.frame.personalcenter.user.model.headimg.constant.HeadImageConstant;

public class TotalHeadImageDBHelper {
	
	public interface onHeadImageLodedLister{
    	public void onStartLoding();
    	public void onHeadImageLoded();
    	public void onHeadImageLoadError();
    }
	
	/**
	 * 从数据库读取全部头像的图片名或图片路径
	 */
	public void initImageTotal(Context c){
		// Clearing first makes repeated calls replace the list instead of appending duplicates.
		HeadImageConstant.imgs_total.clear();
		TotalHeadImageDB imageDB = new TotalHeadImageDB(c);
		SQLiteDatabase database = imageDB.getDB();
		Cursor cursor =  database.query("CollSlotTbl", null, null, null, null, null, null);
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			String loc = cursor.getString(cursor.getColumnIndex("loc"));
			String uploadId = cursor.getString(cursor.getColumnIndex("uploadId"));
			// Rows marked "none" are skipped, so the list holds only slots that have an upload id.
			if (!uploadId.equals("none")) {
				HashMap<String, Object> hm = new HashMap<String, Object>();
				hm.put("headid", uploadId);
				hm.put("nameOrLoaction", loc);
				HeadImageConstant.imgs_total.add(hm);
			}
		}
		cursor.close();
		database.close();
	}
}
