/*
 * Shows a sent image message with a masked thumbnail, an optional progress overlay and a tap
 * handler. bindData resets the view size, then chooses a thumbnail source from the attachment
 * paths, the GIF flag, the transfer status and a local thumbnail path kept in the message's local
 * extension. It then sets the tap behaviour and the overlay. loadImage sizes the view from the
 * thumbnail file and draws either a Glide-loaded GIF from the full path or a masked bitmap.
 */
package ne.sh.chat.viewholder;

import com.netease.meetingstoneapp.R;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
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
import ne.sh.utils.nim.common.util.bitmap.BitmapHelper;
import ne.sh.utils.nim.common.util.bitmap.ProgressTextFormatter;
import ne.sh.utils.commom.misc.MimeUtil;

/**
 * 发送的图片消息
 * 
 */
public class RightImageItem extends BaseMessageViewHolder {
	protected MsgThumbImageView thumbView;
	private LinearLayout progressCover;

	private TextView progressText;
	private ProgressBar thumbProgressBar;

	public static final int VIEW_TYPE_ID = 14;

	@Override
	public int getLayoutId() {
		return R.layout.nim_message_view_right_item;
	}

	@Override
	protected int getViewTypeKind() {
		return TYPE_PROGRESS;
	}

	@Override
	protected int getViewTypeCode() {
		return 6;
	}

	@Override
	public void initViews() {
		super.initViews();

		thumbView = (MsgThumbImageView) rootView.findViewById(R.id.message_item_thumb_thumbnail);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			thumbView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		contentView = thumbView;
		sendStatusView = rootView.findViewById(R.id.status_progress_bar);
		progressCover = (LinearLayout) rootView.findViewById(R.id.message_item_thumb_progress_cover);
		thumbProgressBar = (ProgressBar) rootView.findViewById(R.id.message_item_thumb_progress_bar);
		progressText = (TextView) rootView.findViewById(R.id.message_item_thumb_progress_text);
	}

	@Override
	public void bindData(Object data) {
		super.bindData(data);
		// messageItem is reassigned from data after the base bind, so everything below uses this
		// item.
		messageItem = (MsgListItem) data;
		sendStatusView.setVisibility(View.GONE);
		setSize(getDefaultSize(), getDefaultHeight(), thumbView);
		ImageAttachment attachment = (ImageAttachment) messageItem.getMessage().getAttachment();
		String localTumbPath = "";
		if (messageItem.getMessage().getLocalExtension() != null)
			localTumbPath = messageItem.getMessage().getLocalExtension().get("localTumbPath").toString();

		String thumbPath = attachment.getThumbPath();
		String path = attachment.getPath();
		boolean isGif = GifChecker.isGif(messageItem.getMessage());
		// The branch order matches the chat-room holder. TextUtils.isEmpty treats null and ""
		// alike, so one call covers both. For example, a GIF with a thumbPath, a null path and a
		// status other than transferred gets only the placeholder.
		if ((!TextUtils.isEmpty(thumbPath)) && (!isGif)) {
			loadImage(thumbPath, path);
		} else if (!TextUtils.isEmpty(thumbPath) && !TextUtils.isEmpty(path) && isGif) {
			loadImage(thumbPath, path);
		} else if (!TextUtils.isEmpty(thumbPath) && TextUtils.isEmpty(path) && isGif
				&& messageItem.getMessage().getAttachStatus() != AttachStatusEnum.transferred) {
			thumbView.setImageResource(R.drawable.default_img);
		} else if (!TextUtils.isEmpty(localTumbPath)) {
			if (isGif) {
				downloadAttachment(false);
			}else{
				downloadAttachment(true);
			}
			loadImage(localTumbPath, localTumbPath);
		}  else if( messageItem.getMessage().getAttachStatus() == AttachStatusEnum.transferred) {
			thumbView.setImageResource(R.drawable.default_img);
			if (isGif) {
				downloadAttachment(false);
			}else{
				downloadAttachment(true);
			}
		}else {
			thumbView.setImageResource(R.drawable.default_img);
		}

		// Tap precedence is: a raid-detail extension goes to onMessageFlush, then
		// clickListener.onMessageClick2 if set, then a viewer chosen by session type. messageItem
		// is read at tap time.
		thumbView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (messageItem.getMessage().getRemoteExtension() != null && messageItem.getMessage().getRemoteExtension().containsKey("raidDetailForIM")) {
					if (longClickListener != null) {
						getLongClickListener().onMessageFlush(messageItem.getMessage());
					}
					return;
				}
				if (clickListener != null) {
					getClickListener().onMessageClick2(messageItem.getMessage());
					return;
				}
				if (!messageItem.getMessage().getSessionType().equals(SessionTypeEnum.ChatRoom))
					WatchMessagePictureActivity.start(appContext, messageItem.getMessage());
				else
				    WatchChatRoomMessagePictureActivity.start(appContext, (ChatRoomMessage) messageItem.getMessage());
			}
		});
		// 状态处理
		if (messageItem.getMessage().getStatus().equals(MsgStatusEnum.sending)
				|| messageItem.getMessage().getAttachStatus() == AttachStatusEnum.transferring) {
			// The overlay shows while the message is sending or its attachment is transferring,
			// whatever the session type. Otherwise it is hidden, so a recycled row does not keep
			// an old overlay.
			progressCover.setVisibility(View.VISIBLE);
			progressText.setText(ProgressTextFormatter.ProgressFormatter.format(((MsgListItem) data).progress));
		} else {
			progressCover.setVisibility(View.GONE);
		}
		
	}

	private void loadImage(String url, String path) {
		BitmapHelper.ImageSize size = BitmapHelper.getThumbnailSize(getHalfWidth(), getQuarterWidth(), url);
		thumbView.setMaskResource(R.drawable.bg_chat_popup_mask_right, 0);
		int width = size.width;
		int height = size.height;
		setSize(width, height, thumbView);
		String type = MimeUtil.getFileType(url);
		// The Glide branch also requires a non-null path; a GIF thumbnail with no full path is
		// drawn as a masked still bitmap instead.
		if (type.contains("gif") && path != null) {
			com.bumptech.glide.Glide.with(appContext).load(path).centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.default_img).error(R.drawable.default_img_failed).into(thumbView);
		} else {
			Bitmap bitmap;
			// WOW mode masks with the right popup mask, and other modes use the sender dialog
			// background.
			if (Constant.getCurrentGame() != null && Constant.getCurrentGame().equals(Constant.AppTagEume.WOW)) {
				bitmap = thumbView.createMaskedBitmap(url, width, height, R.drawable.bg_chat_popup_mask_right, 0);
			} else {
				bitmap = thumbView.createMaskedBitmap(url, width, height, R.drawable.chat_bg_dialog_me, 0);
			}
			thumbView.setImageBitmap(bitmap);
		}
	}

}
