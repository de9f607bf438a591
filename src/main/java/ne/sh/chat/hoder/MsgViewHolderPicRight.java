/*
 * Binds a right-side image message. inflate finds the thumbnail and the progress cover views, and
 * refresh then runs for each item to choose a thumbnail source and show send or transfer progress.
 * The attachment's thumbnail path is tried first, then a "localTumbPath" entry in the message's
 * local extension. loadThumbnailImage sizes the view and draws the file inside a bubble mask
 * chosen by the current game. Tapping the image opens the chat room viewer or the general picture
 * viewer, depending on the session type.
 */
package ne.sh.chat.hoder;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.resourcelib.Constant;
import com.netease.resourcelib.R;

import ne.sh.chat.activity.WatchChatRoomMessagePictureActivity;
import ne.sh.chat.activity.WatchMessagePictureActivity;
import ne.sh.chat.model.MsgListItem;
import ne.sh.chat.ui.MsgThumbImageView;
import ne.sh.utils.nim.common.util.media.ImageUtil;
import ne.sh.utils.nim.common.util.media.string.StringUtil;

public class MsgViewHolderPicRight extends MsgViewHolder {
	public static final int MIN_SDK_ENABLE_LAYER_TYPE_HARDWARE = Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	protected MsgThumbImageView message_item_thumb_thumbnail;
	private LinearLayout message_item_thumb_progress_cover;
	private ProgressBar message_item_thumb_progress_bar;
	private TextView message_item_thumb_progress_text;


	@Override
	protected int getViewHolderType() {
		return 5;
	}

	@Override
	public int getResId() {
		return R.layout.nim_message_view_right_item;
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

	}

	@Override
	public void refresh(Object item) {
		super.refresh(item);
		// Sets messageItem from item, so the reads below and the click listener all use this list
		// item.
		messageItem = (MsgListItem) item;
		progressLayout.setVisibility(View.GONE);
		setLayoutParams(getImageDefWidth(), getImageDefHeight(), message_item_thumb_thumbnail);
		ImageAttachment msgAttachment = (ImageAttachment) messageItem.getMessage().getAttachment();
		// Stays empty when the message has no local extension map, and the local-path branch below
		// is then skipped.
		String imagePath="";
		if (messageItem.getMessage().getLocalExtension()!=null){
			imagePath=messageItem.getMessage().getLocalExtension().get("localTumbPath").toString();
		}
		String thumbPath = msgAttachment.getThumbPath();
		// Clears the previous bitmap so that a reused holder shows no stale image when neither
		// path branch loads one.
		message_item_thumb_thumbnail.setImageBitmap(null);
		// Source order: the attachment thumbnail first. Next comes the local path, shown at once
		// while redownload fetches the attachment. With no path at all and status transferred,
		// only redownload runs. Otherwise the image stays empty at the default size.
		if (!TextUtils.isEmpty(thumbPath)) {
			loadThumbnailImage(thumbPath, false);
		}
		else if (!TextUtils.isEmpty(imagePath)){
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

		// The cover shows while the message is sending or its attachment is transferring, with a
		// percentage of the item's progress field; a message that is no longer sending and whose
		// attachment status is transferred hides it.
		if (status.equals(MsgStatusEnum.sending) ||messageItem.getMessage().getAttachStatus() == AttachStatusEnum.transferring) {
			message_item_thumb_progress_cover.setVisibility(View.VISIBLE);
			message_item_thumb_progress_text.setText(StringUtil.getPercentString(((MsgListItem)item).progress));
		} else {
			message_item_thumb_progress_cover.setVisibility(View.GONE);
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
