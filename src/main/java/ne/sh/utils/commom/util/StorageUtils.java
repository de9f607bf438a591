package ne.sh.utils.commom.util;

import android.os.Environment;

/**
 * The external storage: its root folder and whether it is there to write to.
 */
public class StorageUtils {

    public static final String SDCARD_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";

    public static boolean isSDCardPresent() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
