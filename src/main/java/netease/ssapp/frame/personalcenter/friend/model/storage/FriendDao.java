/*
 * Reads and writes the local friend table, keyed by the pair of friend id (fid) and owner id
 * (uid). Friend data arrives as JSON or as UserInformation; saveFriend and saveUserInformation
 * also mirror entries with an IM id into CustomerDao, then insert or update the friend row,
 * skipping the table when the owner id is "-1". getFriendsByUid maps rows back to UserInformation,
 * and the remaining methods delete rows or look up a battle-net name. getInstance must run first
 * because several methods use the context it stores.
 */
package netease.ssapp.frame.personalcenter.friend.model.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import ne.sh.chat.db.CustomerDao;
import netease.ssapp.frame.personalcenter.session.SessionState;
import netease.ssapp.frame.personalcenter.city.db.CityDatabase;
import netease.ssapp.frame.personalcenter.friend.model.bean.UserInformation;

import org.json.JSONObject;

public class FriendDao {
    public static FriendDao instance;
    private static Context context;
    /**
     * Creates the single instance on first use and replaces the stored context on every call; the
     * helper itself is also a singleton, so only the context seen on the helper's first creation
     * decides how the database is opened.
     */
    public static FriendDao getInstance(Context context){
        if(instance == null){
            instance = new FriendDao();
        }
        FriendDao.context = context;
        return instance;
    }

    /**
     * Returns every friend row owned by uid, in query order, as an empty list when there are none;
     * the fid column becomes the bean's uid, and coordinates and showData are not stored, so they
     * stay at their defaults.
     */
    public ArrayList<UserInformation> getFriendsByUid(String uid){
        ArrayList<UserInformation> result = new ArrayList<UserInformation>();
        SQLiteDatabase db = FriendDatabaseHelper.getInstance(SessionState.appContext).getDatabase();
        Cursor cursor = db.query(FriendDatabaseHelper.tableName,null,"uid = ?",new String[]{uid},null,null,null);
        while (cursor.moveToNext()){
            UserInformation userInformation = new UserInformation();
            String icon = cursor.getString(cursor.getColumnIndex("headImg"));
            String gender = cursor.getString(cursor.getColumnIndex("gender"));
            String name = cursor.getString(cursor.getColumnIndex("fname"));
            String sig = cursor.getString(cursor.getColumnIndex("fsig"));
            String btg = cursor.getString(cursor.getColumnIndex("fbtgName"));
            String addr = cursor.getString(cursor.getColumnIndex("floc"));
            String wow = cursor.getString(cursor.getColumnIndex("fwowLogo"));
            String sc2 = cursor.getString(cursor.getColumnIndex("fscLogo"));
            String hos = cursor.getString(cursor.getColumnIndex("fhosLogo"));
            String hs = cursor.getString(cursor.getColumnIndex("fhsLogo"));
            String d3 = cursor.getString(cursor.getColumnIndex("fd3Logo"));
            String paras = cursor.getString(cursor.getColumnIndex("fIMID"));
            String fid = cursor.getString(cursor.getColumnIndex("fid"));
            userInformation.setIcon(icon);
            userInformation.setUser_sex(gender);
            userInformation.setName(name);
            userInformation.setSig(sig);
            userInformation.setBtg(btg);
            userInformation.setAddr(addr);
            userInformation.setWow(wow);
            userInformation.setSc2(sc2);
            userInformation.setHos(hos);
            userInformation.setHs(hs);
            userInformation.setD3(d3);
            userInformation.setParas(paras);
            userInformation.setUid(fid);
            result.add(userInformation);
        }
        cursor.close();
        return result;
    }

    /**
     * Deletes every row for every owner, not just the current user's.
     */
    public void clearAll(){
        SQLiteDatabase db = FriendDatabaseHelper.getInstance(context).getDatabase();
        db.delete(FriendDatabaseHelper.tableName,null,null);
    }

    /**
     * Removes only the row where both fid and owner uid match.
     */
    public void deleteFriend(String fid,String uid){
        SQLiteDatabase db = FriendDatabaseHelper.getInstance(context).getDatabase();
        db.delete(FriendDatabaseHelper.tableName," fid = ? and uid = ?",new String[]{fid,uid});
    }


    /**
     * Any missing key makes getString throw, and a non-numeric addr makes parseInt throw; both are
     * caught, the method returns false and nothing is saved.
     */
    public boolean saveFromJson(Context context,JSONObject json,String uid){
        try {
            String gender = json.getString("gender");
            String icon = json.getString("icon");
            String name = json.getString("name");
            String sig = "" + json.getString("sig");
            String btg = json.getString("btg");
            // The JSON may carry the literal text "null" for an unbound account; it is replaced by
            // a display message before storing.
            if(btg.equals("null")){
                btg = "尚未绑定战网";
            }
            // The region arrives as a number string: "0" becomes the "no region chosen" message,
            // any other value such as "310" is looked up by number in CityDatabase and the city
            // name is stored instead.
            int tag = Integer.parseInt(json.getString("addr"));
            String addr = "" + tag;
            if (tag == 0) {
                addr =  "暂未选定地区";
            } else {
                addr = CityDatabase.getInstance(context).getCityNameByNum(addr);
            }
            String fid = json.getString("uid");
            String wow = json.getString("wow");
            String sc2 = json.getString("sc2");
            String hs =json.getString("hs");
            String hos = json.getString("hos");
            String d3 = json.getString("d3");
            String paras = json.getString("paras");

            saveFriend(fid,icon,btg,paras,gender,name,sig,addr,wow,sc2,hos,hs,d3,uid);
            return true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return  false;
    }

    /**
     * Returns true only when an existing row was rewritten; a null argument throws at getUid,
     * which is caught and gives false.
     */
    public boolean saveUserInformation(UserInformation userInformation,String uid){
        try {
            if(userInformation != null){
                if(userInformation.getParas() != null && !userInformation.getParas().equals("null")){
                    // Only entries with a usable IM id (not null and not the text "null") are
                    // copied to the customer store, and this happens even when uid is "-1".
                    CustomerDao.getInstance(SessionState.appContext).saveCustomer(userInformation.getUid(),userInformation.getIcon(),
                            userInformation.getBtg(),userInformation.getParas(),userInformation.getGender(),userInformation.getName(),
                            userInformation.getSig(),userInformation.getAddr(),userInformation.getWow(),userInformation.getSc2(),userInformation.getHos(),userInformation.getHs(),userInformation.getD3(),
                            "hos");
                }
            }

            boolean flag = false;
            // Owner id "-1" never touches the friend table.
            if("-1".equals(uid)){
                return flag;
            }
            SQLiteDatabase db = FriendDatabaseHelper.getInstance(context).getDatabase();
            Cursor cursor = db.query(FriendDatabaseHelper.tableName,null," fid = ? and uid = ?",
                    new String[]{userInformation.getUid(),uid},null,null,null);
            // Updates only when a row already exists and its stored avatar differs from the new
            // one (TextUtils.equals treats two nulls as equal); a changed signature alone with the
            // same avatar is not written, and a missing row is not inserted.
            if(cursor.moveToNext()){
                String iconUrl = cursor.getString(cursor.getColumnIndex("headImg"));
                if(!android.text.TextUtils.equals(iconUrl, userInformation.getIcon())){
                    ContentValues values = new ContentValues();
                    values.put("headImg", userInformation.getIcon());
                    values.put("gender", userInformation.getGender());
                    values.put("fname", userInformation.getName());
                    values.put("fsig", userInformation.getSig());
                    values.put("fbtgName", userInformation.getBtg());
                    values.put("floc", userInformation.getAddr());
                    values.put("fwowLogo", userInformation.getWow());
                    values.put("fscLogo", userInformation.getSc2());
                    values.put("fhosLogo", userInformation.getHos());
                    values.put("fhsLogo", userInformation.getHs());
                    values.put("fd3Logo", userInformation.getD3());
                    values.put("fIMID", userInformation.getParas());
                    values.put("fid", userInformation.getUid());
                    values.put("uid", uid);

                    SQLiteDatabase db2 = FriendDatabaseHelper.getInstance(SessionState.appContext).getDatabase();
                    db2.update(FriendDatabaseHelper.tableName, values,"fid = ? and uid = ?", new String[]{userInformation.getUid(),uid});
                    flag = true;
                }
            }


            cursor.close();
            return flag;
        }catch (Exception e){

        }
        return false;
    }

    /**
     * Upsert for one friend row: looks up (fid, uid) and updates every column if found, otherwise
     * inserts a new row; nothing in the table schema prevents duplicates, so this lookup is what
     * keeps one row per pair.
     */
    public void saveFriend(String fid, String icon,String btg ,String paras,String gender ,String name,String sig ,String addr,String wow ,String sc2,String hos ,String hs,String d3,String uid){
        if(paras != null && !paras.equals("null")){
            CustomerDao.getInstance(SessionState.appContext).saveCustomer(fid,icon,
                    btg,paras,gender,name,sig,addr,wow,sc2,hos,hs,d3,"hos");
        }

        if(!"-1".equals(uid)){
            SQLiteDatabase db = FriendDatabaseHelper.getInstance(context).getDatabase();
            Cursor cursor = db.query(FriendDatabaseHelper.tableName,null," fid = ? and uid = ?",new String[]{fid,uid},null,null,null);
            ContentValues value = new ContentValues();
            value.put("headImg", icon);
            value.put("gender", gender);
            value.put("fname", name);
            value.put("fsig", sig);
            value.put("fbtgName", btg);
            value.put("floc", addr);
            value.put("fwowLogo", wow);
            value.put("fscLogo", sc2);
            value.put("fhosLogo", hos);
            value.put("fhsLogo", hs);
            value.put("fd3Logo", d3);
            value.put("fIMID", paras);
            value.put("fid", fid);
            value.put("uid", uid);
            if(cursor != null && cursor.moveToNext()){
                SQLiteDatabase db2 = FriendDatabaseHelper.getInstance(SessionState.appContext).getDatabase();
                db2.update(FriendDatabaseHelper.tableName,value,"fid = ? and uid = ?",new String[]{fid,uid});
            }else{
                SQLiteDatabase db3 = FriendDatabaseHelper.getInstance(SessionState.appContext).getDatabase();
                db3.insert(FriendDatabaseHelper.tableName, null, value);
            }
            cursor.close();
        }
    }

    /**
     * Matches on fid alone across all owners and returns the first row's battle-net name, or ""
     * when no row matches.
     */
    public String getBtgByFid(String fuid){
        SQLiteDatabase db = FriendDatabaseHelper.getInstance(context).getDatabase();
        Cursor cursor = db.query(FriendDatabaseHelper.tableName,null,"fid=?",new String[]{fuid},null,null,null);
        String btgName = "";
        if(cursor.moveToNext()){
            btgName = cursor.getString(cursor.getColumnIndex("fbtgName"));
        }
        cursor.close();
        return btgName;
    }
    /**
     * Same lookup keyed by IM id instead of friend id; "" when nothing matches.
     */
    public String getBtgByImId(String imId){
        SQLiteDatabase db = FriendDatabaseHelper.getInstance(context).getDatabase();
        Cursor cursor = db.query(FriendDatabaseHelper.tableName,null,"fIMID=?",new String[]{imId},null,null,null);
        String btgName = "";
        if(cursor.moveToNext()){
            btgName = cursor.getString(cursor.getColumnIndex("fbtgName"));
        }
        cursor.close();
        return btgName;
    }
}
