/*
 * Sets up the process when the app starts. onCreate stores this object in a static field so
 * getInstance can reach it, then configures the shared image loader and hands IM startup to
 * ImManager. getInstance returns null until onCreate has run. initImageLoader is static and checks
 * isInited, so it can be called again without reconfiguring a loader that is already running.
 */
package ne.sh.chat.app;

import android.app.Application;
import android.content.Context;
import android.view.animation.Animation;

import com.netease.nimlib.sdk.SDKOptions;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ChatApplication extends Application {
	private static ChatApplication instance;
	public static Animation animation;

	public static ChatApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the init calls, so getInstance returns this object for the rest of the
		// process.
		instance = this;
		initCore();
		ChatApplication.initImageLoader(getApplicationContext());

		// init the im
		ImManager.getInstance().init(getApplicationContext());
	}

	private void initCore() {
	}

	public static void initImageLoader(Context context) {
		// Later calls do nothing, even from other entry points, because the loader keeps the first
		// configuration it receives.
		if (!ImageLoader.getInstance().isInited()) {
			// A configuration is built and applied only when the loader is not initialised yet.
			// Queued tasks are processed LIFO.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
					.threadPriority(3)
					.denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO)
					.build();
			ImageLoader.getInstance().init(config);
		}
	}

	// 终止app的时候触发
	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	private SDKOptions createSdkOptions() {
		return new SDKOptions();
	}

}
