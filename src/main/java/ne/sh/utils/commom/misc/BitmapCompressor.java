package ne.sh.utils.commom.misc;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * JPEG bytes of a bitmap within a size limit, for share SDKs that take image data.
 */
public class BitmapCompressor {

	/**
	 * Lowers the JPEG quality from 100 in steps of 10 until the bytes fit maxKb (quality 10 is the
	 * last try).
	 */
	public byte[] compress(Bitmap bitmap, int maxKb) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		while (out.size() / 1024 > maxKb && quality > 10) {
			quality -= 10;
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		byte[] data = out.toByteArray();
		out.close();
		return data;
	}
}
