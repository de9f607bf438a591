/*
 * Reads a named asset as UTF-8 text and returns its lines in order, without line terminators. On
 * any read failure it prints the stack trace and returns null, so callers must handle null.
 */
package chat.emoji;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class AssetLoader {
	public static ArrayList<String> readAssetLines(Context context, String filename) {
		// 读取表情配置文件
		InputStream inputStream = null;
		try {
			ArrayList<String> lines = new ArrayList<String>();
			inputStream = context.getResources().getAssets()
					.open(filename);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inputStream, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				lines.add(line);
			}
			return lines;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// This also runs after the successful return inside try, so the stream is closed
			// whether reading finished or failed.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
}
