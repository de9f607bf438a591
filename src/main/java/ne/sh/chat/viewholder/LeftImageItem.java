/*
 * Shows a received image message as a masked thumbnail. bindData resets the view size and picks
 * one of three actions from the attachment paths, the GIF flag and the transfer status: draw from
 * disk, draw a placeholder, or start a chat-room attachment download. It then installs a tap
 * handler. loadImage resizes the view to the computed thumbnail size, then loads GIFs with Glide
 * and draws still images as locally masked bitmaps. In the WOW game mode, initViews also looks up
 * the name and layout views.
 */
package ne.sh.chat.viewholder;

import com.netease.meetingstoneapp.R;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.resourcelib.Constant;

import ne.sh.chat.activity.WatchChatRoomMessagePictureActivity;
import ne.sh.chat.activity.WatchMessagePictureActivity;
import ne.sh.chat.ui.MsgThumbImageView;
import ne.sh.utils.nim.common.util.bitmap.BitmapHelper;
import ne.sh.utils.nim.common.util.file.FileCopier;

/**
 * 左侧图片消息
 */
public class LeftImageItem extends BaseMessageViewHolder {
    public MsgThumbImageView thumbView;
    public View sendStatusView2;
    public ProgressBar thumbProgressBar;
    public static final int VIEW_TYPE_ID = 14;
    private RelativeLayout nameIconLayout;
    private RelativeLayout picLayout;

    @Override
    public int getLayoutId() {
        return R.layout.nim_message_view_left_item_chatroomonly;
    }

    @Override
    protected int getViewTypeCode() {
        return 12;
    }

    @Override
    protected int getViewTypeKind() {
        return TYPE_NORMAL;
    }


    @Override
    public void initViews() {
        super.initViews();
        errorView = (ImageView) rootView.findViewById(R.id.iv_error);
        sendStatusView2 = rootView.findViewById(R.id.send_status);
        thumbView = (MsgThumbImageView) rootView.findViewById(R.id.message_item_thumb_thumbnail);
        // The software layer is set only on API 14 and above; older versions keep the view's
        // default layer type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            thumbView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        thumbProgressBar = (ProgressBar) rootView.findViewById(R.id.message_item_thumb_progress_bar);
        contentView = thumbView;

        // This holder assigns nameView, nameIconLayout and picLayout only in WOW mode; in other
        // modes it leaves them as they are.
        if (Constant.getCurrentGame() != null && Constant.getCurrentGame().equals(Constant.AppTagEume.WOW)) {
            nameView = (TextView) rootView.findViewById(R.id.tv_name);
            nameIconLayout = (RelativeLayout) rootView.findViewById(R.id.nameicon);
            picLayout = (RelativeLayout) rootView.findViewById(R.id.pic_r);
        }
    }

    @Override
    public void bindData(Object data) {
        super.bindData(data);
        // The send-status view is hidden on every bind.
        sendStatusView2.setVisibility(View.GONE);
        // The view is reset to the default size first, so a recycled holder does not keep the
        // previous image's dimensions until loadImage resizes it.
        setSize(getDefaultSize(), getDefaultHeight(), thumbView);
        ImageAttachment attachment = (ImageAttachment) messageItem.getMessage().getAttachment();
        if (attachment != null) {
            String thumbPath = attachment.getThumbPath();
            String path = attachment.getPath();
            boolean isGif = GifChecker.isGif(messageItem.getMessage());
            AttachStatusEnum attachStatus = messageItem.getMessage().getAttachStatus();
            // Because && binds tighter than ||, this reads as two alternatives: a still image with
            // a thumbnail, or a GIF with both a thumbnail and a full file, since Glide loads GIFs
            // from the full path. For example, a still image with thumbPath "a.jpg" and a null
            // path takes this branch.
            if (!TextUtils.isEmpty(thumbPath) && !isGif || (!TextUtils.isEmpty(thumbPath) && !TextUtils.isEmpty(path) && isGif)) {
                loadImage(thumbPath, path, false, isGif);
                errorView.setVisibility(View.GONE);
                thumbProgressBar.setVisibility(View.GONE);
            } else if (isGif && path == null && attachStatus == AttachStatusEnum.transferred) {
                downloadChatRoomAttachment(false);
            } else {
                // Remaining cases depend on the transfer status. def shows the loading placeholder
                // and starts a download. transferred and fail draw whatever is on disk, which
                // falls back to the failed image when the thumbnail file is missing. transferring
                // shows the placeholder with the progress bar visible.
                switch (attachStatus) {
                    case def:
                        loadImage(thumbPath, path, true, isGif);
                        errorView.setVisibility(View.GONE);
                        thumbProgressBar.setVisibility(View.GONE);
                        // GIF downloads pass false and still images pass true, the same split used
                        // in the branch above.
                        if (GifChecker.isGif(messageItem.getMessage())) {
                            downloadChatRoomAttachment(false);
                        } else {
                            downloadChatRoomAttachment(true);
                        }
                        break;
                    case transferred:
                    case fail:
                        loadImage(thumbPath, path, false, isGif);
                        errorView.setVisibility(View.GONE);
                        thumbProgressBar.setVisibility(View.GONE);
                        break;
                    case transferring:
                        loadImage(thumbPath, path, true, isGif);
                        errorView.setVisibility(View.GONE);
                        thumbProgressBar.setVisibility(View.VISIBLE);
                        break;
                }
            }

            // The listener reads messageItem when tapped, not when bound, so it acts on whichever
            // message the holder shows at tap time.
            thumbView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on a failed download retries it instead of opening a viewer.
                    if (messageItem.getMessage().getAttachStatus().equals(AttachStatusEnum.fail)) {
                        downloadChatRoomAttachment(true);
                    } else {
                        // A message with the raidDetailForIM remote extension goes to
                        // onMessageFlush. The tap is consumed even when no long-click listener
                        // is set.
                        if (messageItem.getMessage().getRemoteExtension() != null && messageItem.getMessage().getRemoteExtension().containsKey("raidDetailForIM")) {
                            if (longClickListener != null) {
                                getLongClickListener().onMessageFlush(messageItem.getMessage());
                            }
                            return;
                        }
                        // When a click listener is set, the viewer activities below are never
                        // opened from this handler.
                        if (clickListener != null) {
                            getClickListener().onMessageClick2(messageItem.getMessage());
                            return;
                        }
                        // Non-chat-room sessions use the generic viewer; chat-room messages are
                        // cast to ChatRoomMessage for the chat-room viewer.
                        if (!messageItem.getMessage().getSessionType().equals(SessionTypeEnum.ChatRoom)) {
                            WatchMessagePictureActivity.start(appContext, messageItem.getMessage());
                        } else {
                            WatchChatRoomMessagePictureActivity.start(appContext, (ChatRoomMessage) messageItem.getMessage());
                        }
                    }
                }
            });

        }


    }

    /**
     * url is the thumbnail file used for sizing and for the masked bitmap, and path is the full
     * file that Glide loads for GIFs. isloading chooses a placeholder instead of real content.
     */
    private void loadImage(String url, String path, boolean isloading, boolean isGif) {
        // The size comes from BitmapHelper.getThumbnailSize, given the half-width and
        // quarter-width bounds and the thumbnail file.
        BitmapHelper.ImageSize size = BitmapHelper.getThumbnailSize(getHalfWidth(), getQuarterWidth(), url);
        thumbView.setMaskResource(R.drawable.bg_chat_popup_mask_left, 0);
        int width = size.width;
        int height = size.height;
        setSize(width, height, thumbView);
        if (isGif) {
            if (isloading) {
                thumbView.setImageResource(R.drawable.default_img);
            } else {
                com.bumptech.glide.Glide.with(appContext).load(path).diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop().placeholder(R.drawable.default_img).error(R.drawable.default_img_failed).into(thumbView);
            }
        } else {
            if (isloading) {
                thumbView.showResourceImage(R.drawable.default_img, R.drawable.chat_bg_dialog_other, 0);
            } else {
                // A missing thumbnail file falls back to the default size and the failed image, so
                // the transferred and fail statuses share one drawing path.
                if (!FileCopier.isFileExists(url)) {
                    // 显示默认的
                    setSize(getDefaultSize(), getDefaultHeight(), thumbView);
                    thumbView.showResourceImage(R.drawable.default_img_failed, R.drawable.chat_bg_dialog_other, 0);
                } else {
                    Bitmap bitmap;
                    // The mask differs by game mode: WOW uses the left popup mask, and other modes
                    // use the other-side dialog background.
                    if (Constant.getCurrentGame() != null && Constant.getCurrentGame().equals(Constant.AppTagEume.WOW)) {
                        bitmap = thumbView.createMaskedBitmap(url, width, height, R.drawable.bg_chat_popup_mask_left, 0);
                    } else {
                        bitmap = thumbView.createMaskedBitmap(url, width, height, R.drawable.chat_bg_dialog_other, 0);
                    }
                    thumbView.setImageBitmap(bitmap);
                }
            }
        }
    }

}
