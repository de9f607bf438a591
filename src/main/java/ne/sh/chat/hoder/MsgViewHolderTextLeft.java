/*
 * Shows a left-side text message. inflate finds the text view and the bubble image, and refresh
 * passes the message content to EmojiTextHelper, which renders it into the text view along with
 * the bubble view and this holder's direction.
 */
package ne.sh.chat.hoder;

import android.text.style.ImageSpan;
import android.widget.ImageView;
import android.widget.TextView;

import chat.emoji.EmojiTextHelper;
import ne.sh.chatlibrary.R;

/**
 * 文本消息项
 */
public class MsgViewHolderTextLeft extends MsgViewHolder {
    private TextView tv_chat_content;//消息文字-网易云信
    private ImageView iv_bubble;

    @Override
    protected int getViewHolderType() {
        return 2;
    }

    @Override
    public int getResId() {
        return R.layout.menu_chat_chatpage_receive_msg;
    }

    @Override
    protected int getViewHolderDirection() {
        return  VIEW_HOLDER_LEFT;
    }

    @Override
    public void inflate() {
        super.inflate();
        tv_chat_content = (TextView)view.findViewById(R.id.tv_chat_content);
        iv_bubble = (ImageView) view.findViewById(R.id.iv_bubble);
        // Long presses are tied to the text view rather than to the bubble image.
        longClickView = tv_chat_content;

    }

    @Override
    public void refresh(Object item) {
        super.refresh(item);
        // Emoji images use ImageSpan.ALIGN_BOTTOM, and the left direction and iv_bubble are passed
        // along with the content.
        EmojiTextHelper.displayEmojiText(context, tv_chat_content,
                messageItem.getMessage().getContent(), ImageSpan.ALIGN_BOTTOM,
                getViewHolderDirection(), iv_bubble);
    }
}
