/*
 * Gives read access to a city table kept in a bundled SQLite file. The single instance copies that
 * file from the raw resources into the app's data directory when it is first built. Each query
 * method then opens the database, runs its query and closes both cursor and database in a finally
 * block, so none of them leaves a connection open when it returns.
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

import ne.app.res.R;

public class CityDatabase {
	
	/**
	 * Created on the first getInstance call; later calls return it and ignore their context
	 * argument.
	 */
	private static CityDatabase instance;
	
	private Context context;
	private final String dbName = "china_city_name5.db";
	private final String tableName = "T_City";
	private String dbDir;
	private String packageName;
	private SQLiteDatabase database;
	
	private final int bufferSize = 400000;
	
	private CityDatabase(Context context){
		this.context = context;
		packageName = context.getPackageName();
		// The app's own data directory ("/data/data/<package>" on a device).
		dbDir = context.getApplicationInfo().dataDir;
		copyDatabaseFile(dbDir+"/"+dbName);
	}
	
	public static CityDatabase getInstance(Context context){
		if(instance == null){
			instance = new CityDatabase(context);
		}
		return instance;
	}
	
	public void openDatabase(){
		// openOrCreateDatabase creates an empty database if no file exists at the path, and the
		// queries below then fail because T_City is missing.
		database = SQLiteDatabase.openOrCreateDatabase(dbDir+"/"+dbName, null);
	}
	
	public String getCityNameByNum(String num){
		Cursor cursor = null;
		try{
			openDatabase();
			cursor = database.rawQuery("SELECT * FROM T_City where num=?", new String[]{num});
			if (cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndex("CityName"));
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
			closeDatabase();
		}
		// Reached when no row matches num or the query threw; callers get this fixed placeholder
		// text instead of null.
		return "尚未选定地区";
	}
	
	public int getCityNumByName(String name){
		Cursor cursor = null;
		// Unlike the other two queries there is no catch here: an exception reaches the caller
		// after the finally block has closed the cursor and database, and -1 means no row matched.
		try{
			openDatabase();
			cursor = database.rawQuery("SELECT * FROM T_City where CityName=?", new String[]{name});
			if (cursor.moveToFirst()) {
				return cursor.getInt(cursor.getColumnIndex("num"));
			}
		}finally{
			if(cursor!=null){
				cursor.close();
			}
			closeDatabase();
		}
		return -1;
	}
	
	public ArrayList<netease.ssapp.frame.personalcenter.city.model.CityInfo> getAllCities(){
		Cursor cursor = null;
		ArrayList<netease.ssapp.frame.personalcenter.city.model.CityInfo> infoArray = new ArrayList<netease.ssapp.frame.personalcenter.city.model.CityInfo>();
		try{
			openDatabase();
			// Ordered by NameSort, which CityListAdapter relies on to group cities by letter;
			// after a failure the list holds whatever rows were read so far, possibly none.
			cursor = database.rawQuery("SELECT * FROM T_City ORDER BY NameSort", null);
			for(int i=0;i<cursor.getCount();i++){
				cursor.moveToPosition(i);
				netease.ssapp.frame.personalcenter.city.model.CityInfo info = new netease.ssapp.frame.personalcenter.city.model.CityInfo();
				info.setName(cursor.getString(cursor.getColumnIndex("CityName")));
				info.setSortName(cursor.getString(cursor.getColumnIndex("NameSort")));
				info.setNum(cursor.getInt(cursor.getColumnIndex("num")));
				infoArray.add(info);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
			closeDatabase();
		}
		return infoArray;
	}
	
	// Copies the bundled city database out of the raw resources on first use
	private void copyDatabaseFile(String targetPath){
		File file = new File(targetPath);
		// The copy runs only while no file exists at the path, so an existing file is kept as it
		// is even if the bundled resource differs.
		if(file.exists()){
			return;
		}
		InputStream is = context.getResources().openRawResource(R.raw.china_city_name5);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(targetPath);
			byte[] buffer = new byte[bufferSize];
			int count = 0;
			while((count = is.read(buffer)) > 0){
				fos.write(buffer, 0, count);
			}
			fos.close();
			// Clearing fos marks a finished copy, so the finally block keeps the file; if the
			// FileOutputStream could not be opened, fos is also null and nothing is deleted.
			fos = null;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(fos != null){
				// The copy did not finish; remove the partial file so the next start copies again.
				try { fos.close(); } catch (IOException e) { e.printStackTrace(); }
				file.delete();
			}
			try { is.close(); } catch (IOException e) { e.printStackTrace(); }
		}
	}

	private void closeDatabase(){
		if(database!=null && database.isOpen()){
			database.close();
		}
	}
}
