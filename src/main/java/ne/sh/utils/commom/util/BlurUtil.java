/*
 * One static entry point that hands bitmap blurring to BlurUtils with its arguments unchanged.
 */
package ne.sh.utils.commom.util;

import android.content.Context;
import android.graphics.Bitmap;

import ne.sh.utils.commom.misc.BlurUtils;

public class BlurUtil {

	/** A blurred copy, as BlurUtils.blurBitmap. */
	public static Bitmap fastblur(Context context, Bitmap source, int radius) {
		return BlurUtils.blurBitmap(context, source, radius);
	}
}
