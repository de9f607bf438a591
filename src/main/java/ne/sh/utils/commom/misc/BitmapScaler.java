package ne.sh.utils.commom.misc;

import android.graphics.Bitmap;

import ne.sh.utils.nim.common.util.bitmap.BitmapHelper;

public class BitmapScaler {

	/** The bitmap scaled to the size; null stays null. */
	public static Bitmap scale(Bitmap bitmap, int width, int height) {
		return BitmapHelper.scaleBitmap(bitmap, width, height);
	}
}
