/*
 * Renders system rows, view code 4, for custom messages whose attachment must be a
 * FairyMsgAttachment. As a TYPE_SYSTEM row it skips avatar binding in the base bindData. It then
 * shows the title only when non-empty, always shows the content, and forwards a tap on either to
 * the actionListener with the attachment.
 */
package ne.sh.chat.viewholder;

import com.netease.meetingstoneapp.R;

import android.view.View;
import android.widget.TextView;

import ne.sh.chat.customMsg.attachment.FairyMsgAttachment;

public class SystemMessageViewHolder extends BaseMessageViewHolder {
    private TextView contentText;
    private TextView titleText;

    @Override
    protected int getViewTypeCode() {
        return 4;
    }

    @Override
    public int getLayoutId() {
        return R.layout.chat_sysmsg;
    }

    @Override
    protected int getViewTypeKind() {
        return TYPE_SYSTEM;
    }

    @Override
    public void initViews() {
        super.initViews();
        contentText = (TextView) rootView.findViewById(R.id.tv_chat_content);
        titleText = (TextView) rootView.findViewById(R.id.chat_sysmsg_title);
    }


    @Override
    public void bindData(Object data) {
        super.bindData(data);
        // The cast fails for any other attachment type, and a null attachment fails on the next
        // line.
        final FairyMsgAttachment msgAttachment = (FairyMsgAttachment) messageItem.getMessage().getAttachment();
        String title = msgAttachment.getTitle();
        // A null or empty title hides the title view, so a recycled row keeps no old title.
        if (title != null && !title.equals("")) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(title);
        } else {
            titleText.setVisibility(View.GONE);
        }
        contentText.setVisibility(View.VISIBLE);
        contentText.setText(msgAttachment.getContent_());
        contentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after binding still receives the
                // click.
                if (actionListener != null) actionListener.onAttachmentClick(msgAttachment);
            }
        });
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) actionListener.onAttachmentClick(msgAttachment);
            }
        });

    }
}
