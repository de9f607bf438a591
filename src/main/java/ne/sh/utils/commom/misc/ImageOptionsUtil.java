package ne.sh.utils.commom.misc;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageOptionsUtil {

	/** Cached display options that show the given drawable while loading, for an empty URI and on failure. */
	public static DisplayImageOptions withPlaceholder(int drawableId) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(drawableId)
				.showImageForEmptyUri(drawableId)
				.showImageOnFail(drawableId)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}

	public static DisplayImageOptions createOptions(int drawableId) {
		return withPlaceholder(drawableId);
	}
}
