/*
 * Crops the centered square of a bitmap and masks it to a circle, returning a new ARGB_8888 bitmap
 * whose side equals the shorter input dimension.
 */
package ne.sh.utils.commom.misc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class BitmapUtil {
	/**
	 * 截取图片中间的正方形区域并裁成圆角图形
	 */
	public static Bitmap toCircleBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float roundPx;
		float roundPy;
		float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
		// Portrait or square input keeps the full width and takes a vertical band around the
		// middle; e.g. 60x100 gives src (0,20,60,80) and a 60x60 output. Integer division drops
		// the half pixel on odd sizes.
		if (width <= height) {
			roundPx = width / 2;
			roundPy = width / 2;
			left = 0;
			top = height / 2 - width / 2;
			right = width;
			bottom = height / 2 + width / 2;

			height = width;

			dst_left = 0;
			dst_top = 0;
			dst_right = width;
			dst_bottom = width;
		} else {
			roundPx = height / 2;
			roundPy = height / 2;

			// Landscape input: e.g. 100x60 gives clip 20, src (20,0,80,60), a 60x60 output and
			// radius 30.
			float clip = (width - height) / 2;

			left = clip;
			right = width - clip;
			top = 0;
			bottom = height;
			width = height;

			dst_left = 0;
			dst_top = 0;
			dst_right = height;
			dst_bottom = height;
		}

		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
		final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
		final RectF rectF = new RectF(dst);

		paint.setAntiAlias(true);

		// Cleared to transparent so pixels outside the circle stay empty.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		// The radius is half the side, so the rounded rect is a full circle whose opaque pixels
		// act as the mask.
		canvas.drawRoundRect(rectF, roundPx, roundPy, paint);

		// SRC_IN keeps the bitmap's pixels only where the circle was drawn and takes their alpha
		// from it; the fill color itself never shows.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);

		return output;
	}
}
