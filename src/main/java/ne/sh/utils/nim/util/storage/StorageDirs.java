package ne.sh.utils.nim.util.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Directories where the app keeps images and the pictures a user saves. Each path ends with a
 * separator, so callers append a file name.
 */
public class StorageDirs {

	private static String rootPath;

	/**
	 * Uses the given root, or when it is null the app's external files folder (its internal files
	 * folder when no external storage is mounted).
	 */
	public static void init(Context context, String root) {
		if (root == null) {
			File dir = null;
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				dir = context.getExternalFilesDir(null);
			}
			if (dir == null) {
				dir = context.getFilesDir();
			}
			root = dir.getAbsolutePath();
		}
		rootPath = root.endsWith("/") ? root : root + "/";
	}

	private static String dir(String name) {
		String path = rootPath + name + "/";
		new File(path).mkdirs();
		return path;
	}

	public static String getImageDir() {
		return dir("image");
	}

	public static String getImageDirectory() {
		return getImageDir();
	}

	/** Where pictures the user saves go. */
	public static String getSaveDirectory() {
		return dir("save");
	}
}
