package ne.sh.utils.nim.common.util.bitmap;

/**
 * Text of an upload's progress on a picture.
 */
public class ProgressTextFormatter {

	public static class ProgressFormatter {

		/** A fraction from 0 to 1 as a whole percentage: 0.456 gives 45%. */
		public static String format(float progress) {
			return (int) (progress * 100) + "%";
		}
	}
}
