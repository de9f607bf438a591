package ne.sh.utils.nim.common.util.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import ne.sh.utils.nim.common.util.setup.ContextSetup;

/**
 * Bitmap helpers for the picture screens and the share thumbnails.
 */
public class BitmapHelper {

	public static class ImageSize {
		public int width;
		public int height;

		public ImageSize(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}

	/** Decodes a drawable of the app (ContextSetup must have run). */
	public static Bitmap decodeResource(int resId) {
		return BitmapFactory.decodeResource(ContextSetup.getContext().getResources(), resId);
	}

	/** The bitmap scaled to the given size; null stays null. */
	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
		if (bitmap == null || width <= 0 || height <= 0) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	public static Bitmap scale(Bitmap bitmap, int width, int height) {
		return scaleBitmap(bitmap, width, height);
	}

	public static Bitmap resize(Bitmap bitmap, int width, int height) {
		return scaleBitmap(bitmap, width, height);
	}

	public static Bitmap createThumbnail(Bitmap bitmap, int width, int height) {
		return scaleBitmap(bitmap, width, height);
	}

	/** Turns the bitmap upright as the EXIF orientation of its file says. */
	public static Bitmap correctOrientation(String path, Bitmap bitmap) {
		if (bitmap == null || path == null) {
			return bitmap;
		}
		int degrees = 0;
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				degrees = 90;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				degrees = 180;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				degrees = 270;
			}
		} catch (Exception e) {
			return bitmap;
		}
		if (degrees == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static Bitmap adjustBitmap(String path, Bitmap bitmap) {
		return correctOrientation(path, bitmap);
	}

	public static Bitmap processBitmap(String path, Bitmap bitmap) {
		return correctOrientation(path, bitmap);
	}

	/**
	 * The size a thumbnail of the image file is shown at: its longer edge at most maxEdge and its
	 * shorter edge at least minEdge, keeping the aspect ratio as far as both allow. A file that
	 * can't be read gets a square of minEdge.
	 */
	public static ImageSize getThumbnailSize(int maxEdge, int minEdge, String path) {
		int[] bounds = path == null ? new int[]{0, 0} : BitmapDecoder.getImageSize(path);
		return fitSize(bounds[0], bounds[1], maxEdge, minEdge);
	}

	public static ImageSize computeSize(int maxEdge, int minEdge, String path) {
		return getThumbnailSize(maxEdge, minEdge, path);
	}

	public static ImageSize fitSize(int width, int height, int maxEdge, int minEdge) {
		if (width <= 0 || height <= 0) {
			return new ImageSize(minEdge, minEdge);
		}
		float w = width;
		float h = height;
		float longer = Math.max(w, h);
		if (longer > maxEdge) {
			w = w * maxEdge / longer;
			h = h * maxEdge / longer;
		}
		float shorter = Math.min(w, h);
		if (shorter < minEdge) {
			float factor = minEdge / shorter;
			w = Math.min(maxEdge, w * factor);
			h = Math.min(maxEdge, h * factor);
		}
		return new ImageSize((int) w, (int) h);
	}
}
