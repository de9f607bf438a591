/*
 * Static helpers for bitmap files: decode one from a path, write one as a PNG into a directory
 * created on demand, and delete a file or a whole directory tree. The methods keep no state and
 * can be called in any order.
 */
package ne.sh.chat.file;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import ne.sh.utils.commom.misc.StorageUtil;

public class BitmapFiles {
	/**
	 * @Function 读取图片
	 */
	public static Bitmap loadBitmap(String path) {
		Bitmap bitmap = null;
		// Returns null when the path does not exist; decodeFile also gives null for data it cannot
		// decode.
		if (new File(path).exists()) {
			bitmap = BitmapFactory.decodeFile(path); // 通过路径来decode图片
		}
		return bitmap;
	}
	
	/**
	 * @Function 将图片保存到指定目录
	 */
	public static boolean saveBitmap(Bitmap bitmap, String fileDir, String picName){
		FileOutputStream fileOut = null;   //文件输出流
		boolean isSucessFul = false;   //是否转换成功
		try {
			if(!StorageUtil.exists(fileDir)) {
				StorageUtil.ensureDir(fileDir);
			}
			fileOut = new FileOutputStream(new File(fileDir,picName));
			
			//PNG图片是无损的，所以quality是不生效的
			isSucessFul = bitmap.compress(Bitmap.CompressFormat.PNG, 50, fileOut);
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally{
			if(fileOut!=null){
				try {
					fileOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} 
		}
		// False when the file could not be opened or compress reported failure; the stream is
		// closed in both cases.
		return isSucessFul;
	}
	
	/**
	* [递归删除文件与文件夹]
	* @param strPath 文件路径
	* @return 是否删除
	*/
	public static boolean deleteRecursively(String strPath) {
		boolean result = false;
		File file = new File(strPath);
		if (!file.exists()) {
			return result;
		}
		if (file.isFile() ) {
			result = file.delete();
			if (!result) {
				return result;
			}
		} else if(file.isDirectory()) {
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				deleteRecursively(files[i].getAbsolutePath());
			}
		}
		// Children go first because a directory can only be removed once empty; for a file this
		// second call finds nothing left.
		file.delete();
		// True only for a file that was deleted; a directory returns false even when its whole
		// tree is gone.
		return result;
	}
}
