package ne.sh.utils.nim.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen width, height and the shorter of the two, in pixels.
 */
public class ScreenUtil {

	public static int screenWidth;
	public static int screenHeight;
	public static int screenMin;

	static {
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		screenMin = Math.min(screenWidth, screenHeight);
	}
}
