/*
 * Binds a right-side image message for the chat-room-only layout. It follows the same
 * inflate-then-refresh steps and thumbnail source order as MsgViewHolderPicRight, but it has its
 * own progress rule and, under the WOW game, name and icon views. refresh tries the attachment
 * thumbnail, then the "localTumbPath" local extension entry, then a redownload for transferred
 * attachments. loadThumbnailImage sizes the view and draws the file in a bubble mask chosen by the
 * game. Whether the progress cover shows depends on the session type, and tapping the image opens
 * the matching picture viewer.
 */
package ne.sh.chat.hoder;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.resourcelib.Constant;

import ne.sh.chat.activity.WatchChatRoomMessagePictureActivity;
import ne.sh.chat.activity.WatchMessagePictureActivity;
import ne.sh.chat.model.MsgListItem;
import ne.sh.chat.ui.MsgThumbImageView;
import ne.sh.chatlibrary.R;
import ne.sh.utils.nim.common.util.media.ImageUtil;
import ne.sh.utils.nim.common.util.media.string.StringUtil;

public class MsgViewHolderPicRightChatRoomOnly extends MsgViewHolder {
	public static final int MIN_SDK_ENABLE_LAYER_TYPE_HARDWARE = Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	protected MsgThumbImageView message_item_thumb_thumbnail;
	private LinearLayout message_item_thumb_progress_cover;
	private ProgressBar message_item_thumb_progress_bar;
	private TextView message_item_thumb_progress_text;
	private RelativeLayout  nameicon;
	private LinearLayout pic_w;
private ImageView iv_icon;
	@Override
	protected int getViewHolderType() {
		return 13;
	}

	@Override
	public int getResId() {
		return R.layout.nim_message_view_right_item_chatroomonly;
	}

	@Override
	protected int getViewHolderDirection() {
		return  VIEW_HOLDER_RIGHT;
	}

	@Override
	public void inflate() {
		super.inflate();
		message_item_thumb_thumbnail = (MsgThumbImageView) view.findViewById(R.id.message_item_thumb_thumbnail);
		if (android.os.Build.VERSION.SDK_INT >= MIN_SDK_ENABLE_LAYER_TYPE_HARDWARE) {
			message_item_thumb_thumbnail.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		longClickView = message_item_thumb_thumbnail;
		progressLayout = view.findViewById(R.id.status_progress_bar);
		message_item_thumb_progress_cover = (LinearLayout) view.findViewById(R.id.message_item_thumb_progress_cover);
		message_item_thumb_progress_bar = (ProgressBar) view.findViewById(R.id.message_item_thumb_progress_bar);
		message_item_thumb_progress_text = (TextView) view.findViewById(R.id.message_item_thumb_progress_text);

		// These are WOW-only lookups, and refresh touches tv_name, iv_icon and nameicon under the
		// same check, so both checks must agree or those fields are still null when used.
		if (Constant.getCurrentGame()!=null&&Constant.getCurrentGame().equals(Constant.AppTagEume.WOW)){
			tv_name= (TextView) view.findViewById(R.id.tv_name);
			iv_icon= (ImageView) view.findViewById(R.id.iv_icon);
			nameicon=(RelativeLayout) view.findViewById(R.id.nameicon);
			pic_w= (LinearLayout) view.findViewById(R.id.pic_w);
		}


	}

	@Override
	public void refresh(Object item) {
		super.refresh(item);
		messageItem = (MsgListItem) item;
		progressLayout.setVisibility(View.GONE);
		setLayoutParams(getImageDefWidth(), getImageDefHeight(), message_item_thumb_thumbnail);
		ImageAttachment msgAttachment = (ImageAttachment) messageItem.getMessage().getAttachment();
		String imagePath="";
		if (messageItem.getMessage().getLocalExtension()!=null){
			// This entry is the fallback path used below when the attachment has no thumbnail
			// path.
			imagePath=messageItem.getMessage().getLocalExtension().get("localTumbPath").toString();
		}
		String thumbPath = msgAttachment.getThumbPath();



		// Clears the last bitmap so that a reused holder shows no stale image when no branch below
		// loads one.
		message_item_thumb_thumbnail.setImageBitmap(null);
		if (!TextUtils.isEmpty(thumbPath)) {
			loadThumbnailImage(thumbPath, false);
		}
		else if (!TextUtils.isEmpty(imagePath)){
			// The local file is shown while redownload fetches the attachment itself.
			loadThumbnailImage(imagePath, true);
			redownload();
		}

		else if (messageItem.getMessage().getAttachStatus()==AttachStatusEnum.transferred){
				redownload();
		}

		message_item_thumb_thumbnail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (messageItem.getMessage().getSessionType().equals(SessionTypeEnum.ChatRoom)) {
					WatchChatRoomMessagePictureActivity.start(context, (ChatRoomMessage) messageItem.getMessage());
				} else {
					WatchMessagePictureActivity.start(context, messageItem.getMessage());
				}
			}
		});
		MsgStatusEnum status = messageItem.getMessage().getStatus();

		// Outside chat rooms the cover shows while the message is sending or its attachment is
		// transferring. In a chat room the attachment must be transferring and the status must be
		// other than success. Example: a message with status sending and attachment status
		// transferred hides the cover in a chat room but shows it in any other session.
		if (!messageItem.getMessage().getSessionType().equals(SessionTypeEnum.ChatRoom)
				&&(status.equals(MsgStatusEnum.sending )||
				messageItem.getMessage().getAttachStatus() == AttachStatusEnum.transferring) ) {
			message_item_thumb_progress_cover.setVisibility(View.VISIBLE);
			message_item_thumb_progress_text.setText(StringUtil.getPercentString(((MsgListItem)item).progress));
		}else if (messageItem.getMessage().getSessionType().equals(SessionTypeEnum.ChatRoom)&&  !status.equals(MsgStatusEnum.success) &&
				messageItem.getMessage().getAttachStatus() ==  AttachStatusEnum.transferring) {
			message_item_thumb_progress_cover.setVisibility(View.VISIBLE);
			message_item_thumb_progress_text.setText(StringUtil.getPercentString(((MsgListItem)item).progress));
		} else {
			message_item_thumb_progress_cover.setVisibility(View.GONE);
		}

		// Without an icon listener the name and its container are hidden; the name listener, when
		// set, is still handed tv_name after that.
		if (Constant.getCurrentGame() != null && Constant.getCurrentGame().equals(Constant.AppTagEume.WOW)) {

			if (onGetWowACIconListener != null) {
				onGetWowACIconListener.onSetIVIcon(messageItem.getMessage(), iv_icon);
			} else {
				tv_name.setVisibility(View.GONE);
				nameicon.setVisibility(View.GONE);
			}

			if (onGetLocalHeadImageListener!=null){
				onGetLocalHeadImageListener.onSetTextName(tv_name,messageItem.getMessage());
			}
		}
	}

	private void loadThumbnailImage(String thumbPath, boolean needDecode) {
		// 显示图片的缩略图
		ImageUtil.ImageSize imageSize = ImageUtil.getThumbnailDisplaySize(getImageMaxEdge(), getImageMinEdge(),
				thumbPath);
		int width = imageSize.width;
		int height = imageSize.height;
		setLayoutParams(width, height, message_item_thumb_thumbnail);
		Bitmap bitmap=null;
		// Under WOW the right popup mask shapes the bitmap; otherwise chat_bg_dialog_me is used.
		if (Constant.getCurrentGame()!=null&&Constant.getCurrentGame().equals(Constant.AppTagEume.WOW)){
			//气泡
			bitmap=message_item_thumb_thumbnail.loadAsPath(thumbPath, width, height,R.drawable.bg_chat_popup_mask_right, 0);

		}else{
			bitmap=message_item_thumb_thumbnail.loadAsPath(thumbPath, width, height,R.drawable.chat_bg_dialog_me, 0);

		}
		message_item_thumb_thumbnail.setImageBitmap(bitmap);
	}

}
