/*
 * Shows a sent chat-room image message. bindData picks a thumbnail source: the attachment
 * thumbnail, the full file for GIFs, or a local thumbnail path from the message's local extension.
 * It may start an attachment download, sets a tap handler, and shows or hides the progress overlay
 * based on the send and transfer status. loadImage sizes the view from the thumbnail file, uses
 * Glide when the file type contains gif, and otherwise draws a masked bitmap. In WOW mode,
 * initViews also finds name, avatar and layout views that bindData fills through the listeners.
 */
package ne.sh.chat.viewholder;

import com.netease.meetingstoneapp.R;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
 * 聊天室发送的图片消息
 */
public class RightChatRoomImageItem extends BaseMessageViewHolder {
	protected MsgThumbImageView thumbView;
	private LinearLayout progressCover;
	private TextView progressText;
	private ProgressBar thumbProgressBar;
	public static final int VIEW_TYPE_ID = 14;

	private ImageView iconView;

	private RelativeLayout nameIconLayout;

	private LinearLayout picLayout;

	@Override
	public int getLayoutId() {
		return R.layout.nim_message_view_right_item_chatroomonly;
	}

	@Override
	protected int getViewTypeKind() {
		return TYPE_PROGRESS;
	}

	@Override
	protected int getViewTypeCode() {
		return 13;
	}

	@Override
	public void initViews() {
		super.initViews();

		thumbView = (MsgThumbImageView) rootView.findViewById(R.id.message_item_thumb_thumbnail);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			thumbView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		contentView = thumbView;
		// In this layout the base-class sendStatusView is the status progress bar; bindData hides
		// it on every bind.
		sendStatusView = rootView.findViewById(R.id.status_progress_bar);
		progressCover = (LinearLayout) rootView.findViewById(R.id.message_item_thumb_progress_cover);
		thumbProgressBar = (ProgressBar) rootView.findViewById(R.id.message_item_thumb_progress_bar);
		progressText = (TextView) rootView.findViewById(R.id.message_item_thumb_progress_text);

		if (Constant.getCurrentGame() != null && Constant.getCurrentGame().equals(Constant.AppTagEume.WOW)) {
			nameView = (TextView) rootView.findViewById(R.id.tv_name);
			iconView = (ImageView) rootView.findViewById(R.id.iv_icon);
			nameIconLayout = (RelativeLayout) rootView.findViewById(R.id.nameicon);
			picLayout = (LinearLayout) rootView.findViewById(R.id.pic_w);
		}
	}

	@Override
	public void bindData(Object data) {
		super.bindData(data);
		// messageItem is assigned again from data after the base bind, so the rest of the method
		// works on exactly this item.
		messageItem = (MsgListItem) data;
		sendStatusView.setVisibility(View.GONE);
		setSize(getDefaultSize(), getDefaultHeight(), thumbView);
		ImageAttachment attachment = (ImageAttachment) messageItem.getMessage().getAttachment();
		// The empty default makes the local-path branch skip when the message has no local
		// extension.
		String localTumbPath = "";
		if (messageItem.getMessage().getLocalExtension() != null)
			localTumbPath = messageItem.getMessage().getLocalExtension().get("localTumbPath").toString();

		String thumbPath = attachment.getThumbPath();
		String path = attachment.getPath();
		boolean isGif = GifChecker.isGif(messageItem.getMessage());
		// Branches are tried in this order: a still image with a thumbnail; a GIF with a thumbnail
		// and a full file; a GIF with a thumbnail and an empty path that is not yet transferred,
		// which gets the placeholder only; a local thumbnail path, which is drawn and downloaded;
		// a transferred message with nothing local, which gets the placeholder and a download; and
		// finally the placeholder alone. For example, a still image with thumbPath "t.jpg" stops
		// at the first branch whatever its path.
		if ((thumbPath != null && !TextUtils.isEmpty(thumbPath)) && (!isGif)) {
			loadImage(thumbPath, path);
		} else if (thumbPath != null && !TextUtils.isEmpty(thumbPath) && path != null && !TextUtils.isEmpty(path) && isGif) {
			loadImage(thumbPath, path);
		} else if (thumbPath != null && !TextUtils.isEmpty(thumbPath) && path != null && TextUtils.isEmpty(path) && isGif
				&& messageItem.getMessage().getAttachStatus() != AttachStatusEnum.transferred) {
			thumbView.setImageResource(R.drawable.default_img);
		} else if (localTumbPath != null && !TextUtils.isEmpty(localTumbPath)) {
			loadImage(localTumbPath, localTumbPath);
			// GIF downloads pass false and still images pass true, matching the other image
			// holders.
			if (isGif) {
				downloadAttachment(false);
			}else{
				downloadAttachment(true);
			}
		} else if( messageItem.getMessage().getAttachStatus() == AttachStatusEnum.transferred) {
			thumbView.setImageResource(R.drawable.default_img);
			if (isGif) {
				downloadAttachment(false);
			}else{
				downloadAttachment(true);
			}
		}else {
			thumbView.setImageResource(R.drawable.default_img);
		}
		// This handler has no clickListener step. A tap on a raid-detail message goes to
		// onMessageFlush; any other tap opens a viewer activity chosen by session type.
		thumbView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (messageItem.getMessage().getRemoteExtension() != null && messageItem.getMessage().getRemoteExtension().containsKey("raidDetailForIM")) {
					if (longClickListener != null) {
						getLongClickListener().onMessageFlush(messageItem.getMessage());
					}
					return;
				}
				if (messageItem.getMessage().getSessionType().equals(SessionTypeEnum.ChatRoom))
					WatchChatRoomMessagePictureActivity.start(appContext, (ChatRoomMessage) messageItem.getMessage());
				else
					WatchMessagePictureActivity.start(appContext, messageItem.getMessage());
			}
		});
		// 状态处理
		MsgStatusEnum status = messageItem.getMessage().getStatus();
		// Outside chat rooms, the overlay shows while sending or transferring. Inside chat rooms,
		// it needs both a non-success status and a transferring attachment. For example, a
		// chat-room message whose status is sending but whose attachment is transferred hides the
		// overlay.
		if(!messageItem.getMessage().getSessionType().equals(SessionTypeEnum.ChatRoom)&&
				(status.equals(MsgStatusEnum.sending) || messageItem.getMessage().getAttachStatus() == AttachStatusEnum.transferring)) {
			progressCover.setVisibility(View.VISIBLE);
			// The percentage comes from the list item's progress field, not from the message
			// itself.
			progressText.setText(ProgressTextFormatter.ProgressFormatter.format(((MsgListItem) data).progress));
		} else   if (messageItem.getMessage().getSessionType().equals(SessionTypeEnum.ChatRoom)&&!status.equals(MsgStatusEnum.success)
				&& messageItem.getMessage().getAttachStatus() == AttachStatusEnum.transferring) {
			progressCover.setVisibility(View.VISIBLE);
			progressText.setText(ProgressTextFormatter.ProgressFormatter.format(((MsgListItem) data).progress));
		} else {
			progressCover.setVisibility(View.GONE);
		}
		// In WOW mode, a missing imageLoadListener hides the name and the name/icon row;
		// onNameBind runs whenever messageActionListener is set.
		if (Constant.getCurrentGame() != null && Constant.getCurrentGame().equals(Constant.AppTagEume.WOW)) {
			if (imageLoadListener != null) {
				imageLoadListener.loadImage(messageItem.getMessage(), iconView);
			} else {
				nameView.setVisibility(View.GONE);
				nameIconLayout.setVisibility(View.GONE);

			}

			if (messageActionListener != null)
				messageActionListener.onNameBind(nameView, messageItem.getMessage());
		}
	}

	private void loadImage(String url, String path) {
		BitmapHelper.ImageSize size = BitmapHelper.getThumbnailSize(getHalfWidth(), getQuarterWidth(), url);
		thumbView.setMaskResource(R.drawable.bg_chat_popup_mask_right, 0);
		int width = size.width;
		int height = size.height;
		setSize(width, height, thumbView);
		String type = MimeUtil.getFileType(url);
		// The GIF decision here comes from the MIME type of url, not from GifChecker. A GIF is
		// loaded from path through Glide, with its source data cached on disk.
		if (type.contains("gif")) {
			com.bumptech.glide.Glide.with(appContext).load(path).diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop().placeholder(R.drawable.default_img).error(R.drawable.default_img).into(thumbView);
		} else {
			Bitmap bitmap;
			if (Constant.getCurrentGame() != null && Constant.getCurrentGame().equals(Constant.AppTagEume.WOW)) {
				bitmap = thumbView.createMaskedBitmap(url, width, height, R.drawable.bg_chat_popup_mask_right, 0);
			} else {
				bitmap = thumbView.createMaskedBitmap(url, width, height, R.drawable.chat_bg_dialog_me, 0);
			}
			thumbView.setImageBitmap(bitmap);
		}
	}

}
