/*
 * Static helpers that decode images from files, streams and resources, most of them in two passes:
 * a header-only read for width and height, a sample size from SampleSizeCalculator, then a pixel
 * decode in RGB_565. decodeFile picks its target size from the screen size and the image's aspect
 * ratio, and retries with coarser sampling while decoding returns null. Pixel decodes catch
 * OutOfMemoryError, print it and yield null. saveVideoThumbnail stands apart and writes a video's
 * thumbnail to a path only when no file exists there yet.
 */
package ne.sh.chat.ui;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.provider.MediaStore;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import ne.sh.utils.nim.common.util.bitmap.SampleSizeCalculator;
import ne.sh.utils.nim.common.util.file.FileCopier;
import ne.sh.utils.nim.util.ScreenSize;

public class BitmapLoader {

    /**
     * Decodes at full size in RGB_565, two bytes per pixel with no alpha channel, and returns null
     * when decoding fails or runs out of memory.
     */
    public static Bitmap decodeStream(InputStream is) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        try {
            // A stream with mark support is rewound to its mark first, so one already read for its
            // bounds decodes from the start again. If reset fails, the IOException is printed and
            // decoding goes on from the current position.
            if (is.markSupported()) {
                is.reset(); // InputStream need to be reset before decode again
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        Bitmap bm = null;
        try {
            bm = BitmapFactory.decodeStream(is, null, options);  // add input image stream
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }

        return bm;
    }

    // 根据文件路径，按屏幕长宽并根据宽高比例调整，加载Bitmap
    public static Bitmap decodeFile(String filePath) {
        return decodeFileScaled(filePath, true);
    }


    /**
     * samplingAdaption decides whether SampleSizeCalculator.adjustSampleSize may change the
     * computed sample size; decodeFile always passes true.
     */
    public static Bitmap decodeFileScaled(String filePath, boolean samplingAdaption) {
        // 根据屏幕大小和图片大小设置缩放比例
        int[][] scaleRatio = new int[][]{
                new int[]{ScreenSize.screenWidth * 2, ScreenSize.screenHeight},
                new int[]{ScreenSize.screenWidth, ScreenSize.screenHeight * 2},
                new int[]{(int) (ScreenSize.screenWidth * 1.414), (int) (ScreenSize.screenHeight * 1.414)},
        };
        // Worked example on a 1080×1920 screen: a 6000×1000 image has width/height 6 ≥ 5 and
        // targets 2160×1920. A 1000×6000 image targets 1080×3840. A 3000×4000 image falls in
        // neither band and targets 1527×2714 once the casts truncate.
        int[] imageBounds = getFileBounds(filePath);
        int[] targetRatio = selectScaleRatio(imageBounds, scaleRatio, 5.0f);
        int bitmapWidth = imageBounds[0];
        int bitmapHeight = imageBounds[1];

        // 计算采样比例
        int sampleSize = SampleSizeCalculator.calculateSampleSize(bitmapWidth, bitmapHeight, targetRatio[0], targetRatio[1]);
        if (samplingAdaption) {
            sampleSize = SampleSizeCalculator.adjustSampleSize(sampleSize, bitmapWidth, bitmapHeight);
        }

        int decodeRetryCount = 5; // 加载Bitmap失败后重试次数
        Bitmap bitmap = decodeFileWithSampleSize(filePath, sampleSize);
        // At most five retries follow the first decode, each raising the sample size by one, so a
        // start of 2 ends at 7 before null is returned.
        while (bitmap == null && decodeRetryCount > 0) {
            // 如果加载失败，缩小图片在尝试
            sampleSize++;
            decodeRetryCount--;
            bitmap = decodeFileWithSampleSize(filePath, sampleSize);
        }
        return bitmap;
    }

    /**
     * 根据文件路径获取图片数据大小
     *
     * @param filePath
     * @return 图片数据大小，int[]{width, height}
     */
    public static int[] getFileBounds(String filePath) {
        // Only the header is read and no pixels are allocated; the size comes back through
        // outWidth and outHeight.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int width = options.outWidth;
        int height = options.outHeight;
        return new int[]{width, height};
    }

    /**
     * Same header-only read as getFileBounds, but for a packaged resource.
     */
    public static int[] getResourceBounds(Resources res, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        int width = options.outWidth;
        int height = options.outHeight;
        return new int[]{width, height};
    }

    // 按图片宽高比选择目标尺寸
    private static int[] selectScaleRatio(int[] imageBounds, int[][] targetRatios, float bestWHRatio) {

        // A zero height or width gives a ratio of 0 instead of a division by zero, which sends
        // such an image to the third target.
        float bitmapWH = imageBounds[1] == 0 ? 0 : (float) imageBounds[0] / imageBounds[1];
        float bitmapHW = imageBounds[0] == 0 ? 0 : (float) imageBounds[1] / imageBounds[0];
        int[] bestRatio;

        // One threshold serves both orientations: an image at least five times wider than tall
        // takes index 0, and one at least five times taller than wide takes index 1.
        if (bitmapWH >= bestWHRatio) {
            bestRatio = targetRatios[0];
        } else if (bitmapHW >= bestWHRatio) {
            bestRatio = targetRatios[1];
        } else {
            bestRatio = targetRatios[2];
        }

        return bestRatio;
    }

    /**
     * 根据采样比例加载图片Bitmap并复用
     *
     * @param filePath
     * @param sampleSize
     * @return
     */
    public static Bitmap decodeFileWithSampleSize(String filePath, int sampleSize) {
        // An out-of-memory error on this first decode returns null at once and skips the second
        // attempt; a plain null result is passed on to decodeFileReusing, which tries again.
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = sampleSize;
        try {
            bitmap = BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
            return null;
        }

        return decodeFileReusing(bitmap, options, filePath);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static Bitmap decodeFileReusing(Bitmap bitmap, BitmapFactory.Options options, String filePath) {
        // On API 11 and up, an inBitmap left in the options that did not become the result is
        // recycled and cleared before any further decode.
        boolean canReuseBitmapUsingBitmapFactory = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
        // API 11及以上，回收未被使用的inBitmap
        if (canReuseBitmapUsingBitmapFactory && bitmap != options.inBitmap) {
            if (options.inBitmap != null) {
                options.inBitmap.recycle();
                options.inBitmap = null;
            }
        }

        // A null first result gets exactly one more decode with the same options and sample size;
        // an out-of-memory error there is printed and null is returned.
        if (bitmap == null) {
            try {
                bitmap = BitmapFactory.decodeFile(filePath, options);
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
            }
        }

        return bitmap;
    }

    /**
     * Returns {0, 0} when the file cannot be opened; the stream is closed in finally whether or
     * not reading the bounds succeeds.
     */
    public static int[] getImageBounds(File file) {
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(file);
            return getStreamBounds(fin);
        } catch (FileNotFoundException e) {
            e.printStackTrace();

            return new int[]{0, 0};
        } finally {
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static int[] getStreamBounds(InputStream is) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, options);
        int width = options.outWidth;
        int height = options.outHeight;
        return new int[]{width, height};
    }

    /**
     * The bounds pass and the pixel pass read the same stream, so the stream is marked first and
     * reset between the two passes.
     */
    public static Bitmap decodeStreamScaled(InputStream is, int width, int height) {
        Bitmap bm = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // A stream without mark support is wrapped in a BufferedInputStream so that mark and reset
        // work; from here on the caller's stream is read through the wrapper.
        if (!is.markSupported()) {
            is = new BufferedInputStream(is);
        }
        // A limit of Integer.MAX_VALUE keeps the mark valid however many bytes the bounds pass
        // consumes.
        is.mark(Integer.MAX_VALUE);
        options.inSampleSize = calcStreamSampleSize(is, width, height);
        try {
            is.reset();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            bm = BitmapFactory.decodeStream(is, null, options);
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }

        return bm;
    }

    // 根据文件路径，按给定宽高加载图片Bitmap
    public static Bitmap decodeFileToSize(String filePath, int requiredWidth, int requiredHeight) {
        // The file is opened twice: once for its bounds inside calcFileSampleSize and once for the
        // pixel decode.
        return decodeFileWithSampleSize(filePath, calcFileSampleSize(filePath, requiredWidth, requiredHeight));
    }

    /**
     * Reading the bounds consumes bytes from the stream, so a caller that decodes afterwards must
     * rewind it, as decodeStreamScaled does.
     */
    public static int calcStreamSampleSize(InputStream is, int requiredWidth, int requiredHeight) {
        int[] imageBounds = getStreamBounds(is);
        return SampleSizeCalculator.calculateSampleSize(imageBounds[0], imageBounds[1],
                requiredWidth, requiredHeight);
    }


    public static int calcFileSampleSize(String filePath, int requiredWidth, int requiredHeight) {
        int[] imageBounds = getFileBounds(filePath);
        return SampleSizeCalculator.calculateSampleSize(imageBounds[0], imageBounds[1],
                requiredWidth, requiredHeight);
    }

    public static Bitmap decodeResourceToSize(Resources res, int resId, int requiredWidth,
            int requiredHeight) {
        // As with decodeFileToSize, the resource is read once for its bounds and again for its
        // pixels.
        return decodeResourceSampled(res, resId, calcResourceSampleSize(res, resId, requiredWidth, requiredHeight));
    }

    public static int calcResourceSampleSize(Resources res, int resId, int requiredWidth, int requiredHeight) {
        int[] imageBounds = getResourceBounds(res, resId);
        return SampleSizeCalculator.calculateSampleSize(imageBounds[0], imageBounds[1],
                requiredWidth, requiredHeight);
    }


    /**
     * Returns null when decoding fails or runs out of memory.
     */
    public static Bitmap decodeResourceSampled(Resources res, int resId, int sampleSize) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = sampleSize;
        try {
            bitmap = BitmapFactory.decodeResource(res, resId, options);
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 生成视频缩略图并保存到指定图片路径
     *
     * @param videoFilePath 视频路径
     * @param imageFilePath 缩略图保存路径
     * @return 新生成并保存：true，否则：false
     */
    public static boolean saveVideoThumbnail(String videoFilePath, String imageFilePath) {
        // Nothing is generated when a file already exists at imageFilePath, so an existing
        // thumbnail is kept and false is returned.
        if (!FileCopier.isFileExist(imageFilePath)) {
            // MINI_KIND requests the smaller of the platform's standard video thumbnails; a null
            // result, for example from an unreadable video, also leads to false.
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoFilePath, MediaStore.Video.Thumbnails.MINI_KIND);

            if (bitmap != null) {
                // 保存缩略图
                FileCopier.saveBitmap(bitmap, imageFilePath, true);
                return true;
            }
        }
        return false;
    }

}
