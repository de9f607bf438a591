/*
 * Stores the per-thread download ranges in the download_info table, keyed by url and task id, for
 * DownloadController. Each call opens the database through a new DatabaseHelper and closes it
 * before returning. The methods are synchronized on the one shared instance, so workers saving
 * progress do not interleave. Errors are printed and swallowed, so callers get false, an empty
 * list or no change instead of an exception.
 */
package ne.sh.utils.commom.misc.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import ne.sh.utils.commom.db.DatabaseHelper;

public class DownloadDao {

    private static DownloadDao instance = null;
    private Context context;

    private DownloadDao(Context context) {
        this.context = context;
    }

    /**
     * The first caller's context is kept in the static instance, and contexts passed later are
     * ignored.
     */
    public static DownloadDao getInstance(Context context) {

        if (instance == null) {
            instance =  new DownloadDao(context);
        }
        return instance;
    }

    public SQLiteDatabase getDatabase() {
        DatabaseHelper helper = null;
        SQLiteDatabase db = null;
        try {
            helper =  new DatabaseHelper(context);
            // Returns null when opening fails, and the methods below then hit a
            // NullPointerException that their catch blocks print.
            db = helper.getReadableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return db;
    }

    public synchronized boolean exists(String urlstring,String taskId) {
        boolean flag = false;
        SQLiteDatabase db = getDatabase();
        Cursor cursor = null;
        try {

            String sql_query = "select count(*)  from download_info where url=? and id=?";
            cursor = db.rawQuery(sql_query, new String[]{urlstring,taskId});
            // count starts at -1, so an empty cursor or a failure reports false. The result is
            // true only when the query counts zero rows, which the controller treats as a first
            // download.
            int count = -1;
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            if (count == 0) {
                flag = true;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if(db != null){
                db.close();
            }
            if(cursor != null){
                cursor.close();
            }

        }
        return flag;
    }


    public synchronized void saveInfos(List<DownloadInfo> infos) {
        SQLiteDatabase db = getDatabase();
        try {
            // Rows are inserted one at a time outside a transaction, so a failure part way through
            // leaves the earlier rows stored.
            for (DownloadInfo info : infos) {
                String sql_insert="insert into download_info(thread_id, start_pos, end_pos, compelete_size, url, id) values (?,?,?,?,?,?)";
                Object[] bindArgs={info.getThreadId(),info.getStartPos(),info.getEndPos(),info.getCompleteSize(),info.getUrl() ,info.getTaskId()};
                db.execSQL(sql_insert, bindArgs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if(db != null){
                db.close();
            }
        }
    }

    public synchronized List<DownloadInfo> queryInfos(String urlstring,String taskId) {

        // Never returns null: no match or an error gives an empty list.
        List<DownloadInfo> list = new ArrayList<DownloadInfo>();
        SQLiteDatabase db = getDatabase();
        Cursor cursor = null;
        try {
            String sql = "select thread_id, start_pos, end_pos,compelete_size,url,id from download_info where url=? and id=? ";
            cursor = db.rawQuery(sql, new String[]{ urlstring, taskId });
            while (cursor.moveToNext()) {
                DownloadInfo info = new DownloadInfo(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2),cursor.getInt(3), cursor.getString(4),cursor.getString(5));
                list.add(info);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if(db != null){
                db.close();
            }
            if(cursor != null){
                cursor.close();
            }
        }
        return list;
    }

    public synchronized void updateProgress(int threadId, int pos, String urlstring, String taskId) {
        SQLiteDatabase db = getDatabase();
        try {
            String sql = "update download_info set compelete_size=? where thread_id=? and url=? and id=? ";
            // pos is the total completed byte count for the range and replaces the old value
            // instead of adding to it.
            Object[] bindArgs = { pos, threadId, urlstring, taskId };
            db.execSQL(sql, bindArgs);


        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if(db != null){
                db.close();
            }

        }
    }

    public synchronized void deleteInfos(String urlstring, String taskId) {
        SQLiteDatabase db = getDatabase();
        try {
            String sql = "url=? and id=?";
            // Removes every range of the task, so the next prepare treats it as a first download
            // again.
            db.delete("download_info",sql, new String[] { urlstring, taskId });
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if(db != null){
                db.close();
            }

        }
    }


}
