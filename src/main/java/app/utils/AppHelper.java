/*
 * Holds process-wide static state (a Context plus key and secret strings) and sets up a group of
 * helper utilities and the shared image loader from one Context. initWithKeys runs initSdks first
 * and only then stores the two strings. initSdks passes the same context to every helper's init
 * and ends with initImageLoader, which configures the loader at most once.
 */
package app.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import ne.sh.utils.commom.misc.PrefsUtil;
import ne.sh.utils.commom.misc.ScreenUtil;
import ne.sh.utils.commom.util.Util_Save;
import ne.sh.utils.commom.util.ViewUtil;
import ne.sh.utils.nim.common.util.setup.ContextSetup;
import ne.sh.utils.nim.util.ScreenSize;
import ne.sh.utils.nim.util.storage.StorageDirs;
import app.utils.network.SslImageDownloader;

public class AppHelper {

    public static String appKey = "";
    public static String appSecret = "";

    /**
     * Stays null until setContext or initSdks runs, so getContext returns null before either call.
     */
    private static Context appContext = null;

    public static Context getContext() {
        return appContext;
    }

    public static void setContext(Context context) {
        // Keeps the application-level context, not the one passed in, so an Activity given here is
        // not the object stored.
        AppHelper.appContext = context.getApplicationContext();
    }

    public static void initSdks(Context context) {
        // Unlike setContext, this stores the given context as is.
        appContext = context;
        PrefsUtil.init(context);
        ScreenSize.init(context);
        ScreenUtil.init(context);
        Util_Save.init(context);
        ViewUtil.init(context);
        StorageDirs.init(context, null);
        ContextSetup.init(context);
        initImageLoader(context);

    }

    public static void initWithKeys(Context context, String appKey, String appSecret) {
        initSdks(context);
        AppHelper.appKey = appKey;
        AppHelper.appSecret = appSecret;
    }


    /**
     * 初始化 UniversalImageLoader
     */
    public static void initImageLoader(Context context) {


        // The loader is a singleton configured once, so later calls skip building a configuration
        // and the first one stays in effect.
        if (!ImageLoader.getInstance().isInited()) {
            // LIFO order starts the most recently queued image first, MD5 names key disk cache
            // files by URI, and all downloads go through SslImageDownloader.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                    .threadPriority(4)
                    .denyCacheImageMultipleSizesInMemory()
                    .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .imageDownloader(new SslImageDownloader(context))
                    .build();
            ImageLoader.getInstance().init(config);
        }
    }


}
