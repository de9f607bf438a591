package ne.sh.utils.nim.common.util.bitmap;

/**
 * Sample sizes for decoding an image no larger than a target box.
 */
public class SampleSizeCalculator {

	/** Decoded pictures stay under this many bytes (ARGB_8888). */
	private static final long MAX_DECODE_BYTES = 16L * 1024 * 1024;

	/**
	 * The smallest sample size at which the image fits the target box, at least 1. For example a
	 * 4000x3000 image and a 1000x1000 box give 4.
	 */
	public static int calculateSampleSize(int width, int height, int targetWidth, int targetHeight) {
		int sampleSize = 1;
		if (width > 0 && height > 0 && targetWidth > 0 && targetHeight > 0) {
			int byWidth = (width + targetWidth - 1) / targetWidth;
			int byHeight = (height + targetHeight - 1) / targetHeight;
			sampleSize = Math.max(1, Math.max(byWidth, byHeight));
		}
		return sampleSize;
	}

	/** Raises the sample size until the decoded picture stays under the memory bound. */
	public static int adjustSampleSize(int sampleSize, int width, int height) {
		int size = Math.max(1, sampleSize);
		while ((long) (width / size) * (height / size) * 4 > MAX_DECODE_BYTES) {
			size++;
		}
		return size;
	}
}
