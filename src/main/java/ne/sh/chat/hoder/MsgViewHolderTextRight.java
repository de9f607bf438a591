/*
 * Binds a text message sent by the user, on the right side. inflate looks up the content text view
 * and the bubble image in the send-out layout. refresh passes the message content, the right-side
 * direction and the bubble to EmojiTextHelper, which renders them.
 */
package ne.sh.chat.hoder;

import android.widget.ImageView;
import android.widget.TextView;

import chat.emoji.EmojiTextHelper;
import ne.sh.chatlibrary.R;

/**
 * 己方文本消息ViewHolder
 *
 */
public class MsgViewHolderTextRight extends MsgViewHolder{
	
	private TextView tv_chat_content;
	private ImageView iv_bubble;

	@Override
	protected int getViewHolderType() {
		return MsgViewHolderType.TEXT_RIGHT;
	}

	@Override
	public int getResId() {
		return R.layout.menu_chat_chatpage_sendout_msg;
	}
	
	@Override// 方向
	protected int getViewHolderDirection() {
		return VIEW_HOLDER_RIGHT;
	}

	@Override
	public void inflate() {
		super.inflate();
		tv_chat_content = (TextView) view.findViewById(R.id.tv_chat_content);
		iv_bubble = (ImageView) view.findViewById(R.id.iv_bubble);

		// The content text view also serves as the inherited long-click target.
		longClickView = tv_chat_content;
	}

	@Override
	public void refresh(Object item) {
		super.refresh(item);
		
		EmojiTextHelper.displayEmojiText(context, tv_chat_content,
				messageItem.getMessage().getContent(), 0,getViewHolderDirection(), iv_bubble);
		

	}

}
