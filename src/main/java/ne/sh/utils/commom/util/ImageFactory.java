package ne.sh.utils.commom.util;

import android.graphics.Bitmap;

import java.io.FileNotFoundException;
import java.io.IOException;

import ne.sh.utils.commom.misc.BitmapCompressor;
import ne.sh.utils.commom.misc.BitmapWriter;

/**
 * Image bytes and files for the share platforms, as BitmapCompressor and BitmapWriter.
 */
public class ImageFactory {

	public byte[] compressAndGenImage(Bitmap bitmap, int maxKb) throws IOException {
		return new BitmapCompressor().compress(bitmap, maxKb);
	}

	public void storeImage(Bitmap bitmap, String path) throws FileNotFoundException {
		new BitmapWriter().write(bitmap, path);
	}
}
