package netease.ssapp.share.util;

import android.graphics.Bitmap;
import android.view.View;

import java.io.ByteArrayOutputStream;

/**
 * Bitmaps for the ShareEntity platforms: the album folder, a view's picture and a thumbnail that
 * fits a size limit.
 */
public class ShareBitmapUtil {
    public static final String PhontoDir = BitmapBlurUtil.imageDir;

    public static Bitmap getViewBitmap(View view) {
        return BitmapBlurUtil.capture(view, false);
    }

    /**
     * Scales the bitmap down until its JPEG form takes at most maxKb kilobytes. Null for a null
     * bitmap or when memory runs out.
     */
    public static Bitmap imageZoom(Bitmap bitmap, double maxKb) {
        if (bitmap == null) {
            return null;
        }
        try {
            Bitmap result = bitmap;
            double kb = jpegKb(result);
            while (kb > maxKb && result.getWidth() > 1 && result.getHeight() > 1) {
                double scale = Math.sqrt(maxKb / kb);
                int w = Math.max(1, (int) (result.getWidth() * scale));
                int h = Math.max(1, (int) (result.getHeight() * scale));
                if (w == result.getWidth() && h == result.getHeight()) {
                    w--;
                    h = Math.max(1, h - 1);
                }
                result = Bitmap.createScaledBitmap(result, w, h, true);
                kb = jpegKb(result);
            }
            return result;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    private static double jpegKb(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.size() / 1024.0;
    }

    public static String saveFile(Bitmap bitmap, String fileName) {
        return BitmapBlurUtil.saveImage(bitmap, fileName);
    }
}
