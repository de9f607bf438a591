package ne.sh.utils.commom.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;

// The version check hands a new version's package to Util_DownLoad, which downloads it to external storage.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class Util_DownLoadTest {

    @Test
    public void downloadsTheNewVersionToExternalStorage() {
        Application app = RuntimeEnvironment.getApplication();
        new Util_DownLoad(app, "新版本", "http://localhost/app.apk", "app.apk").startDownload();

        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        assertEquals("http://localhost/app.apk", request.getUri().toString());
        assertEquals(new File(StorageUtils.SDCARD_ROOT, "app.apk").getAbsolutePath(), request.getDestination().getPath());
        assertEquals("application/vnd.android.package-archive", request.getMimeType());
    }
}
