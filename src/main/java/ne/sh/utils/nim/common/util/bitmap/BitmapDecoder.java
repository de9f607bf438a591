/*
 * Decodes images from streams, files and resources into bitmaps with RGB_565 pixels, shrinking
 * them by an inSampleSize so that large images fit in memory. Size probes read only the image
 * bounds. The sample size then comes from SampleSizeCalculator, measured against either a caller's
 * target or a screen-based target that pickSampleRatio chooses by aspect ratio. Decode calls catch
 * OutOfMemoryError and return null, and decodeFileScaled retries with growing sample sizes while
 * the decode keeps failing.
 */
package ne.sh.utils.nim.common.util.bitmap;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import ne.sh.utils.nim.util.ScreenSize;

public class BitmapDecoder {

  //将图片流解码成图片
  public static Bitmap decodeStream(InputStream inputStream) {
    Bitmap bmp = null;
    BitmapFactory.Options options = new BitmapFactory.Options();
    // RGB_565 uses two bytes per pixel with no alpha, half the memory of ARGB_8888.
    options.inPreferredConfig = Bitmap.Config.RGB_565;
    try {
      // When the stream supports marks, this rewinds to the last mark so that bytes consumed
      // earlier, such as by a bounds probe, can be decoded again; a failed reset is only logged.
      if (inputStream.markSupported()) {
        inputStream.reset();
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    try {
      bmp = BitmapFactory.decodeStream(inputStream, null, options);
    } catch (OutOfMemoryError e) {
      e.printStackTrace();
    }
    return bmp;
  }

  public static Bitmap decodeFile(String path) {
    return decodeFileScaled(path, true);
  }

  public static Bitmap decodeFileScaled(String path, boolean isApproximateMatch) {
    // Targets are relative to the screen: double the width for very wide images, double the height
    // for very tall ones, and about 1.414 times each side otherwise.
    final int[][] scaleRatios = new int[][]{
        {ScreenSize.screenWidth * 2, ScreenSize.screenHeight},
        {ScreenSize.screenWidth, ScreenSize.screenHeight * 2},
        {(int) (ScreenSize.screenWidth * 1.414), (int) (ScreenSize.screenHeight * 1.414)},
    };

    final float ratioLimit = 5.0f;
    int[] imageSize = getImageSize(path);
    // E.g. on a 1080x1920 screen, a 6000x1000 image has width/height 6.0 ≥ 5.0, so the target is
    // 2160x1920.
    int[] bestScale = pickSampleRatio(imageSize, scaleRatios, ratioLimit);
    int width = imageSize[0];
    int height = imageSize[1];
    int sampleSize = SampleSizeCalculator.calculateSampleSize(width, height, bestScale[0], bestScale[1]);
    if (isApproximateMatch) {
      sampleSize = SampleSizeCalculator.adjustSampleSize(sampleSize, width, height);
    }

    Bitmap bitmap = decodeFileSampled(path, sampleSize);

    // retry
    int retryCount = 5;
    // Up to five more attempts follow, each with a sample size one larger, e.g. 2 then 3, 4, 5, 6,
    // 7; null is returned if all of them fail.
    while (bitmap == null && retryCount-- > 0) {
      bitmap = decodeFileSampled(path, ++sampleSize);
    }

    return bitmap;
  }

  /**
   * inJustDecodeBounds makes decodeFile fill only outWidth and outHeight without allocating
   * pixels.
   */
  public static int[] getImageSize(String path) {
          BitmapFactory.Options options = new BitmapFactory.Options();
          options.inJustDecodeBounds = true;

          BitmapFactory.decodeFile(path, options);
          return new int[]{options.outWidth,options.outHeight};
  }

  public static int[] getResourceImageSize(Resources res, int resId) {
          BitmapFactory.Options options = new BitmapFactory.Options();
          options.inJustDecodeBounds = true;

          BitmapFactory.decodeResource(res, resId, options);
          return new int[]{options.outWidth,options.outHeight};
   }

  private static int[] pickSampleRatio(int[] imgSize, int[][] scaleRatios, float ratioLimit) {
    int[] bestFitRatio;
    // A zero dimension yields ratio 0 instead of an infinite float, so such an image falls to the
    // third target.
    float ratio0 = imgSize[1] == 0 ? 0 : (float) imgSize[0] / (float) imgSize[1];
    float ratio1 = imgSize[0] == 0 ? 0 : (float) imgSize[1] / (float) imgSize[0];

    if (ratio0 >= ratioLimit) {
      bestFitRatio = scaleRatios[0];
    } else if (ratio1 >= ratioLimit) {
      bestFitRatio = scaleRatios[1];
    } else {
      bestFitRatio = scaleRatios[2];
    }

    return bestFitRatio;
  }

  public static Bitmap decodeFileSampled(String path, int sampleSize) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inPreferredConfig = Bitmap.Config.RGB_565;
    options.inSampleSize = sampleSize;

    Bitmap bitmap = null;
    try {
      bitmap = BitmapFactory.decodeFile(path, options);
    } catch (OutOfMemoryError e) {
      e.printStackTrace();
      return null;
    }

    // This also retries the decode once with the same options when the first attempt returned
    // null.
    bitmap = recycleAndDecode(bitmap, options, path);

    return bitmap;
  }

  /**
   * If the options carry an inBitmap that was not returned as the result, that bitmap is recycled
   * and cleared before any second decode attempt.
   */
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  private static Bitmap recycleAndDecode(Bitmap bitmap, BitmapFactory.Options options, String path) {
    boolean hasHoneycomb = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

    // check inBitmap (only >= Build.VERSION_CODES.HONEYCOMB)
    if (hasHoneycomb && bitmap != options.inBitmap && options.inBitmap != null) {
      options.inBitmap.recycle();
      options.inBitmap = null;
    }

    if (bitmap == null) {
      // incompatible Bitmap，reuse failed.
      try {
        bitmap = BitmapFactory.decodeFile(path, options);
      } catch (OutOfMemoryError e) {
        e.printStackTrace();
      }
    }

    return bitmap;
  }

  /**
   * Returns {0, 0} when the file cannot be opened; the stream is closed in finally on every path.
   */
  public static int[] getFileImageSize(File file) {
    InputStream isBm = null;
    try {
      isBm = new FileInputStream(file);
      return getStreamImageSize(isBm);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } finally {
      if (isBm != null)
        try {
          isBm.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
    }
    return new int[] { 0, 0 };
  }

  public static int[] getStreamImageSize(InputStream inputStream) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;

    BitmapFactory.decodeStream(inputStream, null, options);
    return new int[]{options.outWidth,options.outHeight};
  }


  //按指定宽高将图片文件解码成图片
  public static Bitmap decodeFileForSize(String path, int defaultWidth, int defaultHeight) {
    int sampleSize = computeSampleSize(path, defaultWidth, defaultHeight);
    return decodeFileSampled(path, sampleSize);
  }

  public static int computeSampleSize(String path, int targetWidth, int targetHeight) {
    int[] imageSize = getImageSize(path);
    return SampleSizeCalculator.calculateSampleSize(imageSize[0], imageSize[1], targetWidth, targetHeight);
  }


  //将图片资源解码成图片
  public static Bitmap decodeResourceForSize(Resources resources, int id, int defaultWidth, int defaultHeight) {
    // Same two-pass scheme as decodeFileForSize: probe the resource bounds, derive the sample
    // size, then decode.
    int sampleSize = computeResourceSampleSize(resources,id, defaultWidth, defaultHeight);
    return decodeResource(resources,id,sampleSize);
  }

  public static int computeResourceSampleSize(Resources resources, int resourceId, int targetWidth, int targetHeight) {
    int[] imageSize = getResourceImageSize(resources,resourceId);
    return SampleSizeCalculator.calculateSampleSize(imageSize[0], imageSize[1], targetWidth, targetHeight);
  }

  /**
   * Unlike decodeFileSampled, an OutOfMemoryError or a failed decode here is not retried and
   * yields null.
   */
  public static Bitmap decodeResource(Resources resources, int resourceId, int sampleSize) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inPreferredConfig = Bitmap.Config.RGB_565;
    options.inSampleSize = sampleSize;

    Bitmap bitmap = null;
    try {
      bitmap = BitmapFactory.decodeResource(resources,resourceId,options);
    } catch (OutOfMemoryError e) {
      e.printStackTrace();
      return null;
    }
    return bitmap;
  }


}
