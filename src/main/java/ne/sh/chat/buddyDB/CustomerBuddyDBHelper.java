/*
 * Reads and writes buddy profile rows in the CustomerBuddyDB table, matching rows by IM id and app
 * name, or by fid when building a profile Intent. Every query goes through CustomerBuddyDB's
 * singleton, using the static context stored by getInstance. insertUserInfo works as an upsert: it
 * updates rows that match the IM id and app name pair and inserts a row otherwise. Lookups return
 * the first matching row's column or a fixed fallback such as null, "500" or "未知".
 */
package ne.sh.chat.buddyDB;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class CustomerBuddyDBHelper {

    /**
     * Shared by all calls and overwritten by each getInstance. It is passed to
     * CustomerBuddyDB.getInstance, and that singleton only uses a context when it is first
     * created.
     */
    private static Context context;
    public static CustomerBuddyDBHelper instance;

    public static CustomerBuddyDBHelper getInstance(Context c) {
        if(instance == null){
            instance = new CustomerBuddyDBHelper();
        }
        context = c;
        return instance;
    }


    //插入数据库，已存在则更新
    /**
     * @param fid       用户的ID
     * @param headImg   头像
     * @param fbtgName  用户btg名
     * @param fIMID     云信IMID
     * @param gender    性别
     * @param fname     用户自定义昵称
     * @param fsig      用户签名
     * @param floc      用户位置
     * @param fwowLogo  wow标识
     * @param fscLogo   sc标识
     * @param fhosLogo  hos标识
     * @param fhsLogo   hs标识
     * @param fd3Logo   d3标识
     * @param appname   应用名
     */
    public void insertUserInfo(String fid,
                               String headImg,
                               String fbtgName,
                               String fIMID,
                               String gender,
                               String fname,
                               String fsig,
                               String floc,
                               String fwowLogo,
                               String fscLogo,
                               String fhosLogo,
                               String fhsLogo,
                               String fd3Logo,
                                String appname) {


        // The lookup key is the pair of IM id and app name, so the same IM id may have separate
        // rows for different app names.
        Cursor c = CustomerBuddyDB.getInstance(context).getdb().query(CustomerBuddyDB.TBL_NAME, null,
                "fIMID = ? and appname = ?", new String[]{fIMID,appname}, null, null, null);
        // On a match, all fourteen values go to updataUserInfo. Otherwise a new row is built from
        // the same values.
        if (c != null && c.moveToNext()) {
            updataUserInfo(fid,
                    headImg,
                    fbtgName,
                    fIMID,
                    gender,
                    fname,
                    fsig,
                    floc,
                    fwowLogo,
                    fscLogo,
                    fhosLogo,
                    fhsLogo,
                    fd3Logo,
                    appname);
        } else {
            // Keys must match the column names in CustomerBuddyDB's CREATE statement for the row
            // to be inserted.
            ContentValues values = new ContentValues();
            values.put("fid", fid);
            values.put("headImg", headImg);
            values.put("fbtgName", fbtgName);
            values.put("fIMID", fIMID);
            values.put("gender", gender);
            values.put("fname", fname);
            values.put("fsig", fsig);
            values.put("floc", floc);
            values.put("fwowLogo", fwowLogo);
            values.put("fscLogo", fscLogo);
            values.put("fhosLogo", fhosLogo);
            values.put("fhsLogo", fhsLogo);
            values.put("fd3Logo", fd3Logo);
            values.put("appname", appname);

            CustomerBuddyDB.getInstance(context).insert(values);
        }
        c.close();
    }

    private void updataUserInfo(String fid,
                                String headImg,
                                String fbtgName,
                                String fIMID,
                                String gender,
                                String fname,
                                String fsig,
                                String floc,
                                String fwowLogo,
                                String fscLogo,
                                String fhosLogo,
                                String fhsLogo,
                                String fd3Logo,
                                String appname) {
        ContentValues values = new ContentValues();
        values.put("fid", fid);
        values.put("fbtgName", fbtgName);
        values.put("headImg", headImg);
        values.put("fIMID", fIMID);
        values.put("gender", gender);
        values.put("fname", fname);
        values.put("fsig", fsig);
        values.put("floc", floc);
        values.put("fwowLogo", fwowLogo);
        values.put("fscLogo", fscLogo);
        values.put("fhosLogo", fhosLogo);
        values.put("fhsLogo", fhsLogo);
        values.put("fd3Logo", fd3Logo);
        values.put("appname", appname);

        // The where clause is the same pair used by the lookup, so every row with that IM id and
        // app name is rewritten. fIMID and appname are rewritten with their own values.
        CustomerBuddyDB.getInstance(context).getdb().update(CustomerBuddyDB.TBL_NAME, values, "fIMID = ? and appname = ?", new String[]{fIMID,appname});
    }

    /**
     * Matches on IM id alone, so when several app names share the IM id, the first row returned
     * supplies the name. Returns null for a null id or when nothing matches.
     */
    public String getBtgByYunxinid(String fIMID) {
        String btg = null;
        if (fIMID != null) {
            Cursor c = CustomerBuddyDB.getInstance(context).getdb().query(CustomerBuddyDB.TBL_NAME, new String[]{"fbtgName"},
                    "fIMID = ? ", new String[]{fIMID}, null, null, null);
            // moveToNext on a fresh cursor moves to the first row, so only the first match is
            // read.
            if (c != null && c.moveToNext()) {
                btg = c.getString(c.getColumnIndex("fbtgName"));
            }
            c.close();
        }
        return btg;
    }

    /**
     * Returns the fid of the first row that matches both the IM id and the app name. Returns null
     * when either argument is null or nothing matches.
     */
    public String getUidByYunxinid(String fIMID, String appname) {
        String uid = null;
        if (fIMID != null && appname != null) {
            SQLiteDatabase db = CustomerBuddyDB.getInstance(context).getdb();
            if (db != null) {
                Cursor c = db.query(CustomerBuddyDB.TBL_NAME, new String[]{"fid"},
                        "fIMID = ? and appname = ?", new String[]{fIMID,appname}, null, null, null);
                if (c != null && c.moveToNext()) {
                    uid = c.getString(c.getColumnIndex("fid"));
                }
                c.close();
            }
        }
        return uid;
    }

    public String getIconByYunxinid(String fIMID, String appname) {
        // "500" is the result when either argument is null or no row matches. Otherwise the stored
        // head image value is returned as is.
        String icon = "500";
        if (fIMID != null && appname != null) {
            Cursor c = CustomerBuddyDB.getInstance(context).getdb().query(CustomerBuddyDB.TBL_NAME, new String[]{"headImg"},
                    "fIMID = ? and appname = ?", new String[]{fIMID,appname}, null, null, null);
            if (c != null && c.moveToNext()) {
                icon = c.getString(c.getColumnIndex("headImg"));
            }
            c.close();
        }
        return icon;
    }

    /**
     * 通过fid查询用户信息
     *
     * @param intentById 需要插入的Intent
     * @param fId        待查询的fid
     * @return 返回处理过的Intent
     */
    public Intent getFriendInfoIntentByFid(Intent intentById, String fId) {
        if (fId == null) {
            intentById.putExtra("fHImage", "500");
            intentById.putExtra("fId", fId);
            intentById.putExtra("fLoction", "未知");
            intentById.putExtra("fGender", "未知");
            intentById.putExtra("fBtlName", "未知");
            intentById.putExtra("fSig", "未知");
            intentById.putExtra("fwowFlag", "未知");
            intentById.putExtra("fscFlag", "未知");
            intentById.putExtra("fhsFlag", "未知");
            intentById.putExtra("fhosFlag", "未知");
            intentById.putExtra("fd3Flag", "未知");
            intentById.putExtra("IMID", "未知");

        } else {

            // Uses the literal table name, which equals CustomerBuddyDB.TBL_NAME. Only the first
            // row with this fid is read.
            Cursor c = CustomerBuddyDB.getInstance(context).getdb().query("chatlibraycustomer", null, "fid = ?", new String[]{fId}, null, null, null);
            if (c.moveToNext()) {
                String hdImg = c.getString(c.getColumnIndex("headImg"));
                String gnder = c.getString(c.getColumnIndex("gender"));
                c.getString(c.getColumnIndex("fname"));
                String sig = c.getString(c.getColumnIndex("fsig"));
                String btgName = c.getString(c.getColumnIndex("fbtgName"));
                String loc = c.getString(c.getColumnIndex("floc"));
                String wowLogo = c.getString(c.getColumnIndex("fwowLogo"));
                String scLogo = c.getString(c.getColumnIndex("fscLogo"));
                String hosLogo = c.getString(c.getColumnIndex("fhosLogo"));
                String hsLogo = c.getString(c.getColumnIndex("fhsLogo"));
                String d3Logo = c.getString(c.getColumnIndex("fd3Logo"));
                String IMID = c.getString(c.getColumnIndex("fIMID"));
                String id = c.getString(c.getColumnIndex("fid"));

                // Extra keys differ from column names; for example, floc goes to fLoction and
                // fbtgName goes to fBtlName. Code that reads this Intent must use these keys.
                intentById.putExtra("fHImage", hdImg);
                intentById.putExtra("fId", id);
                intentById.putExtra("fLoction", loc);
                intentById.putExtra("fGender", gnder);
                intentById.putExtra("fBtlName", btgName);
                intentById.putExtra("fSig", sig);
                intentById.putExtra("fwowFlag", wowLogo);
                intentById.putExtra("fscFlag", scLogo);
                intentById.putExtra("fhsFlag", hsLogo);
                intentById.putExtra("fhosFlag", hosLogo);
                intentById.putExtra("fd3Flag", d3Logo);
                intentById.putExtra("IMID", IMID);
            } else {
                intentById.putExtra("fHImage", "500");
                intentById.putExtra("fId", fId);
                intentById.putExtra("fLoction", "未知");
                intentById.putExtra("fGender", "未知");
                intentById.putExtra("fBtlName", "未知");
                intentById.putExtra("fSig", "未知");
                intentById.putExtra("fwowFlag", "未知");
                intentById.putExtra("fscFlag", "未知");
                intentById.putExtra("fhsFlag", "未知");
                intentById.putExtra("fhosFlag", "未知");
                intentById.putExtra("fd3Flag", "未知");
                intentById.putExtra("IMID", "未知");
            }
            c.close();

        }
        return intentById;
    }
}
