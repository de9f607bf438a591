/*
 * Shows one image chat message full screen, with zoom, download progress and saving to the device.
 * onCreate reads the message from the intent, builds the views, then registers messageObserver for
 * message status changes; onDestroy unregisters it. initViews picks one display path: a local path
 * from the local extension, an already downloaded attachment, a thumbnail plus a "view original"
 * button when the remote extension marks the image "hd", or an immediate download. GIFs are drawn
 * by Glide into gifView; other images are decoded to screen width into the zoomable imageView, and
 * only one of the two views is visible at a time.
 */
package ne.sh.chat.activity;

import com.netease.meetingstoneapp.R;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.nos.model.NosThumbParam;
import com.netease.nimlib.sdk.nos.util.NosThumbImageUtil;

import ne.sh.chat.showbigImageHelper.TActionBarActivity;
import ne.sh.chat.ui.dialog.ActionMenuDialog;
import ne.sh.chat.ui.BitmapLoader;
import ne.sh.chat.util.HosRegistry;
import ne.sh.pickimagelibrary.ui.imageview.ZoomImageView;
import ne.sh.pickimagelibrary.ui.imageview.ImageGestureListener;
import ne.sh.utils.commom.misc.BitmapUtil2;
import ne.sh.utils.commom.misc.MimeUtil;
import ne.sh.utils.nim.common.util.bitmap.BitmapHelper;
import ne.sh.utils.nim.common.util.file.FileCopier;
import ne.sh.utils.nim.common.util.file.FileUtil;
import ne.sh.utils.nim.util.ScreenSize;
import ne.sh.utils.nim.util.storage.StorageDirs;

/**
 * 查看图片（全屏预览）
 */
public class WatchMessagePictureActivity extends TActionBarActivity {

    // 传入参数
    private static final String INTENT_EXTRA_KEY = "INTENT_EXTRA_IMAGE";

    // 组件
    private ZoomImageView imageView;
    /**
     * Plain view used only for GIFs, since those are loaded by Glide instead of being decoded into
     * a single bitmap.
     */
    private ImageView gifView;
    private TextView originalButton;
    protected ActionMenuDialog actionSheet;
    /**
     * Looked up by the resource name "load" at runtime rather than through an R.id constant.
     */
    private View loadingView;

    // 数据
    private IMMessage message;
    private ActionBar actionBar;
    /**
     * Last bitmap decoded for the zoom view; it is recycled in onDestroy.
     */
    private Bitmap bitmap;
    private Handler handler;
    /**
     * Cleared after the first successful download event, so the observer shows the downloaded
     * image only once.
     */
    boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this from a non-activity context; the message
     * travels as a serializable extra that readIntent reads back.
     */
    public static void start(Context context, IMMessage msg) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(INTENT_EXTRA_KEY, msg);
        intent.setClass(context, WatchMessagePictureActivity.class);
        context.startActivity(intent);
    }

    // 下载观察者
    private Observer<IMMessage> messageObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage msg) {
            // The observer gets status changes for every message, so isTheSame limits it to the
            // one shown, and isDestroyedCompatible keeps it from touching views after destruction.
            if (msg.isTheSame(message) && !isDestroyedCompatible()) {
                // A transferred status alone is not enough; isDownloaded also requires a non-empty
                // local path.
                if (msg.getAttachStatus() == AttachStatusEnum.transferred && isDownloaded(msg) && isEnabled()) {
                    setEnabled(false);
                    showDownloaded(msg);
                } else if (msg.getAttachStatus() == AttachStatusEnum.fail) {
                    // Any failed transfer of this message replaces the picture with the not-found
                    // image and shows a toast.
                    showDownloadFailed();
                }
            }
        }
    };

    // ////// 生命周期方法 /////////////////////////////////////////////////////////////////////////

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initViews, which reads message to choose what to display.
        readIntent();
        setContentView(R.layout.watch_picture);
        initViews();
        this.handler = new Handler();
        // Registered only after the views exist, because the observer's callbacks update them.
        observeStatus(true);
    }

    @Override
    protected void onDestroy() {
        // Unregistering needs the same observer instance, so this has to happen before the field
        // is nulled.
        observeStatus(false);
        BitmapUtil2.recycleBitmap(bitmap);
        messageObserver = null;
        super.onDestroy();
    }

    // ////// 初始化方法 /////////////////////////////////////////////////////////////////////////

    private void readIntent() {
        // 从intent中获取参数
        message = (IMMessage) getIntent().getSerializableExtra(INTENT_EXTRA_KEY);
    }

    private void initViews() {
        actionSheet = new ActionMenuDialog(this);
        loadingView = findViewById(getResources().getIdentifier("load", "id", getPackageName()));
        originalButton = (TextView) findViewById(R.id.watchOri);
        imageView = (ZoomImageView) findViewById(R.id.watch_image_view);
        gifView = (ImageView) findViewById(R.id.watch_image_view_gif);
        // A tap on the GIF view closes the screen, like a single tap on the zoom view.
        gifView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        gifView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                actionSheet.clear();
                String saveToDevice = getString(R.string.save_to_device);
                actionSheet.addItem(saveToDevice, R.color.context_text_color_pressed, new ActionMenuDialog.ActionItemCallback() {
                    @Override
                    public void onAction() {
                        // Passing true saves with a GIF extension and MIME type.
                        saveToDevice(true);
                    }
                });
                actionSheet.show();
                return true;
            }
        });
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        // The checks below run in priority order, so a localPath in the local extension is shown
        // even if the attachment was never downloaded.
        setupGestures(imageView);
        // 本地扩展中带有图片路径时直接显示
        if (message.getLocalExtension() != null
                && message.getLocalExtension().containsKey("localPath")
                && message.getLocalExtension().get("localPath") != null) {
            hideOriginalButton();
            showImagePath(message.getLocalExtension().get("localPath").toString());
        } else if (isDownloaded(message)) {
            showMessageImage(message);
            hideOriginalButton();
        } else if (isOriginalHd(message)) {
            showThumbnail();
            showOriginalButton();
        } else {
            loadOriginal();
            hideOriginalButton();
        }
    }

    private void showOriginalButton() {
        originalButton.setVisibility(View.VISIBLE);
        // The label shows the attachment's byte size formatted by FileUtil, so the user sees the
        // download cost before tapping.
        originalButton.setText("查看原图(" + FileUtil.formatFileSize(((ImageAttachment) message.getAttachment()).getSize()) + ")");
        originalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideOriginalButton();
                loadOriginal();
            }
        });
    }

    private void hideOriginalButton() {
        originalButton.setVisibility(View.GONE);
    }

    /**
     * True only when the remote extension has "isOrig" equal to "hd"; a missing map, missing key
     * or null value all give false.
     */
    private boolean isOriginalHd(IMMessage msg) {
        if (msg.getRemoteExtension() != null
                && msg.getRemoteExtension().containsKey("isOrig")
                && msg.getRemoteExtension().get("isOrig") != null
                && msg.getRemoteExtension().get("isOrig").equals("hd")) {
            return true;
        }
        return false;
    }

    /**
     * Shows the file at once if it is already on disk; otherwise it shows the thumbnail and
     * spinner, and the result arrives later through messageObserver.
     */
    private void loadOriginal() {
        if (isDownloaded(message)) {
            showDownloaded(message);
        } else {
            startDownload(message);
            // 开始下载
            NIMClient.getService(MsgService.class).downloadAttachment(message, false);
        }
    }

    private boolean isDownloaded(IMMessage msg) {
        // Requires both the transferred status and a non-empty local path.
        return msg.getAttachStatus() == AttachStatusEnum.transferred && !TextUtils.isEmpty(((ImageAttachment) msg.getAttachment()).getPath());
    }

    private void showThumbnail() {
        String thumb = ((ImageAttachment) message.getAttachment()).getThumbPath();
        String path = ((ImageAttachment) message.getAttachment()).getPath();
        // The GIF branch also needs a non-null original path; otherwise a GIF thumbnail is decoded
        // as a still image.
        if (thumb != null && MimeUtil.getMimeType(thumb) != null && MimeUtil.getMimeType(thumb).contains("gif") && path != null) {
            gifView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            Glide.with(getActivity())
                    .load(thumb)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.default_img)
                    .error(R.drawable.default_img_failed)
                    .into(gifView);
        } else {
            gifView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(thumb)) {
                int[] bounds = BitmapLoader.getFileBounds(thumb); // 宽高
                // Bounds are width then height; the image is scaled to screen width keeping its
                // aspect ratio, e.g. a 400x300 thumbnail on a 1080-wide screen becomes 1080x810,
                // and a zero width gives height 0 instead of dividing by zero.
                bitmap = BitmapUtil2.scaleBitmap(BitmapLoader.decodeFileWithSampleSize(thumb, 1), ScreenSize.screenWidth, bounds[0] == 0 ? 0 : bounds[1] * ScreenSize.screenWidth / bounds[0]);
                bitmap = BitmapHelper.adjustBitmap(thumb, bitmap);
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                    return;
                }
            }
            // Reached when the thumbnail path is empty or decoding returned null.
            imageView.setImageBitmap(BitmapHelper.decodeResource(defaultImageRes()));
        }
    }

    private void showMessageImage(IMMessage message) {
        showImagePath(((ImageAttachment) message.getAttachment()).getPath());
    }

    private void showImagePath(String path) {
        // GIF detection relies on the MIME type derived from the path; anything else is decoded as
        // a still image.
        if (path != null && MimeUtil.getMimeType(path) != null && MimeUtil.getMimeType(path).contains("gif")) {
            gifView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            Glide.with(getActivity())
                    .load(path)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.default_img)
                    .error(R.drawable.default_img_failed)
                    .into(gifView);
        } else {
            gifView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(path)) {
                // An empty path shows the default image, while a failed decode below shows the
                // not-found image instead.
                imageView.setImageBitmap(BitmapHelper.decodeResource(defaultImageRes()));
            } else {
                int[] bounds = BitmapLoader.getFileBounds(path); // 宽高
                // Same screen-width scaling as in showThumbnail.
                bitmap = BitmapUtil2.scaleBitmap(BitmapLoader.decodeFileWithSampleSize(path, 1), ScreenSize.screenWidth, bounds[0] == 0 ? 0 : bounds[1] * ScreenSize.screenWidth / bounds[0]);
                bitmap = BitmapHelper.adjustBitmap(path, bitmap);
                if (bitmap == null) {
                    imageView.setImageBitmap(BitmapHelper.decodeResource(notFoundImageRes()));
                } else {
                    imageView.setImageBitmap(bitmap);
                }
            }

        }
    }

    private int defaultImageRes() {
        return R.drawable.default_img;
    }

    private int notFoundImageRes() {
        return R.drawable.qr_code_no_found;
    }

    // ///////////// 下载观察者 /////////////////////////

    private void observeStatus(boolean register) {
        // True registers and false unregisters the same observer instance.
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(messageObserver, register);
    }

    private void startDownload(IMMessage msg) {
        // The message uuid is added to HosRegistry.hosIds before the download is requested.
        HosRegistry.hosIds.add(msg.getUuid());
        showThumbnail();
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Called both directly and from the observer, so it hides the spinner before showing the
     * image.
     */
    private void showDownloaded(IMMessage msg) {
        loadingView.setVisibility(View.GONE);
        showMessageImage(msg);
    }

    private void showDownloadFailed() {
        loadingView.setVisibility(View.GONE);
        // Only the zoom view is updated; if the GIF view is showing, this image stays hidden.
        imageView.setImageBitmap(BitmapHelper.decodeResource(notFoundImageRes()));
        Toast.makeText(this, R.string.download_picture_fail, Toast.LENGTH_LONG).show();
    }

    // ///// 动作菜单 ///////////////////////////////////////////

    protected void setupGestures(ZoomImageView imageView) {
        // Single tap and the dismiss gesture both close the screen; long press toggles the action
        // menu.
        imageView.setImageGestureListener(new ImageGestureListener() {
            @Override
            public void onSingleTap() {
                exit();
            }

            @Override
            public void onLongPress() {
                showActionMenu();
            }

            @Override
            public void onDismissGesture() {
                finish();
            }
        });
    }

    protected void exit() {
        finish();
    }

    protected void showActionMenu() {
        // A second long press closes a menu that is already open.
        if (actionSheet.isShowing()) {
            actionSheet.dismiss();
        } else {
            actionSheet.clear();
            // The menu appears only when a thumbnail exists, and the save item only when the
            // original file exists, so the menu can open with no items.
            if (!TextUtils.isEmpty(((ImageAttachment) message.getAttachment()).getThumbPath())) {
                if (!TextUtils.isEmpty(((ImageAttachment) message.getAttachment()).getPath())) {
                    String saveToDevice = getString(R.string.save_to_device);
                    actionSheet.addItem(saveToDevice, R.color.context_text_color_pressed, new ActionMenuDialog.ActionItemCallback() {
                        @Override
                        public void onAction() {
                            saveToDevice(false);
                        }
                    });
                }
                actionSheet.show();
            }
        }
    }

    /**
     * 保存到本地
     * [存储目录 - 图片]中显示
     */
    public void saveToDevice(boolean isSave) {
        // Does nothing when the original has not been downloaded, since there is no file to copy.
        ImageAttachment attachment = (ImageAttachment) message.getAttachment();
        String path = attachment.getPath();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        String fileName = null;
        // An empty extension or one starting with "hd" is replaced: "abc" with extension "hd"
        // becomes "abc.gif" here and "abc.jpg" below, while "png" keeps "abc.png".
        if (isSave) {// gif图片的处理方式，以后有新的类型再处理
            fileName = attachment.getFileName() + "." +
                    (TextUtils.isEmpty(attachment.getExtension()) || (attachment.getExtension().toString().indexOf("hd") == 0) ? "gif"
                            : attachment.getExtension());
        } else {
            fileName = attachment.getFileName() + "." +
                    (TextUtils.isEmpty(attachment.getExtension()) || (attachment.getExtension().toString().indexOf("hd") == 0) ? "jpg"
                            : attachment.getExtension());
        }

        String toPath = StorageDirs.getImageDirectory() + fileName;
        // The copy result is compared with -1 to detect failure; the target is the image directory
        // plus the built file name.
        if (FileCopier.copyFile(path, toPath) != -1) {
            try {
                // Inserting the path into MediaStore makes the copied file visible to gallery
                // apps; the MIME type follows isSave, not the file's extension.
                ContentValues values = new ContentValues(2);
                if (isSave) {// gif图片的处理方式，以后有新的类型再处理
                    values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/gif");
                } else {
                    values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
                }
                values.put(MediaStore.Images.ImageColumns.DATA, toPath);
                getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                Toast.makeText(this, getString(R.string.picture_save_to), Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                // If the MediaStore insert throws, the failure toast is shown even though the file
                // copy succeeded.
                Toast.makeText(this, getString(R.string.picture_save_fail), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.picture_save_fail), Toast.LENGTH_LONG).show();
        }
    }

    private static String makeThumbUrl(String urlString, int target) {
        // A positive target gives a square crop-thumbnail URL of target by target; zero or less
        // returns the URL unchanged.
        return (target > 0 ? NosThumbImageUtil.makeImageThumbUrl(urlString, NosThumbParam.ThumbType.Crop, target, target) : urlString);
    }
}
