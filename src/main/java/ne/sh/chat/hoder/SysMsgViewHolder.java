/*
 * Binds a system message whose attachment carries an optional title and a body. refresh reads both
 * from the attachment. It shows the title only when the title is non-empty, and it fills the body.
 * Tapping either view passes the same attachment to eventListener.onClickItem.
 */
package ne.sh.chat.hoder;

import android.view.View;
import android.widget.TextView;

import ne.sh.chat.customMsg.attachment.FairyMsgAttachment;
import ne.sh.chatlibrary.R;

public class SysMsgViewHolder extends MsgViewHolder {

    private TextView tv_chat_content;
    private TextView chat_sysmsg_title;

    @Override
    protected int getViewHolderType() {
        return MsgViewHolderType.SYS_LEFT;
    }

    @Override
    public int getResId() {
        return R.layout.chat_sysmsg;
    }

    @Override
    protected int getViewHolderDirection() {
        return MsgViewHolder.VIEW_HOLDER_SYS;
    }

    @Override
    public void inflate() {
        super.inflate();
        tv_chat_content = (TextView) view.findViewById(R.id.tv_chat_content);
        chat_sysmsg_title = (TextView) view.findViewById(R.id.chat_sysmsg_title);
    }

    @Override
    public void refresh(Object item) {
        super.refresh(item);
        // Precondition: the message attachment must be a FairyMsgAttachment, or this cast throws
        // ClassCastException.
        final  FairyMsgAttachment fairyMsgAttachment = (FairyMsgAttachment) messageItem.getMessage().getAttachment();

        String title = fairyMsgAttachment.getTitle();
        // Both branches set the visibility, so a reused view never keeps the previous item's title
        // state.
        if (title == null || title.equals("")){
            chat_sysmsg_title.setVisibility(View.GONE);
        }else {
            chat_sysmsg_title.setVisibility(View.VISIBLE);
            chat_sysmsg_title.setText(title);
        }

        tv_chat_content.setVisibility(View.VISIBLE);
        tv_chat_content.setText(fairyMsgAttachment.getContent_());
        // The listeners are replaced on every refresh, so the captured attachment always belongs
        // to the current item. eventListener is checked when the view is clicked, not when it is
        // bound.
        tv_chat_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventListener!=null){eventListener.onClickItem(fairyMsgAttachment);}
            }
        });
        chat_sysmsg_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventListener!=null){eventListener.onClickItem(fairyMsgAttachment);}
            }
        });


    }
}
