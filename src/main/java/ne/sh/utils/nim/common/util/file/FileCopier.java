/*
 * Copies files in 8 KB chunks and writes bitmaps as JPEG files; both create the destination's
 * folder first and report failure by return value rather than by exception, closing streams
 * through one quiet helper.
 */
package ne.sh.utils.nim.common.util.file;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copying files and saving bitmaps to files.
 */
public class FileCopier {

	/** Copies the file and returns the number of bytes copied, or -1 when it fails. */
	public static long copy(String srcPath, String destPath) {
		// Null or empty paths give -1 before any file is touched.
		if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(destPath)) {
			return -1;
		}
		File src = new File(srcPath);
		// A missing source or a directory also gives -1.
		if (!src.isFile()) {
			return -1;
		}
		File dest = new File(destPath);
		// A bare file name has no parent, so no folder is made for it.
		if (dest.getParentFile() != null) {
			dest.getParentFile().mkdirs();
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(dest);
			byte[] buffer = new byte[8192];
			long total = 0;
			int n;
			// read returns -1 at end of stream; total counts only bytes written, so an empty
			// source gives 0.
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				total += n;
			}
			return total;
		} catch (IOException e) {
			e.printStackTrace();
			// A failure part way leaves the partly written destination file in place.
			return -1;
		} finally {
			close(in);
			close(out);
		}
	}

	public static long copyFile(String srcPath, String destPath) {
		return copy(srcPath, destPath);
	}

	public static boolean isFileExist(String path) {
		return !TextUtils.isEmpty(path) && new File(path).exists();
	}

	public static boolean isFileExists(String path) {
		return isFileExist(path);
	}

	public static boolean exists(String path) {
		return isFileExist(path);
	}

	/**
	 * Writes the bitmap as JPEG (quality 100) to the path, creating its folder; recycles the
	 * bitmap afterwards when asked.
	 */
	public static boolean saveBitmap(Bitmap bitmap, String path, boolean recycle) {
		if (bitmap == null || TextUtils.isEmpty(path)) {
			return false;
		}
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(out);
			// Recycling sits in finally, so the bitmap is freed even when writing failed; callers
			// must not use it after passing true.
			if (recycle) {
				bitmap.recycle();
			}
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}
}
