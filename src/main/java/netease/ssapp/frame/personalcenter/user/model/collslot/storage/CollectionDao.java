/*
 * Rewrites the local favourites table. Each save empties the table, inserts one row per set bit of
 * a bitmask, then appends the caller's own row. Rows are removed one at a time by their
 * autoincrement key. The bitmask is capped by the size of the shared CollectionStore.items list,
 * so that list should be loaded before saving.
 */
package netease.ssapp.frame.personalcenter.user.model.collslot.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import netease.ssapp.frame.personalcenter.user.model.store.CollectionStore;

/**
 * 本地收藏操作
 */
public class CollectionDao  {

    /**
     * dao的容器
     */
    public static CollectionDao instance;
    /**
     * Lazily creates the single shared instance on its first call.
     */
    public static CollectionDao getInstance() {
        if (instance == null) {
            instance = new CollectionDao();
        }
        return instance;
    }

    /**
     * 保存收藏
     */
    public void saveCollection(Context context, int hos, ContentValues values) {

        // Clearing first means rows from earlier saves never survive, and a hos of -1 leaves only
        // the caller's row.
        CollectionDbHelper.getInstance(context).clearTable();

        if (hos != -1) {
            Cursor cursor = null;
            // 二进制第j位（从低位起）为1表示收藏项j+1
            String s = Integer.toBinaryString(hos);
            // Trace for hos=5: the binary string is "101". j=0 reads the last char '1' and stores
            // id 1, j=1 reads '0', and j=2 reads '1' and stores id 3, but only if items holds at
            // least 3 entries.
            for (int j = 0; j < s.length(); j++) {
                if (s.length() - j - 1 >= 0 && s.length() - j - 1 < s.length()
                        && "1".equals(String.valueOf(s.charAt(s.length() - j - 1)))
                        && j + 1 < CollectionStore.items.size() + 1) {
                    if (j + 1 >= 0) {
                        cursor = CollectionDbHelper.getInstance(context).getWritableDb()
                                .query(CollectionDbHelper.tableName, null, " headImageId = ? ",
                                        new String[] { String.valueOf(j + 1) }, null, null, null);
                        // The lookup keeps each id at most once in the table.
                        if (cursor.getCount() <= 0) {
                            ContentValues values_hi = new ContentValues();
                            values_hi.put("headImageId", j + 1);
                            CollectionDbHelper.getInstance(context)
                                    .getWritableDb()
                                    .insert(CollectionDbHelper.tableName, null, values_hi);
                        }
                        cursor.close();
                    }
                }
            }

            if (cursor != null) {
                cursor.close();
            }
        }
        // This row is inserted whatever hos was, after the bitmask rows, so it gets the highest
        // autoincrement_id.
        CollectionDbHelper.getInstance(context).getWritableDb()
                .insert(CollectionDbHelper.tableName, null, values);
    }

    /**
     * 删除收藏
     */
    public void deleteCollection(int id, Context context) {
        // This matches on autoincrement_id, not headImageId, and an id with no matching row
        // deletes nothing.
        CollectionDbHelper.getInstance(context)
                .getWritableDb()
                .delete(CollectionDbHelper.tableName, "autoincrement_id=?",
                        new String[] { String.valueOf(id) });
    }


}
