package ne.sh.utils.commom.misc;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The type of an image file, and saving images into the phone's pictures.
 */
public class MimeUtil {

	/**
	 * The MIME type of an image: read from the file's header when the file exists, else from the
	 * extension of the path or url; null when neither tells.
	 */
	public static String getMimeType(String path) {
		if (path == null) {
			return null;
		}
		if (new File(path).isFile()) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			if (options.outMimeType != null) {
				return options.outMimeType;
			}
		}
		String extension = MimeTypeMap.getFileExtensionFromUrl(path);
		if (extension == null || extension.length() == 0) {
			return null;
		}
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
	}

	/** As getMimeType, "" when unknown. */
	public static String getFileType(String path) {
		String type = getMimeType(path);
		return type == null ? "" : type;
	}

	/**
	 * Writes the bitmap into dir/fileName (PNG for a .png name, else JPEG), creating dir, and
	 * tells the media scanner about it. Returns the file, also when writing failed, in which case
	 * the file does not exist.
	 */
	public static File saveBitmap(Context context, Bitmap bitmap, String fileName, String dir) {
		File folder = new File(dir);
		folder.mkdirs();
		File file = new File(folder, fileName);
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			Bitmap.CompressFormat format = fileName.toLowerCase().endsWith(".png")
					? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
			if (!bitmap.compress(format, 100, out)) {
				throw new IOException("compress failed");
			}
			out.flush();
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
		} catch (IOException e) {
			e.printStackTrace();
			file.delete();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
		return file;
	}

	/**
	 * Loads the image at the url and saves it into the pictures folder named after the app;
	 * a toast tells whether it worked.
	 */
	public static void saveImageFromUrl(final Context context, final String url) {
		ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, android.view.View view, Bitmap loadedImage) {
				String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath()
						+ "/" + AppUtils.getAppName(context);
				File saved = saveBitmap(context, loadedImage, System.currentTimeMillis() + ".jpeg", dir);
				ToastUtil.showToast(context, saved.isFile() ? "图片已保存到相册" : "图片保存失败");
			}

			@Override
			public void onLoadingFailed(String imageUri, android.view.View view, FailReason failReason) {
				ToastUtil.showToast(context, "图片保存失败");
			}
		});
	}
}
