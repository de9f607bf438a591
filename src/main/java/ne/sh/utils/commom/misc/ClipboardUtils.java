/*
 * Puts text on the primary system clipboard as an unlabelled plain-text clip; copyToClipboard only
 * forwards to setClipboardText.
 */
package ne.sh.utils.commom.misc;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Puts text on the system clipboard.
 */
public class ClipboardUtils {

	public static void setClipboardText(Context context, CharSequence text) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// Without a clipboard service the call does nothing.
		if (clipboard != null) {
			clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
		}
	}

	public static void copyToClipboard(Context context, String text) {
		setClipboardText(context, text);
	}
}
