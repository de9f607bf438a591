package ne.sh.utils.commom.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;

import ne.sh.utils.commom.misc.download.DownloadController;
import ne.sh.utils.commom.misc.download.DownloadDao;
import ne.sh.utils.commom.misc.download.DownloadScheduler;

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

    /** A queued download that fails lets the next one run, and the end of the queue is still told. */
    @Test
    public void aFailedDownloadLetsTheNextQueuedOneRun() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        final int[] ended = {0};
        Handler callback = new Handler(Looper.getMainLooper(), msg -> {
            ended[0]++;
            return true;
        });
        // nothing listens on port 1, so each queued download fails
        DownloadScheduler scheduler = new DownloadScheduler(app, "http://127.0.0.1:1/app.apk", app.getCacheDir() + "/", callback);
        scheduler.start();
        scheduler.start();
        for (int i = 0; i < 100 && ended[0] == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, ended[0]);
    }

    /** A first prepare that cannot reach the server fails and stores no pieces for the task. */
    @Test
    public void aPrepareThatCannotReachTheServerStoresNoPieces() {
        Application app = RuntimeEnvironment.getApplication();
        String url = "http://127.0.0.1:1/app.apk"; // nothing listens there
        DownloadController controller = new DownloadController(url, new File(app.getCacheDir(), "app.apk").getPath(),
                3, app, new Handler(Looper.getMainLooper()), "app", "1", 0);
        assertNull(controller.prepare());
        assertTrue(DownloadDao.getInstance(app).exists(url, "1")); // true when no piece is stored
    }
}
