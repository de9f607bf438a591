/* Stand-in for the Yixin share SDK (im.yixin.sdk), written from the callers in this tree. */
package im.yixin.sdk.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/** Bitmap to bytes for share messages. */
public class BitmapUtil {
    /** PNG bytes of the bitmap; recycles it afterwards when asked. */
    public static byte[] bmpToByteArray(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (recycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }
}
