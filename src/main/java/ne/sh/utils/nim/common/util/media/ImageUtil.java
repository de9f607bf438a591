/*
 * Adapts BitmapHelper to this package: it copies the thumbnail size into its own ImageSize type
 * and scales bitmaps through BitmapHelper.scaleBitmap.
 */
package ne.sh.utils.nim.common.util.media;

import android.graphics.Bitmap;

import ne.sh.utils.nim.common.util.bitmap.BitmapHelper;

/**
 * Display sizes of picture thumbnails and small copies of bitmaps.
 */
public class ImageUtil {

	/**
	 * Plain width and height holder, filled field by field from BitmapHelper.ImageSize.
	 */
	public static class ImageSize {
		public int width;
		public int height;

		public ImageSize(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}

	/** As BitmapHelper.getThumbnailSize. */
	public static ImageSize getThumbnailDisplaySize(int maxEdge, int minEdge, String path) {
		BitmapHelper.ImageSize size = BitmapHelper.getThumbnailSize(maxEdge, minEdge, path);
		return new ImageSize(size.width, size.height);
	}

	/**
	 * A null bitmap or a non-positive size returns the input unchanged.
	 */
	public static Bitmap compressImage(Bitmap bitmap, int width, int height) {
		return BitmapHelper.scaleBitmap(bitmap, width, height);
	}
}
