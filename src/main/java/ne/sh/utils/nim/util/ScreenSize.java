package ne.sh.utils.nim.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels and dp conversions. The sizes come from the system display until init
 * reads them from the app's resources.
 */
public class ScreenSize {

	public static int screenWidth;
	public static int screenHeight;
	/** Same values as screenWidth and screenHeight. */
	public static int width;
	public static int height;
	public static float density;

	static {
		read(Resources.getSystem().getDisplayMetrics());
	}

	public static void init(Context context) {
		read(context.getResources().getDisplayMetrics());
	}

	private static void read(DisplayMetrics metrics) {
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		width = screenWidth;
		height = screenHeight;
		density = metrics.density;
	}

	public static int dpToPx(float dp) {
		return (int) (dp * density + 0.5f);
	}

	public static int dip2px(float dp) {
		return dpToPx(dp);
	}

	public static int getStatusBarHeight(Context context) {
		Resources res = context.getResources();
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	/** Offset below which a full-screen popup is shown: the status bar. */
	public static int getBottomOffset(Context context) {
		return getStatusBarHeight(context);
	}
}
