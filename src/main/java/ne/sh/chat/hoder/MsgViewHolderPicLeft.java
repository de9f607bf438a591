/*
 * Shows an incoming-side (left) image message. inflate adds the picture views on top of the base
 * lookups and makes the thumbnail the long-press target. refresh runs the base refresh first,
 * resets the thumbnail to the default square, then picks what to show. With a thumbnail path it
 * shows the local file sized between the min and max edges. Without one, it shows an 80 dp
 * placeholder chosen by attachment status, starting a download in the default state. Tapping the
 * picture downloads a failed attachment again, or otherwise opens a picture viewer chosen by
 * session type.
 */
package ne.sh.chat.hoder;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.resourcelib.Constant;

import ne.sh.chat.activity.WatchChatRoomMessagePictureActivity;
import ne.sh.chat.activity.WatchMessagePictureActivity;
import ne.sh.chat.ui.MsgThumbImageView;
import ne.sh.chatlibrary.R;
import ne.sh.utils.commom.util.ViewUtil;
import ne.sh.utils.nim.common.util.file.AttachmentStore;
import ne.sh.utils.nim.common.util.media.ImageUtil;

/**
 * 聊天图片消息体
 */
public class MsgViewHolderPicLeft extends MsgViewHolder {

    /**
     * API level used in inflate; on that level and above the thumbnail is given a software layer.
     */
    public static final int MIN_SDK_ENABLE_LAYER_TYPE_HARDWARE = Build.VERSION_CODES.ICE_CREAM_SANDWICH;

    public MsgThumbImageView message_item_thumb_thumbnail;
    public ProgressBar message_item_thumb_progress_bar;
    public ImageView iv_icon;
    public View send_status;

    @Override
    public int getResId() {
        return R.layout.nim_message_view_left_item;
    }

    @Override
    protected int getViewHolderType() {
        // Code 5 is one of the codes for which the base inflate looks up tv_name.
        return 5;
    }

    @Override
    protected int getViewHolderDirection() {
        // Left direction makes the base skip the progress bar and error icon, and makes setEvent
        // bind the error icon to redownload.
        return VIEW_HOLDER_LEFT;
    }

    @Override
    public void inflate() {
        // Base lookups come first; iv_error is fetched here because the base fetches it only for
        // right rows.
        super.inflate();
        // 照片展示
        iv_error = (ImageView) view.findViewById(R.id.iv_error);
        send_status = view.findViewById(R.id.send_status);
        message_item_thumb_thumbnail = (MsgThumbImageView) view.findViewById(R.id.message_item_thumb_thumbnail);
        if (android.os.Build.VERSION.SDK_INT >= MIN_SDK_ENABLE_LAYER_TYPE_HARDWARE) {
            message_item_thumb_thumbnail.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        message_item_thumb_progress_bar = (ProgressBar) view.findViewById(R.id.message_item_thumb_progress_bar);
        // The long press on the picture reaches the base handler, which refresh attaches.
        longClickView = message_item_thumb_thumbnail;
    }

    @Override
    public void refresh(Object item) {
        // The base refresh runs first because it sets messageItem, which the rest of this method
        // reads.
        super.refresh(item);
        // Send status is always hidden on these rows.
        send_status.setVisibility(View.GONE);
        // Resets the default square before any branch, so a reused view does not keep the previous
        // message's size.
        setLayoutParams(getImageDefWidth(), getImageDefHeight(), message_item_thumb_thumbnail);
        // Assumes the attachment is an ImageAttachment; when it is null, only the default size
        // applies and no click handler is bound here.
        ImageAttachment msgAttachment = (ImageAttachment) messageItem.getMessage().getAttachment();
        if (msgAttachment != null) {
            String thumbPath = msgAttachment.getThumbPath();

            // A non-empty path may still point to a missing file; loadThumbnailImage handles that
            // case.
            if (!TextUtils.isEmpty(thumbPath)) {
                loadThumbnailImage(thumbPath);
                iv_error.setVisibility(View.GONE);
                message_item_thumb_progress_bar.setVisibility(View.GONE);
            } else {
                // 自定义默认状态
                AttachStatusEnum status = messageItem.getMessage().getAttachStatus();
                // Without a path, every branch uses an 80 dp square. def starts a download,
                // transferring shows the spinner, and transferred or fail show the failed-image
                // drawable.
                switch (status) {
                    case def:
                        setLayoutParams(ViewUtil.dip2pixel(80), ViewUtil.dip2pixel(80), message_item_thumb_thumbnail);
                        message_item_thumb_thumbnail.loadAsResource(R.drawable.default_img, R.drawable.chat_bg_dialog_other, 0);
                        iv_error.setVisibility(View.GONE);
                        message_item_thumb_progress_bar.setVisibility(View.GONE);
                        redownload(); // 重新下载
                        break;
                    case transferring:
                        setLayoutParams(ViewUtil.dip2pixel(80), ViewUtil.dip2pixel(80), message_item_thumb_thumbnail);
                        message_item_thumb_thumbnail.loadAsResource(R.drawable.default_img, R.drawable.chat_bg_dialog_other, 0);
                        iv_error.setVisibility(View.GONE);
                        message_item_thumb_progress_bar.setVisibility(View.VISIBLE);
                        break;
                    case transferred:
                    case fail:
                        setLayoutParams(ViewUtil.dip2pixel(80), ViewUtil.dip2pixel(80), message_item_thumb_thumbnail);
                        message_item_thumb_thumbnail.loadAsResource(R.drawable.default_img_failed, R.drawable.chat_bg_dialog_other, 0);
                        iv_error.setVisibility(View.GONE);
                        message_item_thumb_progress_bar.setVisibility(View.GONE);
                        break;
                }
            }

            // Reads messageItem at click time, so the handler uses whatever message is bound then.
            // A chat-room message is cast to ChatRoomMessage for its viewer.
            message_item_thumb_thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //附件下载失败时重新下载
                    if (messageItem.getMessage().getAttachStatus().equals(AttachStatusEnum.fail)) {
                        redownload();
                    } else {
                        //判断是否是聊天室类型,把聊天内容传递过去
                        if (messageItem.getMessage().getSessionType().equals(SessionTypeEnum.ChatRoom)) {
                            WatchChatRoomMessagePictureActivity.start(context, (ChatRoomMessage) (messageItem.getMessage()));
                        } else {
                            WatchMessagePictureActivity.start(context, messageItem.getMessage());
                        }
                    }
                }
            });
        }
    }

    /**
     * 加载消息图片(使用本地缓存路径)
     */
    private void loadThumbnailImage(String thumbPath) {
        // A missing file gets the default square and placeholder and is downloaded again.
        // Otherwise the size is fitted between the min and max edges from the file, and that same
        // size goes to the loader.
        if (!AttachmentStore.isFileExist(thumbPath)) {
            setLayoutParams(getImageDefWidth(), getImageDefHeight(), message_item_thumb_thumbnail);
            message_item_thumb_thumbnail.loadAsResource(R.drawable.default_img, R.drawable.chat_bg_dialog_other, 0);
            redownload();
        } else {
            // Returns a width and height fitted between the max and min edges from the file; the
            // same size is used for layout and decoding.
            ImageUtil.ImageSize imageSize = ImageUtil.getThumbnailDisplaySize(getImageMaxEdge(), getImageMinEdge(), thumbPath);
            int width = imageSize.width;
            int height = imageSize.height;
            setLayoutParams(width, height, message_item_thumb_thumbnail);
            // 显示图片
            Bitmap bitmap=null;
            // True only when the current game is non-null and WOW, which selects the left mask
            // drawable; every other case uses the dialog background.
            if(Constant.getCurrentGame()!=null?(Constant.getCurrentGame().equals(Constant.AppTagEume.WOW)?true:false):false){
                bitmap = message_item_thumb_thumbnail.loadAsPath(thumbPath, width, height, R.drawable.bg_chat_popup_mask_left, 0);
            }else {
                bitmap = message_item_thumb_thumbnail.loadAsPath(thumbPath, width, height, R.drawable.chat_bg_dialog_other, 0);
            }

            // The bitmap returned by loadAsPath is also set directly on the view.
            message_item_thumb_thumbnail.setImageBitmap(bitmap);
        }
    }

}
