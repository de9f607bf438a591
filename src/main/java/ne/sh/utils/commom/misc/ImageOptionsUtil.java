package ne.sh.utils.commom.misc;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Image loader options that cache in memory and on disk and show one picture while loading, on
 * failure and for an empty address.
 */
public class ImageOptionsUtil {

	public static DisplayImageOptions createOptions(int placeholderResId) {
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageOnLoading(placeholderResId)
				.showImageOnFail(placeholderResId)
				.showImageForEmptyUri(placeholderResId)
				.build();
	}

	public static DisplayImageOptions withPlaceholder(int placeholderResId) {
		return createOptions(placeholderResId);
	}
}
