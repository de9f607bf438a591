/*
 * Refills the shared CollectionStore.items list from the CollSlotTbl table, one map per row, and
 * declares callbacks for reporting load progress. The list is cleared before the read, so it holds
 * only rows from the latest load.
 */
package netease.ssapp.frame.personalcenter.user.model.collslot.storage;

import android.content.Context;
import android.database.Cursor;

import java.util.HashMap;

import netease.ssapp.frame.personalcenter.user.model.store.CollectionStore;

/**
 * 收藏列表加载类
 */
public class CollectionLoader {

    /**
     * 加载收藏列表数据
     *
     * 1.清除收藏列表<br>
     * 2.从本地数据库加载收藏列表数据<br>
     *
     */
    public void loadCollection(Context context) {
        // step1
        CollectionStore.items.clear();
        // step2
        Cursor cursor = (new CollSlotDatabaseHelper(context)).getDb()
                .query("CollSlotTbl", null, null, null, null, null, null);
        // Each row is visited by absolute position, and an empty table leaves the list empty.
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);

            String loc = cursor.getString(cursor.getColumnIndex("loc"));
            String uploadId = cursor.getString(cursor.getColumnIndex("uploadId"));

            // Rows whose uploadId is exactly "none" are left out, so the list can be shorter than
            // the row count. That shorter length is the bit cap CollectionDao and HeadImageRepo
            // use.
            if (uploadId.equals("none")) {
                continue;
            }

            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("headid", uploadId);
            map.put("nameOrLoaction", loc);

            CollectionStore.items.add(map);
        }
        cursor.close();

    }


    /**
     * 收藏加载过程监听
     */
    public interface CollectionListener {

        void onLoadStart();

        void onLoadSuccess();

        void onLoadFailed();
    }
}
