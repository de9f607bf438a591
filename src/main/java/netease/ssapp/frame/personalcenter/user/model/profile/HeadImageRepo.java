/*
 * Keeps the owned head image ids. saveHeadImages turns a bitmask into rows of the CollHITbl table,
 * loadHeadImages reads them back as strings behind a leading "500", and defaultHeadImages returns
 * a fixed list of the same shape. sendAndNotify posts a new icon URL to the server on a worker
 * thread and reports the outcome through Handler message codes chosen by the caller.
 */
package netease.ssapp.frame.personalcenter.user.model.profile;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;

import java.util.ArrayList;

import netease.ssapp.frame.personalcenter.net.PersonalCenterApi;
import netease.ssapp.frame.personalcenter.user.model.collslot.storage.CollectionDbHelper;
import netease.ssapp.frame.personalcenter.user.model.store.CollectionStore;

/**
 * 头像数据Repo
 */
public class HeadImageRepo {

    /**
     * 保存头像
     */
    public void saveHeadImages(int v, Context context) {
        // Clearing first means no rows from earlier calls survive, and a mask of -1 leaves the
        // table empty.
        CollectionDbHelper.getInstance(context).clearTable();
        if (v != -1) {
            Cursor cursor = null;
            // 二进制第j位（从低位起）为1表示拥有头像j+1
            String s = Integer.toBinaryString(v);
            // Bit j, counted from the right, maps to id j+1, and only while j is below
            // CollectionStore.items.size(). With v=6 ("110") and three items, ids 2 and 3 are
            // stored; with an empty list nothing is.
            for (int j = 0; j < s.length(); j++) {
                if (s.length() - j - 1 >= 0 && s.length() - j - 1 < s.length()
                        && String.valueOf(s.charAt(s.length() - j - 1)).equals("1") && j < CollectionStore.items.size()) {
                    if (j + 1 >= 0) {
                        cursor = CollectionDbHelper.getInstance(context).getWritableDb()
                                .query("CollHITbl", null, " headImageId = ? ",
                                        new String[] { String.valueOf(j + 1) }, null, null, null);
                        // The lookup keeps each id at most once.
                        if (cursor.getCount() <= 0) {
                            ContentValues values = new ContentValues();
                            values.put("headImageId", j + 1);
                            CollectionDbHelper.getInstance(context)
                                    .getWritableDb()
                                    .insert("CollHITbl", null, values);
                        }
                        cursor.close();
                        // Setting cursor to null after closing keeps the check below from closing
                        // the same cursor a second time.
                        cursor = null;
                    }
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * 获取头像数据
     */
    public ArrayList<String> loadHeadImages(Context context) {
        ArrayList<String> items = new ArrayList<String>();
        // "500" always comes first, ahead of the stored ids in the order the query returns them.
        items.add("500");
        Cursor cursor = CollectionDbHelper.getInstance(context).getWritableDb()
                .query("CollHITbl", null, "headImageId", null, null, null, null);
        while (cursor.moveToNext()) {
            items.add(cursor.getString(cursor.getColumnIndex("headImageId")));
        }
        cursor.close();
        return items;
    }

    /**
     * 获取默认头像数据
     */
    public ArrayList<String> defaultHeadImages() {
        ArrayList<String> items = new ArrayList<>();
        items.add("500");
        // Starting at 1 gives "500" followed by "1" through "14", fifteen entries in all.
        int size = 15;
        for (int i = 1; i < size; i++) {
            items.add(i + "");
        }
        return items;
    }

    /**
     * 向服务端提交头像数据并通过Handler通知结果
     */
    public void sendAndNotify(final String iconUrl,final Handler handler,final int what1,final int what2) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only the icon URL argument is filled in; the boolean flags are passed exactly as
                // written.
                String json = PersonalCenterApi.updateVcard("", "", iconUrl, "", false, false, true,
                        false);
                // Any reply other than exactly "ok", including null, sends what2.
                if (json != null && json.equals("ok")) {
                    handler.sendEmptyMessage(what1);
                } else {
                    handler.sendEmptyMessage(what2);
                }
            }
        }).start();
    }

}
