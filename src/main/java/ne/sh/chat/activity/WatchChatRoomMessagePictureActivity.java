/*
 * Shows the image attached to a chat-room message full screen; the message arrives as a
 * Serializable extra through start. onCreate reads the message, binds the views and registers an
 * attachment-status observer, which onDestroy unregisters. initViews picks what to show first.
 * GIFs go to a plain ImageView through Glide. Other images are decoded, scaled to screen width and
 * shown in a ZoomImageView. The observer finishes or fails the loading spinner once a download of
 * the same message settles. A long press offers to copy the file into the image directory and
 * register it with the MediaStore.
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
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.nos.model.NosThumbParam;
import com.netease.nimlib.sdk.nos.util.NosThumbImageUtil;

import ne.sh.chat.showbigImageHelper.TActionBarActivity;
import ne.sh.chat.ui.BitmapLoader;
import ne.sh.chat.ui.dialog.ActionMenuDialog;
import ne.sh.chat.util.HosRegistry;
import ne.sh.pickimagelibrary.ui.imageview.ImageGestureListener;
import ne.sh.pickimagelibrary.ui.imageview.ZoomImageView;
import ne.sh.utils.commom.misc.BitmapScaler;
import ne.sh.utils.commom.misc.MimeUtil;
import ne.sh.utils.nim.common.util.bitmap.BitmapHelper;
import ne.sh.utils.nim.common.util.file.FileCopier;
import ne.sh.utils.nim.common.util.file.FileUtil;
import ne.sh.utils.nim.util.ScreenSize;
import ne.sh.utils.nim.util.storage.StorageDirs;

import java.io.File;
import java.io.IOException;

public class WatchChatRoomMessagePictureActivity extends TActionBarActivity {

	private static final String EXTRA_IMAGE_KEY = "INTENT_EXTRA_IMAGE";

	private ChatRoomMessage message;
	private Bitmap bitmap;
	private View loadingView;
	private ZoomImageView imageView;
	private ImageView gifView;
	private TextView originalButton;
	protected ActionMenuDialog popupMenu;
	private Handler handler;
	private ActionBar actionBar;
	/**
	 * Lets the observer call finishLoading only for the first transferred event; it is cleared
	 * there, so later transferred events for the same message are ignored.
	 */
	boolean autoLoad = true;


	public boolean isAutoLoad() {
		return autoLoad;
	}

	public void setAutoLoad(boolean autoLoad) {
		this.autoLoad = autoLoad;
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK allows a non-Activity context, such as an application context, to
	 * start the viewer.
	 */
	public static void start(Context context, ChatRoomMessage message) {

		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(EXTRA_IMAGE_KEY, message);
		intent.setClass(context, WatchChatRoomMessagePictureActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initViews, which dereferences message without a null check; a missing
		// extra would leave it null.
		readIntentMessage();
		setContentView(R.layout.watch_picture);
		initViews();
		handler = new Handler();
		// onDestroy passes the same observer instance with false, so registration and removal stay
		// paired.
		observeDownloadStatus(true);
	}

	@Override
	protected void onDestroy() {
		observeDownloadStatus(false);
		super.onDestroy();
	}

	private void readIntentMessage() {
		message = (ChatRoomMessage) getIntent().getSerializableExtra(EXTRA_IMAGE_KEY);
	}

	private void initViews() {
		popupMenu = new ActionMenuDialog(this);
		// The loading view's id is resolved by name at runtime rather than through R.
		int loadId = getResources().getIdentifier("load", "id", getPackageName());
		loadingView = findViewById(loadId);
		originalButton = (TextView) findViewById(R.id.watchOri);
		imageView = (ZoomImageView) findViewById(R.id.watch_image_view);
		gifView = (ImageView) findViewById(R.id.watch_image_view_gif);

		gifView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}

		});

        // This long press always saves with img set to true, so the file falls back to a gif
        // extension and is registered as image/gif.
        gifView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				String item = getString(R.string.save_to_device);
				popupMenu.clear();
				popupMenu.addItem(item, R.color.context_text_color_pressed, new ActionMenuDialog.ActionItemCallback() {
					@Override
					public void onAction() {
						saveToGallery(true);
					}
				});
				popupMenu.show();
				return true;
			}
		});

		actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}

		setGestureListener(imageView);
		// The order of checks matters. A localPath entry in the local extension wins even when the
		// attachment has not been transferred. Next comes an already downloaded attachment. An
		// hd-marked message shows its thumbnail plus the original button. Anything else starts
		// downloading the original at once.
		if (message.getLocalExtension() != null
				&& message.getLocalExtension().containsKey("localPath")
				&& message.getLocalExtension().get("localPath") != null) {
			hideOriginalButton();
			showImageFile(message.getLocalExtension().get("localPath").toString());

		}
		else if (isDownloaded(message)) {
			showLocalImage(message);
			hideOriginalButton();
		} else {
			if (isHdOriginal(message)) {
				showImage(message);
				showOriginalButton();
			} else {
				loadOriginal();
				hideOriginalButton();
			}
		}
	}

	private void showOriginalButton() {
		originalButton.setVisibility(View.VISIBLE);

		ImageAttachment attachment = (ImageAttachment) message.getAttachment();
		// The label includes the attachment size, formatted by FileUtil.
		originalButton.setText("查看原图(" + FileUtil.formatFileSize(attachment.getSize()) + ")");
		originalButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				hideOriginalButton();
				loadOriginal();
			}

		});
	}

	private void hideOriginalButton() {
		originalButton.setVisibility(View.GONE);
	}

	/**
	 * Only the exact value "hd" counts; a missing extension, a missing key or a null value all
	 * give false.
	 */
	private boolean isHdOriginal(ChatRoomMessage message) {
		return message.getRemoteExtension() != null
				&& message.getRemoteExtension().containsKey("isOrig")
				&& message.getRemoteExtension().get("isOrig") != null
				&& message.getRemoteExtension().get("isOrig").equals("hd");
	}

	/**
	 * When the file is already on disk it is shown directly. Otherwise the SDK is asked to
	 * download it, and the thumbnail and spinner stay up until messageObserver reports transferred
	 * or fail.
	 */
	private void loadOriginal() {
		if (isDownloaded(message)) {
			finishLoading(message);
		} else {
			NIMClient.getService(ChatRoomService.class).downloadAttachment(message, false);
			beginLoading(message);
		}
	}

	/**
	 * Both conditions are needed: a transferred status with an empty path still counts as not
	 * downloaded.
	 */
	private boolean isDownloaded(ChatRoomMessage message) {
		if (message == null || message.getAttachment() == null) {
			return false;
		}

		return message.getAttachStatus() == AttachStatusEnum.transferred && !TextUtils.isEmpty(((ImageAttachment) message.getAttachment()).getPath());
	}

	private void showImage(ChatRoomMessage message) {
		String thumbPath = "";
		String scrPath = "";
		if (message.getAttachment() != null && ((ImageAttachment) message.getAttachment()).getThumbPath() != null) {
			thumbPath = ((ImageAttachment) message.getAttachment()).getThumbPath();
		}
		if (message.getAttachment() != null && ((ImageAttachment) message.getAttachment()).getPath() != null) {
			scrPath = ((ImageAttachment) message.getAttachment()).getPath();
		}

		// GIF detection uses the thumbnail's MIME type but loads the full source path. With an
		// empty source path the bitmap branch is used instead.
		if (scrPath != null
				&& MimeUtil.getMimeType(thumbPath) != null
				&& MimeUtil.getMimeType(thumbPath).contains("gif")
				&& !TextUtils.isEmpty(scrPath)) {
			imageView.setVisibility(View.GONE);
			gifView.setVisibility(View.VISIBLE);

			Glide.with(getActivity())
					.load(scrPath)
					.diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.placeholder(defaultImageRes())
					.error(R.drawable.default_img_failed)
					.into(gifView);


		} else {
			imageView.setVisibility(View.VISIBLE);
			gifView.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(thumbPath)) {
				int[] bounds = BitmapLoader.getFileBounds(thumbPath);
				bitmap = BitmapLoader.decodeFileWithSampleSize(thumbPath, 1);
				int width = ScreenSize.screenWidth;
				// Keeps the aspect ratio at screen width. For example, bounds {800, 600} on a
				// 1080-wide screen gives 600 * 1080 / 800 = 810. A zero first bound yields height
				// 0 instead of dividing by zero.
				int height = bounds[0] == 0 ? 0 : bounds[1] * ScreenSize.screenWidth / bounds[0];
				bitmap = BitmapScaler.scale(bitmap, width, height);
				// Orientation is corrected after scaling, reading the orientation from the same
				// file path.
				bitmap = BitmapHelper.correctOrientation(thumbPath, bitmap);
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
					return;
				}
			}
			// Reached when the thumbnail path is empty or decoding, scaling or rotation produced
			// null.
			imageView.setImageBitmap(BitmapHelper.decodeResource(defaultImageRes()));
		}
	}

	private void showLocalImage(ChatRoomMessage message) {
		String scrPath = "";
		if (message != null && message.getAttachment() != null) {
			scrPath = ((ImageAttachment) message.getAttachment()).getPath();
		}
		showImageFile(scrPath);
	}

	/**
	 * Unlike showImage, this detects GIFs from the file's own path. A decode failure shows
	 * failedImageRes, while an empty path shows defaultImageRes.
	 */
	private void showImageFile(String srcPath) {
		if (srcPath != null
				&& MimeUtil.getMimeType(srcPath) != null
				&& MimeUtil.getMimeType(srcPath).contains("gif")) {
			gifView.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.GONE);
			Glide.with(getActivity())
					.load(srcPath)
					.diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.placeholder(defaultImageRes())
					.error(R.drawable.default_img_failed)
					.into(gifView);
		} else {
			gifView.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(srcPath)) {
				imageView.setImageBitmap(BitmapHelper.decodeResource(defaultImageRes()));
			} else {
				int[] bounds = BitmapLoader.getFileBounds(srcPath);
				bitmap = BitmapLoader.decodeFileWithSampleSize(srcPath, 1);
				int width = ScreenSize.screenWidth;
				int height = bounds[0] == 0 ? 0 : bounds[1] * ScreenSize.screenWidth / bounds[0];
				bitmap = BitmapScaler.scale(bitmap, width, height);
				bitmap = BitmapHelper.correctOrientation(srcPath, bitmap);
				if (bitmap == null) {
					imageView.setImageBitmap(BitmapHelper.decodeResource(failedImageRes()));
				} else {
					imageView.setImageBitmap(bitmap);
				}
			}
		}
	}

	private int defaultImageRes() {
		return R.drawable.default_img;
	}

	private int failedImageRes() {
		return R.drawable.qr_code_no_found;
	}

	private void observeDownloadStatus(boolean register) {
		NIMClient.getService(ChatRoomServiceObserver.class).observeMsgStatus(messageObserver, register);
	}

	/**
	 * Held as a field so the same instance can be passed to both register and unregister calls.
	 */
	private Observer<ChatRoomMessage> messageObserver = new Observer<ChatRoomMessage>() {
		@Override
		public void onEvent(ChatRoomMessage message) {
			handleStatus(message);
		}

		// Events that arrive after the activity is destroyed are skipped as well, so views are not
		// touched then.
		public void handleStatus(ChatRoomMessage message) {
			// only react to status changes of the message shown here
			if (message.isTheSame(WatchChatRoomMessagePictureActivity.this.message) && !isDestroyedCompatible()) {
				// A fail status hides the spinner and shows the failure image. Any other status is
				// ignored.
				if (message.getAttachStatus() == AttachStatusEnum.transferred) {
					if ((isDownloaded(message)) && isAutoLoad()) {
						setAutoLoad(false);
						finishLoading(message);
					}
				} else if (message.getAttachStatus() == AttachStatusEnum.fail) {
					showLoadFailed();
				}
			}
		}

	};

	private void beginLoading(ChatRoomMessage message) {
		// The uuid is recorded in HosRegistry.hosIds before the thumbnail and spinner are shown.
		HosRegistry.hosIds.add(message.getUuid());
		showImage(message);
		loadingView.setVisibility(View.VISIBLE);
	}

	private void finishLoading(ChatRoomMessage message) {

		loadingView.setVisibility(View.GONE);
		showLocalImage(message);
	}

	private void showLoadFailed() {
		loadingView.setVisibility(View.GONE);
		imageView.setImageBitmap(BitmapHelper.decodeResource(failedImageRes()));
		Toast.makeText(WatchChatRoomMessagePictureActivity.this, R.string.download_picture_fail, Toast.LENGTH_LONG).show();
	}

	/**
	 * A single tap or a swipe down closes the viewer. A long press opens the menu with img false,
	 * so saving uses jpg and image/jpeg.
	 */
	protected void setGestureListener(ZoomImageView imageView) {
		imageView.setImageGestureListener(new ImageGestureListener() {
			@Override
			public void onSingleTap() {
				exitOnTap();
			}

			@Override
			public void onLongPress() {
				showMenu(false);
			}

			@Override
			public void onSwipeDown() {
				finish();
			}
		});
	}

	protected void exitOnTap() {
		finish();
	}

	/**
	 * A second long press while the menu is open only dismisses it. The menu opens only when a
	 * thumbnail path exists. The save entry is added only if the source path is also non-empty, so
	 * the menu can open with no entries.
	 */
	protected void showMenu(final boolean img) {
		if (popupMenu.isShowing()) {
			popupMenu.dismiss();
			return;
		}

		if (message == null || message.getAttachment() == null) {
			return;
		}

		popupMenu.clear();

		if (!TextUtils.isEmpty(((ImageAttachment) message.getAttachment()).getThumbPath())) {
			if (!TextUtils.isEmpty(((ImageAttachment) message.getAttachment()).getPath())) {
				String item = getString(R.string.save_to_device);
				popupMenu.addItem(item, R.color.context_text_color_pressed, new ActionMenuDialog.ActionItemCallback() {
					@Override
					public void onAction() {
						saveToGallery(img);
					}
				});
			}
			popupMenu.show();
		}

	}

	public void saveToGallery(boolean img) {
		if (message == null || message.getAttachment() == null) {
			return;
		}

		final ImageAttachment attachment = (ImageAttachment) message.getAttachment();
		final String srcPath = attachment.getPath();

		if (!TextUtils.isEmpty(srcPath)) {
			// The attachment's extension is used unless it is empty or starts with "hd", since
			// indexOf returns 0 only for a prefix. In that case the result is "gif" when img is
			// true and "jpg" otherwise. For example, "png" stays "png", while "hdjpg" becomes
			// "jpg" or "gif".
			String extension = (img==true) ?
								!TextUtils.isEmpty(attachment.getExtension()) && attachment.getExtension().toString().indexOf("hd") !=0 ? attachment.getExtension() :"gif":
				(!TextUtils.isEmpty(attachment.getExtension()) && attachment.getExtension().toString().indexOf("hd") !=0 ? attachment.getExtension() : "jpg");
			final String fileName =attachment.getFileName() + "." + extension ;
			final String imageDir = StorageDirs.getImageDir();
			final String destPath = imageDir + fileName;
			// The copy runs only when destPath canonically resolves inside imageDir. A file name
			// containing ".." that escapes the directory gives -1 and the failure toast.
			long copy = isInsideDir(imageDir, destPath) ? FileCopier.copy(srcPath, destPath) : -1;
			if (copy != -1) {
				try {
					ContentValues values = new ContentValues(2);
					// The MIME type follows the img flag alone, not the extension chosen above.
					if (img==true) {
						values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/gif");
						values.put(MediaStore.Images.ImageColumns.DATA, destPath);
					} else {
						values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
						values.put(MediaStore.Images.ImageColumns.DATA, destPath);
					}
					// An exception from the insert is caught below and reported with the same
					// failure toast as a failed copy.
					getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					Toast.makeText(WatchChatRoomMessagePictureActivity.this, getString(R.string.picture_save_to), Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					Toast.makeText(WatchChatRoomMessagePictureActivity.this, getString(R.string.picture_save_fail), Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(WatchChatRoomMessagePictureActivity.this, getString(R.string.picture_save_fail), Toast.LENGTH_LONG).show();
			}

		}
	}

	private static boolean isInsideDir(String dir, String path) {
		try {
			String base = new File(dir == null ? "" : dir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			// A trailing separator is added to the base so a sibling such as "/x/img2/f" does not
			// pass as inside "/x/img". A null dir resolves to the canonical working directory, and
			// an IOException counts as outside.
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * A width of zero or less returns url unchanged. Otherwise it requests a square crop thumbnail
	 * of width by width through NosThumbImageUtil.
	 */
	private static String makeThumbUrl(String url, int width) {
		if (width <= 0) {
			return url;
		}

		final int DESIRED_WIDTH = width;
		final int DESIRED_HEIGHT = DESIRED_WIDTH;

		return NosThumbImageUtil.makeImageThumbUrl(url, NosThumbParam.ThumbType.Crop, DESIRED_WIDTH, DESIRED_HEIGHT);
	}
}
