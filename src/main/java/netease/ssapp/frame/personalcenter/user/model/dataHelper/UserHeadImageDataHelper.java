/*
 * Records which head images the user owns, lists the owned and the full sets of head image ids,
 * and pushes a new head image choice to the server. initImage decodes an ownership bit mask into
 * rows of the CollHITbl table, and getUserHeader reads those rows back. updateWebImg does its
 * network call on its own thread and reports the result through the caller's Handler.
 */
package netease.ssapp.frame.personalcenter.user.model.dataHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;

import java.util.ArrayList;

import netease.ssapp.frame.personalcenter.common.netsupport.GetSupportInfo;
import netease.ssapp.frame.personalcenter.user.model.headimg.constant.HeadImageConstant;
import netease.ssapp.frame.personalcenter.user.model.headimg.db.UserHeadImageDB;

public class UserHeadImageDataHelper {

	//初始化头像，1为拥有的头像，0为未拥有，这里为解析二进制
	public void initImage(int nums, Context context) {
		// The table is emptied first, so afterwards it holds only the ids set in this mask; a mask
		// of -1 leaves it empty.
		UserHeadImageDB.getinstance(context).delAll();
		if (nums != -1) {
			// The string is read from its right end, so bit i (lowest bit is 0) stands for
			// headImageId i+1. For example, nums=5 gives "101": i=0 stores id 1, i=1 is skipped,
			// and i=2 stores id 3.
			String binary = Integer.toBinaryString(nums);
			Cursor cursor = null;
			for (int i = 0; i < binary.length(); i++) {
				if (binary.length() - i - 1 < 0 || binary.length() - i - 1 >= binary.length()) {
					continue;

				}
				// 判断有没有第i个头像,
				char n = binary.charAt(binary.length() - i - 1);
				if (String.valueOf(n).equals("1")) {
					// 存入数据库
					if (i < HeadImageConstant.imgs_total.size() && i + 1 >= 0) {
						if (cursor != null) {
							cursor.close();
						}
						// The lookup avoids inserting the same id twice; each earlier cursor is
						// closed before this one replaces it.
						cursor = UserHeadImageDB.getinstance(context).getDB().query("CollHITbl", null, " headImageId = ? ", new String[] { String.valueOf(i + 1) }, null, null,
								null);
						if (cursor.getCount() <= 0) {
							ContentValues values = new ContentValues();
							values.put("headImageId", i + 1);
							UserHeadImageDB.getinstance(context).getDB().insert("CollHITbl", null, values);
						}
					}
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 获取用户已拥有的头像id
	 * @param context
	 * @return
	 */
	public ArrayList<String> getUserHeader(Context context){
		ArrayList<String> headers = new ArrayList<String>();
		// "500" always comes first, ahead of the stored ids, so the result is never empty.
		headers.add("500");
		Cursor cursor = UserHeadImageDB.getinstance(context).getDB().query("CollHITbl", null, "headImageId", null, null, null, null);
		while (cursor.moveToNext()) {
			headers.add(cursor.getString(cursor.getColumnIndex("headImageId")));
		}
		cursor.close();
		return headers;
	}
	/**
	 * 获取所有头像
	 * @return
	 */
	public ArrayList<String> getAllUserHeader(){
		ArrayList<String> headers = new ArrayList<String>();
		headers.add("500");
		// This yields 15 entries: "500" followed by "1" through "14".
		for(int i = 1; i < 15; i++){
			headers.add(""+i);
		}
		return headers;
	}

	/**
	 * 网络更新头像
	 * @param headId
	 * @param handler
	 * @param successWhat 成功的what
	 * @param failWhat 失败的what
	 */
	public void updateWebImg(final String headId,final Handler handler, final int successWhat, final int failWhat){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Only a reply of exactly "ok" counts as success; null or any other text sends
				// failWhat.
				String rlt = GetSupportInfo.updateInfo("","", headId,"",false,false,true,false);
				if(rlt != null && rlt.equals("ok")){
					handler.sendEmptyMessage(successWhat);
				}else{
					handler.sendEmptyMessage(failWhat);
				}
			}
		}).start();
		
	}


}
