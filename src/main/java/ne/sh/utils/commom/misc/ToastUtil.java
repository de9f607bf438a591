/*
 * Shows toasts but drops a repeat of the same message within one second of its last display. The
 * resource-id overloads resolve the string and delegate to the String version.
 */
package ne.sh.utils.commom.misc;

import android.content.Context;
import android.os.SystemClock;
import android.widget.Toast;

@SuppressWarnings("javadoc")
public class ToastUtil {
	private static final long MIN_INTERVAL_MS = 1 * 1000; // 至少最短1秒显示一条相同的Toast
	private static String lastMessage;
	private static long lastShowTime = -1;

	public static void showToast(Context ctx, int messageResId) {
		showToast(ctx, messageResId, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context ctx, int messageResId, int duration) {
		try {
			final String message = ctx.getString(messageResId);
			showToast(ctx, message, duration);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void showToast(Context ctx, String message) {
		showToast(ctx, message, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context ctx, String message, int duration) {
		// A null context or message shows nothing.
		if (ctx == null || message == null) {
			return;
		}

		// uptimeMillis is monotonic, so changing the wall clock does not affect the check.
		long currTime = SystemClock.uptimeMillis();
		// Dropped calls leave lastShowTime unchanged, so the window counts from the last shown
		// toast. If "A" shows at 1000 ms, another "A" at 1500 is dropped and one at 2100 is shown.
		// A different message always shows.
		if (message.equals(lastMessage) && currTime - lastShowTime < MIN_INTERVAL_MS) {
			return;
		}

		Toast.makeText(ctx, message, duration).show();
		lastMessage = message;
		lastShowTime = currTime;
	}

	private ToastUtil() {
	}
}
