/*
 * Keeps a copy of a city table in a SQLite file under the app's data directory and answers lookups
 * against it. The singleton's constructor copies the bundled raw resource to that file once and
 * skips the copy when the file already exists. Each query method opens the database, runs one
 * parameterized query on T_City, and closes it in a finally block, so the shared database field
 * holds an open handle only during a call. Lookups map a code to a name or a name to a code, or
 * list all rows sorted by NameSort.
 */
package netease.ssapp.frame.personalcenter.city.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import ne.ssapp.personalcenter.R;

import netease.ssapp.frame.personalcenter.city.bean.CityModel;

public class DBCityHelper {
    /**
     * Lazily created singleton that keeps the Context of its first caller.
     */
    private static DBCityHelper cityHelper;
    /**
     * Copy buffer size in bytes; the copy loop writes only the count each read returns, so any
     * positive size gives the same file.
     */
    private final int BUFFER_SIZE = 400000;
    private final String DB_NAME = "china_city_name5.db"; //保存的数据库文件名
    private final String TB_TABLE = "T_City";
    private String PACKAGE_NAME;
    private String DB_PATH;
    private SQLiteDatabase database;
    private Context mContext;

    private DBCityHelper(Context con) {//实例化时，若数据库文件不存在则从raw资源复制
        mContext = con;
        PACKAGE_NAME = mContext.getPackageName();//获取本地包包名
        // The app's own data directory ("/data/data/<package>" on a device).
        DB_PATH = mContext.getApplicationInfo().dataDir;
        writeDateBase(DB_PATH + "/" + this.DB_NAME);
    }

    /**
     * Builds the helper on the first call only; later calls ignore the context they pass.
     */
    public static DBCityHelper getInstance(Context context) {
        if (null == cityHelper) {
            cityHelper = new DBCityHelper(context);
        }
        return cityHelper;
    }

    /**
     * Opens the copied file, or creates an empty one if it is gone, and stores the handle for the
     * query that follows; every caller pairs it with closeDatabase.
     */
    public void openDateBase() {
        this.database = SQLiteDatabase.openOrCreateDatabase(
                DB_PATH + "/" + this.DB_NAME, null);

    }

    /**
     * Returns the CityName whose num matches, or the "region not yet chosen" default when no row
     * matches or the query throws.
     */
    public String getCityName(String num) {
        Cursor cursor = null;
        String cityName = "尚未选定地区";
        try {
            openDateBase();
            cursor = database.rawQuery("SELECT * FROM T_City where num=?", new String[]{num});
            // If num is not unique, only the first matching row is used.
            if (cursor.moveToFirst()) {
                cityName = cursor.getString(cursor.getColumnIndex("CityName"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return cityName;
    }

    /**
     * Returns the num of the first row whose CityName matches, or -1 when none does; unlike
     * getCityName, exceptions reach the caller after the cursor and database are closed.
     */
    public int getCityId(String cityName) {
        Cursor cursor = null;
        try {
            openDateBase();
            cursor = database.rawQuery("SELECT * FROM T_City where CityName=?", new String[]{cityName});
            if (cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndex("num"));
            } else {
                return -1;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
    }

    public ArrayList<CityModel> getCityNames() {
        ArrayList<CityModel> cityNames = new ArrayList<>();
        Cursor cursor = null;
        try {
            openDateBase();

            // Reads every row, so the returned list follows NameSort order.
            cursor = database.rawQuery("SELECT * FROM T_City ORDER BY NameSort", null);
            // If an exception is thrown mid-way, the rows read so far are still returned.
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                CityModel cityModel = new CityModel();
                cityModel.setCityName(cursor.getString(cursor.getColumnIndex("CityName")));
                cityModel.setNameSort(cursor.getString(cursor.getColumnIndex("NameSort")));
                cityModel.setNumber(cursor.getInt(cursor.getColumnIndex("num")));
                cityNames.add(cityModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return cityNames;
    }

    /**
     * Copies the raw resource to the given path unless a file is already there, so an existing
     * file is never replaced.
     */
    private void writeDateBase(String str) {
        File file = new File(str);
        if (file.exists()) {
            return;
        } else {
            InputStream is = mContext.getResources().openRawResource(R.raw.china_city_name5);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(str);
                byte[] buffer = new byte[BUFFER_SIZE];
                int count = 0;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                // The finally block closes both streams again, so they are released even when a
                // write throws.
                fos.close();
                is.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // A partial copy must not be taken for the database on the next start.
                file.delete();
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Acts only on an open handle, so a call after a failed open does nothing.
     */
    private void closeDatabase() {
        if (database != null && database.isOpen())
            database.close();
    }

}
