/*
 * Shows an image message as a masked thumbnail, or for GIFs as a Glide-loaded full image, with a
 * spinner and an error icon. bindData runs the base binding and gives the thumbnail a default
 * size. From the attachment paths and transfer status it then decides whether to draw at once,
 * draw a placeholder, or start a download; showPicture does the sizing and drawing. A tap retries
 * a failed download, hands raid-detail messages to the flush listener, or passes the message to
 * the click listener or a picture viewer.
 */
package ne.sh.chat.viewholder;

import com.netease.meetingstoneapp.R;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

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

public class PictureViewHolder extends BaseMessageViewHolder {
    public ImageView errorIcon;
    public View sendStatusIcon;
    public ProgressBar thumbProgress;
    public MsgThumbImageView thumbView;
    public static final int TYPE_PICTURE_LEFT = 14;

    public int getLayoutId() {
        return R.layout.nim_message_view_left_item;
    }

    @Override
    protected int getViewTypeCode() {
        // Code 5 is the incoming non-chat-room image, which also gives this row a nameView.
        return 5;
    }

    @Override
    protected int getViewTypeKind() {
        return TYPE_NORMAL;
    }

    public void initViews() {
        super.initViews();
        // Looked up here because the base initViews finds it only for TYPE_PROGRESS rows.
        errorView = (ImageView) rootView.findViewById(R.id.iv_error);
        sendStatusIcon = rootView.findViewById(R.id.send_status);
        thumbView = (MsgThumbImageView) rootView.findViewById(R.id.message_item_thumb_thumbnail);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            thumbView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        thumbProgress = (ProgressBar) rootView.findViewById(R.id.message_item_thumb_progress_bar);
        // Pointing contentView at the thumbnail makes the base bindLongClick attach the long press
        // to it; it must be set before bindData runs.
        contentView = thumbView;
    }

    public void bindData(Object data) {
        super.bindData(data);
        sendStatusIcon.setVisibility(View.GONE);

        // Default size first, so a row without an attachment or with a pending one still gets a
        // fixed box.
        setSize(getDefaultSize(), getDefaultHeight(), thumbView);

        ImageAttachment attachment = (ImageAttachment) messageItem.getMessage().getAttachment();
        if (attachment != null) {
            String thumbPath = attachment.getThumbPath();
            String path = attachment.getPath();
            boolean isGif = GifChecker.isGif(messageItem.getMessage());
            AttachStatusEnum status = messageItem.getMessage().getAttachStatus();

            // Draws at once when a thumbnail path exists and, for GIFs, also a full path, since
            // GIFs are loaded from the full file.
            if ((thumbPath != null && !TextUtils.isEmpty(thumbPath) && !isGif) || (thumbPath != null && !TextUtils.isEmpty(thumbPath) && path != null && !TextUtils.isEmpty(path) && isGif)) {
                showPicture(thumbPath, path, false, isGif);
                errorView.setVisibility(View.GONE);
                thumbProgress.setVisibility(View.GONE);
            } else if (isGif && path == null && status == AttachStatusEnum.transferred) {
                downloadAttachment(false);
            } else {
                // Otherwise the transfer status decides; statuses not listed leave the spinner and
                // error icon as they were.
                switch (status) {
                    case def:
                        // def shows a placeholder and starts a download of the full file for GIFs
                        // and of the thumbnail otherwise.
                        showPicture(thumbPath, path, true, isGif);
                        errorView.setVisibility(View.GONE);
                        thumbProgress.setVisibility(View.GONE);
                        if (GifChecker.isGif(messageItem.getMessage())) {
                            downloadAttachment(false);
                        } else {
                            downloadAttachment(true);
                        }
                        break;
                    case transferring:
                        showPicture(thumbPath, path, true, isGif);
                        errorView.setVisibility(View.GONE);
                        thumbProgress.setVisibility(View.VISIBLE);
                        break;
                    case transferred:
                        showPicture(thumbPath, path, false, isGif);
                        errorView.setVisibility(View.GONE);
                        thumbProgress.setVisibility(View.GONE);

                        break;
                    case fail:
                        // fail draws without a placeholder and keeps the error icon hidden; a tap
                        // retries the download.
                        showPicture(thumbPath, path, false, isGif);
                        errorView.setVisibility(View.GONE);
                        thumbProgress.setVisibility(View.GONE);
                        break;
                }
            }

            thumbView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The status is checked at tap time, so a download that failed after binding
                    // is still retried.
                    if (messageItem.getMessage().getAttachStatus().equals(AttachStatusEnum.fail)) {
                        if (GifChecker.isGif(messageItem.getMessage())) {
                            downloadAttachment(false);
                        } else
                            downloadAttachment(true);
                    } else if (messageItem.getMessage().getRemoteExtension() != null && messageItem.getMessage().getRemoteExtension().containsKey("raidDetailForIM")) {
                        // Messages whose remote extension has "raidDetailForIM" go to the flush
                        // listener instead of a viewer.
                        if (longClickListener != null) getLongClickListener().onMessageFlush(messageItem.getMessage());

                    } else {
                        // An injected click listener wins; without one, chat-room messages open
                        // WatchChatRoomMessagePictureActivity, which needs a ChatRoomMessage, and
                        // others open WatchMessagePictureActivity.
                        if (clickListener != null) getClickListener().onMessageClick2(messageItem.getMessage());
                        else if (messageItem.getMessage().getSessionType().equals(SessionTypeEnum.ChatRoom)) {
                            WatchChatRoomMessagePictureActivity.start(appContext, (ChatRoomMessage) messageItem.getMessage());
                        } else {
                            WatchMessagePictureActivity.start(appContext, messageItem.getMessage());
                        }
                    }
                }
            });
        }
    }

    private void showPicture(String thumbPath, String path, boolean progress, boolean isGif) {
        // Size comes from BitmapHelper.computeSize with half and 23.75% of the screen width as
        // bounds, and is reused for the mask.
        BitmapHelper.ImageSize thumbSize = BitmapHelper.computeSize(getHalfWidth(), getQuarterWidth(), thumbPath);
        thumbView.setMaskResource(R.drawable.bg_chat_popup_mask_left,  0);
        int maskWidth = thumbSize.width;
        int maskHeight =  thumbSize.height;
        setSize(maskWidth, maskHeight, thumbView);
        if (isGif) {
            if (progress) {
                // GIFs show the placeholder while progress is true; otherwise Glide loads the full
                // path center-cropped, caching the source on disk, with the failure drawable on
                // error.
                thumbView.setImageResource(R.drawable.default_img);
            } else {
                com.bumptech.glide.Glide.with(appContext).load(path).centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.default_img).error(R.drawable.default_img_failed).into(thumbView);
            }
        } else {if (progress) {
                thumbView.showResourceImage(R.drawable.default_img, R.drawable.chat_bg_dialog_other, 0);
            } else {
                // 缩略图文件不存在时显示失败图
                if (!FileCopier.exists(thumbPath)) {
                    // A missing thumbnail file resets the default size, shows the failure image
                    // and returns before any bitmap is built.
                    setSize(getDefaultSize(), getDefaultHeight(), thumbView);
                    thumbView.showResourceImage(R.drawable.default_img_failed, R.drawable.chat_bg_dialog_other, 0);
                    return;
                }
                Bitmap thumb;
                // The WOW app tag masks with the left popup mask, others with the dialog
                // background, at the computed size.
                if(Constant.getCurrentGame() != null && Constant.getCurrentGame().equals(Constant.AppTagEume.WOW)){
                    thumb = thumbView.createMaskedBitmap(thumbPath, maskWidth, maskHeight, R.drawable.bg_chat_popup_mask_left,  0);
                }else {
                    thumb = thumbView.createMaskedBitmap(thumbPath, maskWidth, maskHeight, R.drawable.chat_bg_dialog_other, 0);
                }
                thumbView.setImageBitmap(thumb);
            }
        }
    }


}
