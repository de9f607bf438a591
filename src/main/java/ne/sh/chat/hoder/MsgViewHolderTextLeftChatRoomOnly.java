/*
 * Shows a left-side text message in the chat-room-only layout. inflate finds the icon, text and
 * bubble views and makes links in the text tappable. refresh fills the icon through
 * onGetWowACIconListener when one is set, then renders the content with EmojiTextHelper.
 */
package ne.sh.chat.hoder;

import android.text.method.LinkMovementMethod;
import android.widget.ImageView;
import android.widget.TextView;

import chat.emoji.EmojiTextHelper;
import ne.sh.chatlibrary.R;

public class MsgViewHolderTextLeftChatRoomOnly extends MsgViewHolder {
    private TextView tv_chat_content;//消息文字
    private ImageView iv_bubble,iv_icon;

    @Override
    public int getResId() {
        return R.layout.menu_chat_chatpage_receive_msg_chatroomolny;
    }

    @Override
    protected int getViewHolderDirection() {
        return VIEW_HOLDER_LEFT;
    }

    @Override
    protected int getViewHolderType() {
        return 10;
    }

    @Override
    public void inflate() {
        super.inflate();
        iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        tv_chat_content = (TextView)view.findViewById(R.id.tv_chat_content);
        iv_bubble = (ImageView) view.findViewById(R.id.iv_bubble);
        // LinkMovementMethod lets clickable spans in the text receive taps; without it, links
        // would be drawn but would not respond.
        tv_chat_content.setMovementMethod(LinkMovementMethod.getInstance());
        longClickView = tv_chat_content;
    }

    @Override
    public void refresh(Object item) {
        super.refresh(item);
        // With no listener set, iv_icon is left untouched on this refresh.
        if (onGetWowACIconListener!=null){
            onGetWowACIconListener.onSetIVIcon(messageItem.getMessage(),iv_icon);
        }

        // The alignment 0 has the same value as ImageSpan.ALIGN_BOTTOM, which
        // MsgViewHolderTextLeft passes by name.
        EmojiTextHelper.displayEmojiText(context,tv_chat_content,messageItem.getMessage().getContent(),0,getViewHolderDirection(),iv_bubble);
    }
}
