/*
 * Runs NosUploader uploads and records each listener answer as text in heard. Answers arrive
 * through the main looper, so waitFor sleeps and idles the looper until the expected number of
 * answers is in. A successful upload must leave the file's bytes at nos/avatars/head.jpg under the
 * files dir. An empty token must be answered as failure 403, even on an uploader that has already
 * succeeded.
 */
package ne.sh.utils.commom.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.netease.cloud.nos.android.core.CallRet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

// The personal centre uploads a new avatar picture to object storage through NosUploader.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NosUploaderTest {

    /**
     * Holds each answer in arrival order, such as "success 200". The progress and context
     * callbacks add nothing.
     */
    private final List<String> heard = new ArrayList<String>();

    private void upload(String token, File file) throws Exception {
        // The call uses offset 0 and HTTP mode and returns before the answer arrives, so the
        // helper then waits for one answer.
        uploader().upload(token, file, "head.jpg", 0, NosUploader.MODE_HTTP);
        waitFor(1);
    }

    private NosUploader uploader() {
        Application app = RuntimeEnvironment.getApplication();
        return new NosUploader(app, "avatars", new NosUploader.UploadListener() {
            public void onUploadContextCreate(Object context, String uploadId, String newUploadContext) {
            }

            public void onSuccess(CallRet ret) {
                heard.add("success " + ret.getHttpCode());
            }

            public void onProcess(Object context, long current, long total) {
            }

            public void onFailure(CallRet ret) {
                heard.add("failure " + ret.getHttpCode());
            }

            public void onCanceled(CallRet ret) {
                heard.add("cancelled");
            }
        });
    }

    private void waitFor(int answers) throws Exception {
        // Runs at most 250 rounds of 20 ms, about 5 seconds, and stops early once heard holds the
        // wanted count. If time runs out, the test's own assertion shows what was heard.
        for (int i = 0; i < 250 && heard.size() < answers; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void uploadsThePictureUnderItsObjectName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File picture = new File(app.getCacheDir(), "head.jpg");
        byte[] bytes = {1, 2, 3, 4, 5};
        Files.write(picture.toPath(), bytes);
        upload("token", picture);
        assertEquals("[success 200]", heard.toString());
        assertArrayEquals(bytes, Files.readAllBytes(new File(app.getFilesDir(), "nos/avatars/head.jpg").toPath()));
    }

    @Test
    public void aSecondUploadStillHearsItsFailureAfterTheFirstSucceeds() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.jpg");
        Files.write(picture.toPath(), new byte[] {1});
        NosUploader uploader = uploader();
        uploader.upload("token", picture, "head.jpg", 0, NosUploader.MODE_HTTP);
        // Joins the worker thread named nos-upload, so the first answer is already queued on the
        // main looper before the second upload starts.
        for (Thread upload : Thread.getAllStackTraces().keySet()) {
            if ("nos-upload".equals(upload.getName())) {
                upload.join(); // its answer now waits on the main looper
            }
        }
        // The same uploader with an empty token must still report to this listener, adding failure
        // 403 after the earlier success.
        uploader.upload("", picture, "head.jpg", 0, NosUploader.MODE_HTTP);
        waitFor(2);
        assertEquals("[success 200, failure 403]", heard.toString());
    }

    @Test
    public void anUploadWithoutTokenFails() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.jpg");
        Files.write(picture.toPath(), new byte[] {1});
        upload("", picture);
        assertEquals("[failure 403]", heard.toString());
    }
}
