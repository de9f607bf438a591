package app.utils.commom.imagegetter;

/**
 * 图集所需全局变量&常量
 */
public class ImageGetterConstants {

    // debug test log
    public static final String LIBRARY_NAME = "AsyncImageGetterLibrary";

    // directory names
    public static final String TEMP_DIR_NAME = "AsyncImageGetterTemp";

    // the timeout while trying to connect (5 seconds)
    protected static final int CONNECT_TIMEOUT_MS = 5000;

    // the timeout while reading data (5 seconds)
    protected static final int READ_TIMEOUT_MS = 5000;
}
