/*
 * Each test opens the share dialog for one fixed ShareContent, taps a grid item by its label, and
 * then checks what Robolectric recorded: started activities, broadcasts, the clipboard and the
 * latest toast. The callback methods and the dismiss action all append to one list, so the order
 * of its entries shows which ran first. The two email tests call the platform classes directly
 * with a picture path in the cache folder and read the mail intent that was started.
 */
package netease.ssapp.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.netease.resourcelib.Constant;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ne.sh.utils.commom.misc.ScreenUtil;
import netease.ssapp.share.listener.ShareCallback;
import netease.ssapp.share.model.ShareContent;
import netease.ssapp.share.platform.EmailShare;
import netease.ssapp.share.platform.EmailSharePlatform;
import netease.ssapp.share.shareEntitiy.ShareEntity;
import netease.ssapp.share.ui.ShareGridInfoEntity;
import netease.ssapp.share.ui.dialog.ShareDialogLauncher;
import netease.ssapp.share.util.BitmapBlurUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

// The share dialog as ShareActivity and the guide web view open it: a tap goes through
// ShareItemClickListener to a platform (stand-ins in stubs/) and tells the caller's callback.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareDialogTest {
    private Activity activity;
    private ShareContent content;
    /**
     * Records, in order, each callback method and the dismiss action that ran.
     */
    private final List<String> told = new ArrayList<>();

    @Before
    public void openDialog() {
        // Set first so every test opens the dialog under the same current game.
        Constant.setCurrentGame(Constant.AppTagEume.WOW);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScreenUtil.init(activity); // as BaseApplication does through AppHelper.initSdks
        content = new ShareContent();
        content.title = "Mythic+";
        content.summary = "best run";
        content.targetUrl = "http://127.0.0.1/share/run/7";
        // The launcher takes the content, the dismiss action and a callback with one method for
        // each item these tests tap.
        ShareDialogLauncher.show(activity, content, () -> told.add("dismissed"), new ShareCallback() {
            @Override public void onQq() { told.add("qq"); }
            @Override public void onSaveLocal() { told.add("save"); }
            @Override public void onCopyLink() { told.add("copy"); }
        });
    }

    /**
     * Finds the item by its displayed name rather than by position, clicks it, and expects the
     * popup to close on the click; the looper is then idled so work posted by the click, such as
     * the toast, has run before the test checks.
     */
    private void tap(String label) {
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        GridView grid = popup.getContentView().findViewById(R.id.gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (label.equals(((ShareGridInfoEntity) grid.getAdapter().getItem(i)).getName())) {
                // performItemClick with position i and id i fires the grid's item listener the way
                // a tap would.
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                assertFalse(popup.isShowing());
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // A missing label fails the test and names that label.
        throw new AssertionError("no item " + label);
    }

    @Test
    public void linkToQqGoesToTheStandInWhichAnswersTheCallback() {
        tap("QQ");
        // qq comes before dismissed, so the callback runs before the dismiss action.
        assertEquals(List.of("qq", "dismissed"), told);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The started activity is a chooser, and the send intent it wraps is its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the summary, one space, then the target URL.
        assertEquals("best run http://127.0.0.1/share/run/7", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveLocalWritesTheImageAndAsksForAMediaScan() {
        // External storage is marked as mounted before the tap so that saving can write the file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        content.imageBitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        tap("保存到本地");
        assertEquals("save", told.get(0));
        // The first broadcast is the media scan; its data path must be an existing file under
        // BitmapBlurUtil.imageDir.
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertTrue(new File(scan.getData().getPath()).isFile());
        assertTrue(scan.getData().getPath().startsWith(BitmapBlurUtil.imageDir));
        assertEquals("分享内容已保存到相册", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copyLinkPutsTheUrlOnTheClipboard() {
        tap("复制链接");
        assertEquals("copy", told.get(0));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(content.targetUrl, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void saveLocalWithoutAnImageCopiesTheLinkInstead() {
        // openDialog sets no imageBitmap, so this tap takes the fallback of copying the link, and
        // no scan broadcast is sent.
        tap("保存到本地");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(content.targetUrl, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(shadowOf(activity.getApplication()).getBroadcastIntents().isEmpty());
    }

    /** A mail of a picture saved as a file carries that file as its stream, a Uri as mail apps read it. */
    @Test
    public void emailAttachesThePictureFileAsAUri() {
        content.imageBitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // imageLocalUrl is a plain file path; the expected stream is the file Uri built from that
        // same path.
        content.imageLocalUrl = new File(activity.getCacheDir(), "run.png").getPath();
        new EmailShare(activity, content).share();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.fromFile(new File(content.imageLocalUrl)), mail.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** The image share window mails a picture saved as a file the same way, as a stream Uri. */
    @Test
    public void panelEmailAttachesThePictureFileAsAUri() {
        ShareEntity entity = new ShareEntity();
        entity.shareBitmapRaw = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // The panel takes the path through shareBitmapPath, and the expected stream is again the
        // file Uri of that path.
        entity.shareBitmapPath = new File(activity.getCacheDir(), "pk.png").getPath();
        new EmailSharePlatform(activity, entity).send();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.fromFile(new File(entity.shareBitmapPath)), mail.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
