package ne.sh.utils.commom.misc;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import ne.sh.utils.nim.common.util.bitmap.BitmapHelper;
import ne.sh.utils.nim.common.util.bitmap.SampleSizeCalculator;
import ne.sh.utils.nim.common.util.file.FileCopier;

/**
 * Smaller JPEG copies of pictures the user sends or shares, written to the app's cache folder.
 */
public class BitmapUtil2 {

	private static final int SEND_MAX_EDGE = 1080;
	private static final int SEND_QUALITY = 80;
	private static final int THUMB_MAX_EDGE = 240;
	private static final int THUMB_QUALITY = 70;

	/** A copy for sending: longer edge at most 1080, quality 80. */
	public static String compressImage(Context context, String path, boolean rotate) {
		return compressImage(context, path, SEND_MAX_EDGE, SEND_QUALITY, rotate);
	}

	/** A small copy for the thumbnail of a picture message: longer edge at most 240. */
	public static String createThumbnail(Context context, String path, boolean rotate) {
		return compressImage(context, path, THUMB_MAX_EDGE, THUMB_QUALITY, rotate);
	}

	/**
	 * Writes a JPEG copy of the picture with its longer edge at most maxEdge, at the quality, turned
	 * upright first when rotate is set. Returns the copy's path, or the given path when the picture
	 * can't be decoded or written.
	 */
	public static String compressImage(Context context, String path, int maxEdge, int quality, boolean rotate) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
			return path;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = SampleSizeCalculator.calculateSampleSize(bounds.outWidth, bounds.outHeight, maxEdge, maxEdge);
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return path;
		}
		float scale = Math.min(1f, (float) maxEdge / Math.max(bitmap.getWidth(), bitmap.getHeight()));
		if (scale < 1f) {
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
					Math.max(1, (int) (bitmap.getHeight() * scale)), true);
			if (scaled != bitmap) {
				bitmap.recycle();
			}
			bitmap = scaled;
		}
		if (rotate) {
			bitmap = BitmapHelper.correctOrientation(path, bitmap);
		}
		File dir = new File(context.getCacheDir(), "compressed");
		dir.mkdirs();
		File out = new File(dir, "img_" + System.currentTimeMillis() + "_" + Math.abs(path.hashCode()) + ".jpg");
		OutputStream stream = null;
		try {
			stream = new FileOutputStream(out);
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
			return out.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return path;
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException ignored) {
				}
			}
			bitmap.recycle();
		}
	}

	/** The bitmap scaled to the size; null stays null. */
	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
		return BitmapHelper.scaleBitmap(bitmap, width, height);
	}

	public static void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	public static void recycle(Bitmap bitmap) {
		recycleBitmap(bitmap);
	}

	/**
	 * Copies the picture into the public pictures folder named after the app, so that other apps
	 * can read it, and tells the media scanner when scan is set. Returns the public path, or the
	 * given path when the copy fails.
	 */
	public static String resolvePath(Context context, String path, boolean scan) {
		if (path == null) {
			return null;
		}
		String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath()
				+ "/" + AppUtils.getAppName(context);
		String target = dir + "/" + new File(path).getName();
		if (FileCopier.copy(path, target) < 0) {
			return path;
		}
		if (scan) {
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(target))));
		}
		return target;
	}
}
