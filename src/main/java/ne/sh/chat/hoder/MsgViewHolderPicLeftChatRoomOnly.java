/*
 * Binds a left-side image message for the chat-room-only layout. inflate looks up the thumbnail,
 * progress bar and status views, and refresh then runs for each item to size the thumbnail and
 * choose what it shows. A non-empty thumbnail path goes to loadThumbnailImage, which draws the
 * file inside a bubble mask, or shows a placeholder and calls redownload when the file is gone. An
 * empty path makes refresh pick a placeholder or failure image from the attachment status. Under
 * the WOW game, name and icon views are filled through onGetWowACIconListener, and tapping the
 * thumbnail retries a failed download or opens a picture viewer.
 */
package ne.sh.chat.hoder;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class MsgViewHolderPicLeftChatRoomOnly extends MsgViewHolder {

	public static final int MIN_SDK_ENABLE_LAYER_TYPE_HARDWARE = Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	public MsgThumbImageView message_item_thumb_thumbnail;
	public ProgressBar message_item_thumb_progress_bar;
	public ImageView iv_icon;
	public View send_status;
	private RelativeLayout pic_r,nameicon;

	@Override
	public int getResId() {
		return R.layout.nim_message_view_left_item_chatroomonly;
	}

	@Override
	protected int getViewHolderType() {
		return 12;
	}

	@Override
	protected int getViewHolderDirection() {
		return VIEW_HOLDER_LEFT;
	}

	@Override
	public void inflate() {
		super.inflate();
		iv_error = (ImageView) view.findViewById(R.id.iv_error);
		send_status = view.findViewById(R.id.send_status);
		message_item_thumb_thumbnail = (MsgThumbImageView) view.findViewById(R.id.message_item_thumb_thumbnail);
		// setLayerType is only called when SDK_INT is at least ICE_CREAM_SANDWICH, and it switches
		// the thumbnail to a software layer.
		if (android.os.Build.VERSION.SDK_INT >= MIN_SDK_ENABLE_LAYER_TYPE_HARDWARE) {
			message_item_thumb_thumbnail.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		message_item_thumb_progress_bar = (ProgressBar) view.findViewById(R.id.message_item_thumb_progress_bar);
		longClickView = message_item_thumb_thumbnail;

		// These views are looked up only under this WOW check, and refresh reads tv_name and
		// iv_icon only under the same check, so the two checks must stay in step or those fields
		// are null when used.
		if (Constant.getCurrentGame()!=null&&Constant.getCurrentGame().equals(Constant.AppTagEume.WOW)){
			tv_name= (TextView) view.findViewById(R.id.tv_name);
			iv_icon= (ImageView) view.findViewById(R.id.iv_icon);
			nameicon=(RelativeLayout) view.findViewById(R.id.nameicon);
			pic_r= (RelativeLayout) view.findViewById(R.id.pic_r);
		}
	}

	@Override
	public void refresh(Object item) {
		super.refresh(item);
		send_status.setVisibility(View.GONE);
		// Starts from the default size, which the thumbnail branch or a status case below may
		// replace with the decoded size or a fixed 80 dp square.
		setLayoutParams(getImageDefWidth(), getImageDefHeight(), message_item_thumb_thumbnail);
		final ImageAttachment msgAttachment = (ImageAttachment) messageItem.getMessage().getAttachment();
		// With no attachment nothing below runs, so this refresh sets neither an image nor a click
		// listener.
		if (msgAttachment!=null){
			if (Constant.getCurrentGame()!=null&&Constant.getCurrentGame().equals(Constant.AppTagEume.WOW)){

				// Name and icon are shown only when an icon listener exists, and the listener
				// fills iv_icon for this message.
				if (onGetWowACIconListener!=null){
					tv_name.setVisibility(View.VISIBLE);
					iv_icon.setVisibility(View.VISIBLE);
					onGetWowACIconListener.onSetIVIcon(messageItem.getMessage(),iv_icon);
				}else {
					tv_name.setVisibility(View.GONE);
					iv_icon.setVisibility(View.GONE);
				}
			}
			String thumbPath = msgAttachment.getThumbPath();

            // loadThumbnailImage checks itself whether the file exists, and the spinner and error
            // icon are hidden in either case.
            if (!TextUtils.isEmpty(thumbPath)) {
				loadThumbnailImage(thumbPath);
				iv_error.setVisibility(View.GONE);
				message_item_thumb_progress_bar.setVisibility(View.GONE);
			} else { // 接收中
				// Without a thumbnail path the attachment status picks the view: def shows the
				// placeholder and starts redownload, transferred and fail show the failed image,
				// and transferring shows the placeholder with the progress bar; a status not
				// listed leaves the views as they were.
				AttachStatusEnum status = messageItem.getMessage().getAttachStatus();
				switch (status) {
				case def:
					setLayoutParams(ViewUtil.dip2pixel(80), ViewUtil.dip2pixel(80), message_item_thumb_thumbnail);
					message_item_thumb_thumbnail.loadAsResource(R.drawable.default_img,R.drawable.chat_bg_dialog_other, 0);
					iv_error.setVisibility(View.GONE);
					message_item_thumb_progress_bar.setVisibility(View.GONE);
					redownload();
					break;
				case transferred:
					setLayoutParams(ViewUtil.dip2pixel(80), ViewUtil.dip2pixel(80), message_item_thumb_thumbnail);
					message_item_thumb_thumbnail.loadAsResource(R.drawable.default_img_failed,R.drawable.chat_bg_dialog_other, 0);
					iv_error.setVisibility(View.GONE);
					message_item_thumb_progress_bar.setVisibility(View.GONE);
					break;
				case transferring:
					setLayoutParams(ViewUtil.dip2pixel(80), ViewUtil.dip2pixel(80), message_item_thumb_thumbnail);
					message_item_thumb_thumbnail.loadAsResource(R.drawable.default_img,R.drawable.chat_bg_dialog_other, 0);
					iv_error.setVisibility(View.GONE);
					message_item_thumb_progress_bar.setVisibility(View.VISIBLE);
					break;
				case fail:
					setLayoutParams(ViewUtil.dip2pixel(80), ViewUtil.dip2pixel(80), message_item_thumb_thumbnail);
					message_item_thumb_thumbnail.loadAsResource(R.drawable.default_img_failed,R.drawable.chat_bg_dialog_other, 0);
					iv_error.setVisibility(View.GONE);
					message_item_thumb_progress_bar.setVisibility(View.GONE);
					break;
				}
			}
			// The listener reads messageItem at tap time, so it acts on the item the holder is
			// bound to when tapped.
			message_item_thumb_thumbnail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A failed attachment is retried instead of opened: a tap on a message with
					// status fail calls redownload and returns before any viewer starts.
					if ( messageItem.getMessage().getAttachStatus().equals(AttachStatusEnum.fail) ) {
						redownload();
						return;
					}
					// Chat room messages are cast to ChatRoomMessage for the chat room viewer, and
					// any other session type goes to the general viewer.
					if (messageItem.getMessage().getSessionType().equals(SessionTypeEnum.ChatRoom)) {
						WatchChatRoomMessagePictureActivity.start(context, (ChatRoomMessage) messageItem.getMessage());
					} else {
						WatchMessagePictureActivity.start(context, messageItem.getMessage());
					}
				}
			});
		}
	}

	/**
	 * 设置缩略图
	 */
	private void loadThumbnailImage(String thumbPath) {
		// If the thumbnail file is missing, the default size and placeholder are set and the
		// attachment is downloaded again.
		if (AttachmentStore.isFileExist(thumbPath) == false) {
			setLayoutParams(getImageDefWidth(), getImageDefHeight(), message_item_thumb_thumbnail);
			message_item_thumb_thumbnail.loadAsResource(R.drawable.default_img,R.drawable.chat_bg_dialog_other, 0);
			redownload();
		} else {
			// 显示图片的缩略图
			ImageUtil.ImageSize imageSize = ImageUtil.getThumbnailDisplaySize(getImageMaxEdge(), getImageMinEdge(),
					thumbPath);
			// The size is computed by ImageUtil from the file and the max and min edge values, and
			// it serves both as layout params and as the decode size for loadAsPath, so the bitmap
			// matches the view.
			int width = imageSize.width;
			int height = imageSize.height;
			setLayoutParams(width, height, message_item_thumb_thumbnail);
			Bitmap bitmap=null;
			// Under WOW the left popup mask shapes the bitmap; otherwise chat_bg_dialog_other is
			// used.
			if (Constant.getCurrentGame()!=null&&Constant.getCurrentGame().equals(Constant.AppTagEume.WOW)){
				//气泡
				bitmap=message_item_thumb_thumbnail.loadAsPath(thumbPath, width, height,R.drawable.bg_chat_popup_mask_left, 0);

			}else{
				bitmap=message_item_thumb_thumbnail.loadAsPath(thumbPath, width, height,R.drawable.chat_bg_dialog_other, 0);

			}
			message_item_thumb_thumbnail.setImageBitmap(bitmap);
		}
	}
}
