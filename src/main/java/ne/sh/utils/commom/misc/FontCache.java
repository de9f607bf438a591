package ne.sh.utils.commom.misc;

import android.content.res.AssetManager;
import android.graphics.Typeface;

/**
 * The app's typeface, loaded once from the assets at start. Until then, and when the font file
 * can't be read, it is the default typeface.
 */
public class FontCache {

	private static FontCache instance;
	private Typeface typeface = Typeface.DEFAULT;

	public static synchronized FontCache getInstance() {
		if (instance == null) {
			instance = new FontCache();
		}
		return instance;
	}

	public void loadFromAsset(AssetManager assets, String path) {
		try {
			typeface = Typeface.createFromAsset(assets, path);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	public Typeface getTypeface() {
		return typeface;
	}
}
