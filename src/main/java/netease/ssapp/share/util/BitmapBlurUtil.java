package netease.ssapp.share.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import ne.sh.utils.commom.misc.StorageUtil;

/**
 * Bitmaps for sharing: a view drawn into a bitmap, a blurred copy, and saving to the share folder.
 */
public class BitmapBlurUtil {
    public static final String imageDir = StorageUtil.SD_ROOT + "meetingStone/share/";

    /**
     * Draws the view into a bitmap. With wholeContent, a scrolling container is drawn at the full
     * size of its first child, not only the part on screen. Null when the view has no size yet or
     * memory runs out.
     */
    public static Bitmap capture(View view, boolean wholeContent) {
        View source = view;
        if (wholeContent && view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
            source = ((ViewGroup) view).getChildAt(0);
        }
        if (source.getWidth() <= 0 || source.getHeight() <= 0) {
            return null;
        }
        try {
            Bitmap bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            source.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * A copy blurred with a box of the given radius in pixels, horizontally then vertically.
     * Null for a null bitmap or when memory runs out.
     */
    public static Bitmap blur(Bitmap bitmap, double radius) {
        if (bitmap == null) {
            return null;
        }
        try {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            int r = Math.max(1, (int) Math.round(radius));
            int[] pass = new int[w * h];
            boxBlur(pixels, pass, w, h, r, 1, w);
            boxBlur(pass, pixels, h, w, r, w, 1);
            return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Averages each pixel with its neighbours within r along one direction: `count` pixels a line
     * apart by `step`, `lines` lines apart by `lineStep`.
     */
    private static void boxBlur(int[] in, int[] out, int count, int lines, int r, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < count; i++) {
                int a = 0, red = 0, green = 0, blue = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(count - 1, i + r); k++) {
                    int c = in[base + k * step];
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    green += (c >> 8) & 0xff;
                    blue += c & 0xff;
                    n++;
                }
                out[base + i * step] = (a / n) << 24 | (red / n) << 16 | (green / n) << 8 | (blue / n);
            }
        }
    }

    /**
     * Saves the bitmap as a PNG under imageDir and returns its path, or null when it can't be
     * written.
     */
    public static String saveImage(Bitmap bitmap, String fileName) {
        if (bitmap == null) {
            return null;
        }
        new File(imageDir).mkdirs();
        File file = new File(imageDir, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
