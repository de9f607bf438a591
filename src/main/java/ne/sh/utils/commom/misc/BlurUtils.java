package ne.sh.utils.commom.misc;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A blurred copy of a bitmap (box blur, three passes each way, which comes close to a Gaussian
 * blur of the radius).
 */
public class BlurUtils {

	/** Returns a blurred copy; null stays null, a radius below 1 gives an unblurred copy. */
	public static Bitmap blurBitmap(Context context, Bitmap source, int radius) {
		if (source == null) {
			return null;
		}
		Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
		if (radius < 1) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		int[] buffer = new int[w * h];
		for (int pass = 0; pass < 3; pass++) {
			boxBlur(pixels, buffer, w, h, radius, true);
			boxBlur(buffer, pixels, w, h, radius, false);
		}
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/** One box blur pass along rows (horizontal) or columns, from src into dst. */
	private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
		int lines = horizontal ? h : w;
		int length = horizontal ? w : h;
		for (int line = 0; line < lines; line++) {
			long a = 0, red = 0, g = 0, b = 0;
			int count = 0;
			for (int i = -r; i <= r; i++) {
				if (i >= 0 && i < length) {
					int p = src[index(line, i, w, horizontal)];
					a += p >>> 24; red += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
					count++;
				}
			}
			for (int i = 0; i < length; i++) {
				dst[index(line, i, w, horizontal)] = (int) ((a / count) << 24 | (red / count) << 16
						| (g / count) << 8 | (b / count));
				int out = i - r;
				int in = i + r + 1;
				if (out >= 0) {
					int p = src[index(line, out, w, horizontal)];
					a -= p >>> 24; red -= (p >> 16) & 0xff; g -= (p >> 8) & 0xff; b -= p & 0xff;
					count--;
				}
				if (in < length) {
					int p = src[index(line, in, w, horizontal)];
					a += p >>> 24; red += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
					count++;
				}
			}
		}
	}

	private static int index(int line, int i, int w, boolean horizontal) {
		return horizontal ? line * w + i : i * w + line;
	}
}
