/*
 * Converts between drawables and bitmaps. Resources are loaded as drawables and unwrapped to their
 * bitmap, and bitmaps are wrapped back into a BitmapDrawable, with or without Resources.
 */
package chat.emoji;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class BitmapUtils {

	/**
	 * The resource must be a bitmap drawable: toBitmap returns null otherwise, and the copy call
	 * would then fail. The copy uses 16-bit RGB_565 with no alpha and is immutable.
	 */
	public static final Bitmap decodeRgb565Bitmap(Resources resource, int id) {
		return toBitmap(resource.getDrawable(id))
				.copy(Bitmap.Config.RGB_565, false);
	}

	public static final Bitmap decodeBitmap(Resources resource, int id) {
		return toBitmap(resource.getDrawable(id));
	}

	/**
	 * Returns null for null and for any drawable type other than BitmapDrawable.
	 */
	public static final Bitmap toBitmap(Drawable drawable) {
		return drawable != null && drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable)
				.getBitmap() : null;
	}

	public static final boolean isBitmapDrawable(Drawable drawable) {
		return drawable == null ? false : drawable instanceof BitmapDrawable;
	}

	public static final Drawable createEmptyDrawable() {
		return new BitmapDrawable();
	}

	public static final Drawable toDrawable(Bitmap bitmap) {
		return new BitmapDrawable(bitmap);
	}

	public static final Drawable toDrawableWithResources(Resources res, Bitmap bitmap) {
		return new BitmapDrawable(res, bitmap);
	}

}
