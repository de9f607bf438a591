/*
 * Saves a bitmap as a PNG file, making its parent folders first.
 */
package ne.sh.utils.commom.misc;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a bitmap to a file as PNG, creating the folder.
 */
public class BitmapWriter {

	public void write(Bitmap bitmap, String path) throws FileNotFoundException {
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		// Throws FileNotFoundException when the file can't be opened, for example when its folder
		// couldn't be made.
		FileOutputStream out = new FileOutputStream(file);
		try {
			// PNG is lossless, so the quality of 100 is ignored. The stream is closed even if
			// compress throws.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			try {
				out.close();
			} catch (IOException ignored) {
			}
		}
	}
}
