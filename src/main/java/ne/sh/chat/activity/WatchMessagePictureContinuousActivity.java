/*
 * Shows a swipeable full-screen gallery of image messages, opening at the page whose uuid matches
 * the message passed to start(). initPages reads both extras and pre-inflates one page view per
 * message, so messages, pageViews and loadedFlags share the same index, which is also the pager
 * position. Each time the pager attaches a page, showPageImage picks one of four sources: a local
 * path, a downloaded attachment, a thumbnail with an "original" button, or a fresh download.
 * messageObserver is registered in onCreate and unregistered in onDestroy, and it redraws a page
 * when its attachment download finishes or fails. currentBitmap holds only the bitmap decoded most
 * recently, whichever page that came from.
 */
package ne.sh.chat.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.ArrayList;

import ne.sh.resources.R;
import ne.sh.chat.showbigImageHelper.TActionBarActivity;
import ne.sh.chat.ui.BitmapLoader;
import ne.sh.chat.ui.dialog.ActionMenuDialog;
import ne.sh.chat.util.HosRegistry;
import ne.sh.pickimagelibrary.ui.imageview.ImageGestureListener;
import ne.sh.pickimagelibrary.ui.imageview.MultiTouchZoomableImageView;
import ne.sh.pickimagelibrary.ui.imageview.ZoomImageView;
import ne.sh.utils.commom.misc.BitmapUtil2;
import ne.sh.utils.commom.misc.MimeUtil;
import ne.sh.utils.nim.common.util.bitmap.BitmapHelper;
import ne.sh.utils.nim.common.util.file.FileCopier;
import ne.sh.utils.nim.common.util.file.FileUtil;
import ne.sh.utils.nim.util.ScreenSize;
import ne.sh.utils.nim.util.storage.StorageDirs;

public class WatchMessagePictureContinuousActivity extends TActionBarActivity {
    /**
     * Keys shared by start() and initPages; both sides must use the same strings or the extras
     * come back null.
     */
    private static final String EXTRA_IMAGES_KEY = "INTENT_EXTRA_IMAGES";
    private static final String EXTRA_IMMESSAGE_KEY = "INTENT_IMMESSAGE";
    private ArrayList<IMMessage> messages;
    private ArrayList<View> pageViews;
    private ViewPager viewPager;
    private ActionBar actionBar;
    private IMMessage targetMessage;
    private int currentIndex;
    /**
     * Overwritten by every decode in showThumbnail and showImageFile, so only the last page
     * decoded is recycled in onDestroy.
     */
    private Bitmap currentBitmap;
    /**
     * One "true"/"false" entry per message, all "true" at start; handleStatus draws a finished
     * download only while the entry is "true" and then sets it to "false", so repeated transferred
     * events for one message redraw it once.
     */
    private ArrayList<String> loadedFlags =new ArrayList<String>();

    /**
     * Returns true only when the entry reads "true"; an index outside 0..size-1, for example -1 or
     * size, gives false.
     */
    public boolean isPageLoaded(int index) {
        if (index > loadedFlags.size()-1||index<0) {
            return false;
        } else {
            if (loadedFlags.get(currentIndex) != null) {
                return loadedFlags.get(index).equals("true");
            } else {
                return false;
            }
        }
    }

    /**
     * An out-of-range index is silently ignored, so callers need not check bounds first.
     */
    public void setPageLoaded(boolean b,int index) {
        if (index > loadedFlags.size()-1||index < 0) {

        } else {
            if (b) {
                loadedFlags.set(index, "true");
            } else {
                loadedFlags.set(index, "false");
            }
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context launch this screen. If imMessage's uuid
     * matches no entry in images, currentIndex stays 0 and the gallery opens on the first page.
     */
    public static void start(Context context, ArrayList<IMMessage> images, IMMessage imMessage) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_IMAGES_KEY, images);
        intent.putExtra(EXTRA_IMMESSAGE_KEY, imMessage);
        intent.setClass(context, WatchMessagePictureContinuousActivity.class);
        context.startActivity(intent);
    }

    /**
     * Pages are inflated up front and reused; instantiateItem reloads the image each time a page
     * is attached, so a page scrolled back into range picks up a download that finished while it
     * was detached.
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return messages == null ? 0 : messages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            showPageImage(pageViews.get(position), messages.get(position));
            ((ViewPager) container).addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(pageViews.get(position));
        }

    };
    /**
     * Order matters: initPages must fill messages and pageViews before setAdapter, because
     * getCount and instantiateItem read them. setCurrentItem only works after the adapter is set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.watchmsgcontinuous);
        actionMenu = new ActionMenuDialog(this);
        initPages();
        // Registered before the pager exists; a status event arriving in between uses only
        // pageViews, which initPages has already filled.
        observeMessageStatus(true);
        viewPager = (ViewPager) findViewById(R.id.vp_msgPic);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentIndex);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Listeners are attached lazily: initPages binds only the target page, and every
                // other page gets its tap, long-press and gesture handlers the first time it is
                // selected.
                currentIndex = position;
                bindPage(pageViews.get(position), position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    protected void onDestroy() {
        // Unregistering must use the same observer instance, so it runs before the field is
        // nulled.
        observeMessageStatus(false);
        BitmapUtil2.recycle(currentBitmap);
        messageObserver = null;
        super.onDestroy();
    }

    private void initPages() {
        // A missing images extra leaves messages null, and the size() loop below would throw.
        messages = (ArrayList<IMMessage>) getIntent().getSerializableExtra(EXTRA_IMAGES_KEY);
        targetMessage = (IMMessage) getIntent().getSerializableExtra(EXTRA_IMMESSAGE_KEY);
        pageViews = new ArrayList<>();
        for (int i = 0; i < messages.size(); i++) {
            // Added before the view so that each flag index lines up with its message and page
            // index.
            loadedFlags.add("true");
            View view = getLayoutInflater().inflate(R.layout.watch_picture, null);
            // If several messages share the target uuid, each match is bound and drawn, but
            // currentIndex ends on the last one.
            if (messages.get(i).getUuid().equals(targetMessage.getUuid())) {
                currentIndex = i;
                view.setTag(i);
                bindPage(view, currentIndex);
                showPageImage(view, messages.get(i));
            }
            pageViews.add(view);
        }
    }

    /**
     * Linear uuid search; -1 lets handleStatus drop status events for messages that are not in
     * this gallery.
     */
    private int indexOfMessage(IMMessage message) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getUuid().equals(message.getUuid())) {
                return i;
            }
        }
        return -1;
    }

    private void bindPage(final View view, final int position) {

        view.findViewById(R.id.watch_image_view_gif).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The long-press on the GIF view always saves with isGif true, whatever the file really
        // is.
        view.findViewById(R.id.watch_image_view_gif).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String title = getString(R.string.save_to_device);
                actionMenu.clear();
                actionMenu.addItem(title, R.color.context_text_color_pressed, new ActionMenuDialog.ActionItemCallback() {
                    @Override
                    public void onAction() {
                        saveImage(true, messages.get(position));
                    }
                });
                actionMenu.show();
                return true;
            }
        });
        // Re-hidden on every bind, so the action bar stays hidden after each page change.
        actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.hide();
        }

        final ZoomImageView imageView = (ZoomImageView) view.findViewById(R.id.watch_image_view);

        setGestureListener(imageView, position);
    }

    /**
     * Precedence: a non-null "localPath" in the local extension wins, then an attachment already
     * downloaded, then a remote "isOrig" of "hd", which shows the thumbnail plus a button.
     * Otherwise loadOriginal starts the download at once.
     */
    private void showPageImage(View view, IMMessage message) {
        final TextView mWatchOri = (TextView) view.findViewById(R.id.watchOri);
        if (message.getLocalExtension() != null &&
                message.getLocalExtension().containsKey("localPath") && message.getLocalExtension().get("localPath") != null) {
            hideView(mWatchOri);
            showImageFile(view, message.getLocalExtension().get("localPath").toString());
        } else if (isDownloaded(message)) {
            showLocalImage(view, message);
            hideView(mWatchOri);
        } else if (isOriginalRequested(message)) {
            showThumbnail(view, message);
            showOriginalButton(view, message);
        } else {
            loadOriginal(view, message);
            hideView(mWatchOri);
        }

    }

    private void showOriginalButton(final View view, final IMMessage message) {
        final TextView originalView = (TextView) view.findViewById(R.id.watchOri);
        originalView.setVisibility(View.VISIBLE);
        // The label ends with the attachment size formatted by FileUtil.formatFileSize.
        originalView.setText("查看原图(" + FileUtil.formatFileSize(((ImageAttachment) message.getAttachment()).getSize()) + ")");
        originalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is hidden before loading, so it cannot start a second download for
                // the same page.
                hideView(originalView);
                loadOriginal(view, message);
            }
        });
    }

    private void hideView(TextView originalView) {
        originalView.setVisibility(View.GONE);
    }

    /**
     * True only when the remote extension holds the key "isOrig" with the exact value "hd".
     */
    private boolean isOriginalRequested(IMMessage message) {
        return message.getRemoteExtension() != null &&
                message.getRemoteExtension().containsKey("isOrig") && message.getRemoteExtension().get("isOrig") != null
                && message.getRemoteExtension().get("isOrig").equals("hd");
    }

    /**
     * When the attachment is not yet on disk, the page shows the thumbnail and spinner; the
     * downloaded image arrives later through messageObserver.
     */
    private void loadOriginal(View view, IMMessage message) {
        if (isDownloaded(message)) {
            showDownloadedImage(view, message);
        } else {
            showLoading(view, message);
            NIMClient.getService(MsgService.class).downloadAttachment(message, false);
        }
    }

    /**
     * Both conditions are needed: status transferred and a non-empty local path.
     */
    private boolean isDownloaded(IMMessage message) {
        return message.getAttachStatus() == AttachStatusEnum.transferred && !TextUtils.isEmpty(((ImageAttachment) message
                .getAttachment()).getPath());
    }

    private void showThumbnail(View view, IMMessage message) {
        final ImageView gif = (ImageView) view.findViewById(R.id.watch_image_view_gif);

        final MultiTouchZoomableImageView imageView = (MultiTouchZoomableImageView) view.findViewById(R.id.watch_image_view);
        String url = ((ImageAttachment) message.getAttachment()).getThumbPath();
        String originalPath = ((ImageAttachment) message.getAttachment()).getPath();
        // The GIF branch needs a thumbnail path whose MIME type contains "gif" and a non-null
        // original path; Glide then loads the thumbnail path into the separate GIF view.
        if (url != null && MimeUtil.getMimeType((url).toString()) != null && MimeUtil.getMimeType((url).toString()).contains("gif") && originalPath != null) {
            gif.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            Glide.with(getActivity()).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.default_img).error(R.drawable.default_img_failed).into(gif);
        } else {
            gif.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            String path = ((ImageAttachment) message.getAttachment()).getThumbPath();
            if (!TextUtils.isEmpty(path)) {
                int[] bounds = BitmapLoader.getFileBounds(path);
                Bitmap bmp = BitmapLoader.decodeFileWithSampleSize(path, 1);
                // The bitmap is scaled to screen width while keeping its aspect ratio: bounds
                // 1000x1500 on a 1080-wide screen gives 1080 x 1080*1500/1000 = 1620. A zero width
                // skips scaling, which also avoids division by zero.
                currentBitmap = bounds[0] == 0 ? bmp : BitmapUtil2.scaleBitmap(bmp,
                        ScreenSize.screenWidth, ScreenSize.screenWidth * bounds[1] / bounds[0]);
                // If processing yields null, execution falls through to the default placeholder
                // below.
                currentBitmap=BitmapHelper.processBitmap(path,currentBitmap);
                if (currentBitmap != null) {
                    imageView.setImageBitmap(currentBitmap);
                    return;
                }
            }
            // Reached when the thumbnail path is empty or its bitmap could not be produced.
            imageView.setImageBitmap(BitmapHelper.decodeResource(getDefaultImageRes()));

        }

    }

    private void showLocalImage(View view, IMMessage message) {

        String path = ((ImageAttachment) message.getAttachment()).getPath();
        showImageFile(view, path);
    }

    private void showImageFile(View view, String path) {
        final ImageView gif = (ImageView) view.findViewById(R.id.watch_image_view_gif);

        final MultiTouchZoomableImageView imageView = (MultiTouchZoomableImageView) view.findViewById(R.id.watch_image_view);
        // The choice between the GIF view and the zoomable view rests only on the MIME type
        // derived from the path.
        if (path != null && MimeUtil.getMimeType(path.toString()) != null && MimeUtil.getMimeType(path.toString()).contains("gif")) {
            gif.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            Glide.with(getActivity()).load(path).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.default_img).error(R.drawable.default_img_failed).into(gif);
        } else {
            gif.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            // An empty path shows the default placeholder, while a decode failure below shows the
            // failed image, so the two cases look different.
            if (TextUtils.isEmpty(path)) {
                imageView.setImageBitmap(BitmapHelper.decodeResource(getDefaultImageRes()));
            } else {
                int[] bounds = BitmapLoader.getFileBounds(path);
                Bitmap bmp = BitmapLoader.decodeFileWithSampleSize(path, 1);
                if (bounds[0] != 0) {
                    currentBitmap = BitmapUtil2.scaleBitmap(bmp, ScreenSize.screenWidth, ScreenSize.screenWidth * bounds[1] / bounds[0]);
                } else {
                    currentBitmap = bmp;
                }
                currentBitmap=BitmapHelper.processBitmap(path,currentBitmap);
                if (currentBitmap == null) {
                    imageView.setImageBitmap(BitmapHelper.decodeResource(getFailedImageRes()));
                } else {
                    imageView.setImageBitmap(currentBitmap);
                }
            }
        }

    }

    private int getDefaultImageRes() {
        return R.drawable.default_img;
    }

    private int getFailedImageRes() {
        return R.drawable.qr_code_no_found;
    }

    /**
     * handleStatus synchronizes on the observer instance, so status events for the same gallery
     * are handled one at a time.
     */
    private Observer<IMMessage> messageObserver = new Observer<IMMessage>() {

        @Override
        public void onEvent(IMMessage message) {
            handleStatus(message);
        }

        public void handleStatus(IMMessage msg) {
            synchronized (this) {
                // Events that arrive after the activity is destroyed are dropped, so no view is
                // touched after teardown.
                if (isDestroyedCompatible()) {
                    return;
                }

                int index = indexOfMessage(msg);
                if (index < 0 || index >= pageViews.size()) {
                    return;
                }

                if (msg.getAttachStatus() == AttachStatusEnum.transferred) {
                    // A fail event leaves the flag unchanged, so a later successful transfer can
                    // still draw the page.
                    if (isDownloaded(msg) &&isPageLoaded(index)) {
                        setPageLoaded(false,index);
                        showDownloadedImage(pageViews.get(index), msg);
                    }
                } else if (msg.getAttachStatus() == AttachStatusEnum.fail) {
                    onDownloadFailed(pageViews.get(index));
                }


            }
        }
    };


    /**
     * register true adds the observer and false removes it; the calls must be paired across
     * onCreate and onDestroy.
     */
    private void observeMessageStatus(boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(messageObserver, register);
    }

    private void showLoading(final View view, IMMessage message) {
        // The uuid is added to HosRegistry.hosIds before the download starts.
        HosRegistry.hosIds.add(message.getUuid());
        showThumbnail(view, message);
        // The spinner id is resolved by name at runtime, so the layout must contain a view with id
        // "load".
        view.findViewById(getResources().getIdentifier("load", "id", getPackageName()))
                .setVisibility(View.VISIBLE);
    }

    private void showDownloadedImage(View view, IMMessage message) {
        view.findViewById(getResources().getIdentifier("load", "id", getPackageName()))
                .setVisibility(View.GONE);
        showLocalImage(view, message);
    }

    private void onDownloadFailed(View view) {
        view.findViewById(getResources().getIdentifier("load", "id", getPackageName()))
                .setVisibility(View.GONE);
        MultiTouchZoomableImageView imageView = (MultiTouchZoomableImageView) view.findViewById(R.id.watch_image_view);
        // The failed image replaces the thumbnail, and the long toast tells the user why.
        imageView.setImageBitmap(BitmapHelper
                .decodeResource(getFailedImageRes()));
        Toast.makeText(this, R.string.download_picture_fail, Toast.LENGTH_LONG)
                .show();
    }

    /**
     * position is captured when the page is bound, so onLongPress always targets that page's
     * message.
     */
    protected void setGestureListener(ZoomImageView imageView, final int position) {
        imageView.setImageGestureListener(new ImageGestureListener() {

            @Override
            public void onSingleTap() {
                closeActivity();
            }

            @Override
            public void onLongPress() {
                showMenu(messages.get(position));
            }

            @Override
            public void onSwipeDown() {
                finish();
            }
        });
    }

    protected void closeActivity() {
        finish();
    }


    /**
     * Created in onCreate and shared by both long-press paths; each path clears the items before
     * adding its own.
     */
    protected ActionMenuDialog actionMenu;

    /**
     * Works as a toggle. The menu opens only when a thumbnail path exists, and the save item is
     * added only when the original path is non-empty, so a thumbnail without an original opens an
     * empty menu.
     */
    protected void showMenu(final IMMessage message) {
        if (actionMenu.isShowing()) {
            actionMenu.dismiss();
        } else {
            actionMenu.clear();
            if (!TextUtils.isEmpty(((ImageAttachment) message.getAttachment()).getThumbPath())) {
                if (!TextUtils.isEmpty(((ImageAttachment) message.getAttachment()).getPath())) {
                    String title = getString(R.string.save_to_device);
                    actionMenu.addItem(title, R.color.context_text_color_pressed, new ActionMenuDialog.ActionItemCallback() {
                        @Override
                        public void onAction() {
                            saveImage(false, message);
                        }
                    });
                }

                actionMenu.show();
            }
        }
    }

    /**
     * Does nothing when the attachment has no local path. The default extension is "gif" for GIFs
     * and "jpg" otherwise, and a non-empty attachment extension that does not start with "hd"
     * replaces it: "png" gives name.png, while "hd" keeps jpg.
     */
    public void saveImage(boolean isGif, IMMessage message) {
        ImageAttachment attachment = (ImageAttachment) message.getAttachment();
        String path = attachment.getPath();
        if (!TextUtils.isEmpty(path)) {
            String fileName;
            String extention = "jpg";
            if (isGif) {
                extention = "gif";
                if (!TextUtils.isEmpty(attachment.getExtension())&&(attachment.getExtension().toString().indexOf("hd")!=0)) {
                    extention = attachment.getExtension();
                }
            } else {
                if (!TextUtils.isEmpty(attachment.getExtension())&&(attachment.getExtension().toString().indexOf("hd")!=0)) {
                    extention = attachment.getExtension();
                }
            }


            fileName = attachment.getFileName() + "." + extention;
            // The directory string and file name are joined directly, with no separator added
            // between them.
            String target = StorageDirs.getSaveDirectory() + fileName;
            // FileCopier.copyFile returns -1 on failure; any other value counts as a successful
            // copy.
            if (FileCopier.copyFile(path, target) != -1L) {
                try {
                    // The image is registered with MediaStore through the raw "mime_type" and
                    // "_data" columns. Its MIME type follows isGif only, not the extension picked
                    // above.
                    ContentValues values = new ContentValues(2);
                    if (isGif) {
                        values.put("mime_type", "image/gif");
                    } else {
                        values.put("mime_type", "image/jpeg");
                    }
                    values.put("_data", target);
                    getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    Toast.makeText(this, getString(R.string.picture_save_to), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    Toast.makeText(this, getString(R.string.picture_save_fail), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, getString(R.string.picture_save_fail), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 裁剪
     */
    private static String makeThumbUrl(String url, int maxEdge) {
        // A maxEdge of 0 or less returns the url unchanged; 200, for example, asks for a 200x200
        // crop.
        if (maxEdge > 0) {
            return NosThumbImageUtil.makeImageThumbUrl(
                    url, NosThumbParam.ThumbType.Crop, maxEdge, maxEdge);
        }
        return url;
    }
}
