/*
 * Helpers for external storage and local files: checking that storage is mounted and has room,
 * creating directories, decoding a bitmap from a path, and deleting, sizing and renaming files.
 * hasSpace builds on getAvailableSize, and deleteFile and getSizeMb walk directory trees
 * recursively. Most failures are swallowed and show up as a false, zero or null result.
 */
package ne.sh.utils.commom.misc;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class StorageUtil {

    /**
     * Evaluated once when the class loads. It ends with '/' so that file names can be appended
     * directly.
     */
    public static final String SD_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";

    public static boolean isMounted() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * Free space is available blocks times block size, multiplied as long values. For example,
     * 2,000,000 blocks of 4096 bytes give 8,192,000,000 bytes, more than an int can hold. A
     * RuntimeException from StatFs leaves the result at 0.
     */
    public static long getAvailableSize() {
        String path = Environment.getExternalStorageDirectory().toString();
        long ret = 0;
        try {
            StatFs fs = new StatFs(path);
            long count = fs.getAvailableBlocks();
            long size = fs.getBlockSize();
            ret = count * size;
        } catch (RuntimeException e) {
        }
        return ret;
    }

    public static boolean hasSpace(long requires) {
        // A failed size query reports 0, so any positive requirement is then refused.
        return getAvailableSize() >= requires;
    }

    public static boolean isExternalMounted() {
        return Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
    }

    public static void ensureDir(String path) {
        File dir = new File(path);
        // mkdirs also creates any missing parent directories.
        if (!(dir.exists() && dir.isDirectory())) {
            dir.mkdirs();
        }
    }

	/**
	 * Returns null if the file is missing or cannot be decoded. The stream is closed in the
	 * finally block whenever it was opened.
	 */
	public static Bitmap loadBitmap(String localPath) {
		Bitmap ret = null;
		FileInputStream in = null;
		try {
			in = new FileInputStream(localPath);
			ret = BitmapFactory.decodeStream(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return ret;
	}

    /**
     * Deletes children before their directory, because a directory must be empty before it can be
     * removed. done is ANDed over every delete, so one failure anywhere makes the result false
     * while the remaining deletes are still attempted. A path that does not exist also returns
     * false.
     */
    public static boolean deleteRecursive(File f) {
        boolean done = true;
        String TAG = null;
        if (f.exists()) {
            if (f.isDirectory()) {
                for (File child : f.listFiles()) {
                    done &= deleteRecursive(child);
                }
                done &= f.delete();
            }
            if (f.isFile()) {
                done &= f.delete();
            }
            if (!done) {
                Log.e(TAG, "Delete failed;");
            }
        } else {
            Log.e(TAG, "File does not exist.");
            done = false;
        }

        return done;
    }

    public static void deleteFile(String file) {
        File f = new File(file);
        deleteRecursive(f);
    }

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    /**
     * Sums file lengths in megabytes, recursing into directories; for example, a 3,145,728-byte
     * file counts as 3.0. A missing path counts as 0.
     */
    public static double getSizeMb(File f) {
        double size = 0;
        if (f.exists()) {
            if (f.isDirectory()) {
                for (File child : f.listFiles()) {
                    size += getSizeMb(child);
                }
            } else {
                size = f.length() / 1024.0 / 1024.0;
            }
        }
        return size;
    }
    
    /**
     * Returns the result of File.renameTo, which reports most problems, such as a missing source,
     * as false rather than throwing.
     */
    public static boolean renameFile(String sourceName, String renameName)
    {
    	boolean result = false;
		try {
			File f = new File(sourceName);
			result= f.renameTo(new File(renameName));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.v("tags", "renameToNewFile is OK ? :" + result);
		return result;
    }

}
