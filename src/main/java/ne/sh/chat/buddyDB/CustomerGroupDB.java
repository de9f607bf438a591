/*
 * SQLite helper singleton for a table of group records, where each row is identified by a group id
 * together with a uid. updataGroupDB upserts the row for that pair. getNameByGroupId and
 * getContentValuesByGid read the first row for a group id and fall back to "未知" values when none
 * exists. The writable handle is opened lazily by getDB or captured in onCreate, and onUpgrade
 * drops and recreates the table.
 */
package ne.sh.chat.buddyDB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ne.sh.chat.db.GroupDbHelper;

public class CustomerGroupDB  extends SQLiteOpenHelper {

    public static CustomerGroupDB instance;
    /**
     * Raising this number makes onUpgrade run on existing databases, which discards every stored
     * group row.
     */
    private static int version = 2;
    /**
     * Both constructors are private, so getInstance is the only way to get a helper. The first
     * call's context creates it, and later contexts are ignored.
     */
    private CustomerGroupDB(Context c) {
        super(c, DB_NAME, null, version);
    }
    public  static  CustomerGroupDB getInstance(Context c){
        if(instance == null){
            instance = new CustomerGroupDB(c);
        }
        return instance;
    }
    /**
     * Public and shared: the cached handle from onCreate or from the first getDB call.
     */
    public SQLiteDatabase db = null;

    private static final String DB_NAME = "CustomerGroup.db";
    public static final String TBL_NAME = "CustomerGroup";
    private static final String CREATE_TBL =
            " create table  " + TBL_NAME +
                    "(autoincrement_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "gid varchar, " +
                    "name varchar, " +
                    "num varchar, " +
                    "intro text," +
                    "longitude varchar ," +
                    "latitude varchar," +
                    "location text," +
                    "owner varchar," +
                    "uid varchar," +
                    "tag varchar," +
                    "maxnum varchar" +
                    ") ";

    private CustomerGroupDB(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context,name,factory,version);
    }

    /**
     * Returns "未知圈子" when no row has this group id. When several rows share the id (one per uid),
     * the first row's name is used.
     */
    public String getNameByGroupId(Context context,String groupId) {
        String name = "未知圈子";
        Cursor c = CustomerGroupDB.getInstance(context).getDB().query(CustomerGroupDB.TBL_NAME, null, "gid = ?", new String[]{groupId}, null, null, null,null);
        if(c.moveToNext()){
            name = c.getString(c.getColumnIndex("name"));
        }

        c.close();
        return name;
    }

    public void updataGroupDB(String gid,
                              String name,
                              String num,
                              String intro,
                              String longitude,
                              String latitude,
                              String location,
                              String onwer,
                              String uid,
                              String tag,
                              String maxnum,
                              Context context
                              ) {
        // The existence check uses gid and uid together, so a group is stored once per uid. The
        // update rewrites every row for that pair with all eleven values.
        Cursor c = getDB().query(CustomerGroupDB.TBL_NAME, null, "gid= ? and uid = ?", new String[]{gid,uid}, null, null, null);
        ContentValues values = new ContentValues();
        values.put("gid",gid);
        values.put("name",name);
        values.put("num",num);
        values.put("intro",intro);
        values.put("longitude",longitude);
        values.put("latitude",latitude);
        values.put("location",location);
        values.put("owner",onwer);
        values.put("uid",uid);
        values.put("tag",tag);
        values.put("maxnum",maxnum);
        if(c.moveToNext()){
            CustomerGroupDB.getInstance(context).getDB().update(CustomerGroupDB.TBL_NAME,values,"gid= ? and uid = ?",new String[]{gid,uid});
        }else {
            CustomerGroupDB.getInstance(context).getDB().insert(CustomerGroupDB.TBL_NAME,null,values);
        }
        c.close();
    }

    public SQLiteDatabase getDB(){
        if(db == null){
            db = getWritableDatabase();
        }
        return db;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Caches the handle the framework passes in, so db is set as soon as the table is created.
        this.db = db;
        db.execSQL(CREATE_TBL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TBL_NAME);
        onCreate(db);
    }

    public ContentValues getContentValuesByGid(Context context,String gId){
        // Matches on gid alone, so when rows exist for several uids, the first row returned is
        // copied.
        Cursor c = CustomerGroupDB.getInstance(context).getDB().query(CustomerGroupDB.TBL_NAME,null, "gid = ? ",new String[]{gId},null,null,null,null);
        ContentValues values = new ContentValues();
        // The finally block closes the cursor even if reading or parsing a column throws.
        try {
        if(c.moveToNext()){
            String gid = c.getString(c.getColumnIndex("gid"));
            String name = c.getString(c.getColumnIndex("name"));
            String num = c.getString(c.getColumnIndex("num"));
            String intro = c.getString(c.getColumnIndex("intro"));
            // Coordinates are stored as millionths of a degree: "121473700" becomes 121.4737. A
            // null or non-numeric stored value gives null.
            Double longitude = GroupDbHelper.parseCoordinate(c.getString((c.getColumnIndex("longitude"))));
            Double latitude = GroupDbHelper.parseCoordinate(c.getString((c.getColumnIndex("latitude"))));
            String location = c.getString(c.getColumnIndex("location"));
            String owner = c.getString(c.getColumnIndex("owner"));
            String uid = c.getString(c.getColumnIndex("uid"));
            String tag = c.getString(c.getColumnIndex("tag"));
            String maxnum = c.getString(c.getColumnIndex("maxnum"));
            values.put("gid",gid);
            values.put("name",name);
            values.put("num",num);
            values.put("intro",intro);
            // Coordinates go in as Double objects, possibly null, while the other values stay
            // strings.
            values.put("longitude",longitude);
            values.put("latitude",latitude);
            values.put("location",location);
            values.put("owner",owner);
            values.put("uid",uid);
            values.put("tag",tag);
            values.put("maxnum",maxnum);
        }else{
            // The fallback uses "未知" for text fields and the string "-1" for both coordinates, so
            // callers get strings here rather than Doubles.
            values.put("gid","未知");
            values.put("name","未知");
            values.put("num","未知");
            values.put("intro","未知");
            values.put("longitude","-1");
            values.put("latitude","-1");
            values.put("location","未知");
            values.put("owner","未知");
            values.put("uid","未知");
            values.put("tag","未知");
            values.put("maxnum","未知");
        }
        } finally {
            c.close();
        }
        // Never returns empty values, because one of the two branches always fills all eleven
        // keys.
        return values;
    }

}
