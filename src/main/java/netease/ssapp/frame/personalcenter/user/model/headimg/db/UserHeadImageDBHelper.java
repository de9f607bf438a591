/*
 * Rewrites the user's collected-avatar table. The table is emptied, refilled with the ids whose
 * bits are set in a bit mask, and then given one extra caller-supplied row. Single rows can also
 * be deleted by their autoincrement key.
 */
package netease.ssapp.frame.personalcenter.user.model.headimg.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import netease.ssapp.frame.personalcenter.user.model.headimg.constant.HeadImageConstant;

public class UserHeadImageDBHelper {

	public static UserHeadImageDBHelper instancs;

	public static UserHeadImageDBHelper getinstance() {
		if (instancs == null) {
			instancs = new UserHeadImageDBHelper();
		}
		return instancs;
	}

	/**
	 * 修改本地用户头像库收藏的头像，即添加头像
	 * 
	 */
	public void insertHeadImage(Context c, int nums,ContentValues values) {
		// Every call starts from an empty table, so the mask must describe the whole collection.
		UserHeadImageDB.getinstance(c).delAll();
		// 先插入收藏中的头像
		if (nums != -1) {
			Cursor cursor = null;
			// Bit i, counted from the lowest, stands for avatar id i+1. For example, nums 5 is
			// "101", which gives ids 1 and 3. A mask of -1 skips this step.
			String binary = Integer.toBinaryString(nums);
			for (int i = 0; i < binary.length(); i++) {
				if (binary.length() - i - 1 >= 0 && binary.length() - i - 1 < binary.length()) {
					char bit = binary.charAt(binary.length() - i - 1);
					String s = String.valueOf(bit);
					// Ids larger than the current imgs_total size are ignored, so the shared list
					// must be loaded first.
					if ("1".equals(s) && i + 1 < HeadImageConstant.imgs_total.size() + 1 && i + 1 >= 0) {
						if (cursor != null) {
							cursor.close();
						}
						cursor = UserHeadImageDB.getinstance(c).getDB().query(UserHeadImageDB.TBL_NAME, null,
								" headImageId = ? ", new String[] { "" + (i + 1) }, null, null, null);
						if (cursor.getCount() <= 0) {
							ContentValues cVals = new ContentValues();
							cVals.put("headImageId", i + 1);
							UserHeadImageDB.getinstance(c).getDB().insert(UserHeadImageDB.TBL_NAME, null, cVals);
						}
					}
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		UserHeadImageDB.getinstance(c).getDB().insert(UserHeadImageDB.TBL_NAME, null, values);

	}
	
	/**
	 * 删除指定头像
	 */
	public void del(int id,Context c){
		UserHeadImageDB 
			.getinstance(c)
			.getDB()
			.delete(
					UserHeadImageDB.TBL_NAME,
					"autoincrement_id=?",
					new String[]{id+""});
	}
}
