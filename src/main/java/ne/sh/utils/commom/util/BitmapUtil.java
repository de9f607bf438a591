package ne.sh.utils.commom.util;

import android.content.Context;

import ne.sh.utils.commom.misc.BitmapUtil2;

public class BitmapUtil {

	/** A JPEG copy within maxEdge at the quality, as BitmapUtil2.compressImage. */
	public static String getOrigImageFilePath(Context context, String path, int maxEdge, int quality, boolean rotate) {
		return BitmapUtil2.compressImage(context, path, maxEdge, quality, rotate);
	}
}
