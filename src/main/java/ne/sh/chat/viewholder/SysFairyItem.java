/*
 * Renders a system message built from a FairyMsgAttachment: an optional title and a content line,
 * with both views forwarding taps to the action listener as an attachment click. The row reports
 * view type code 4 with the TYPE_SYSTEM kind.
 */
package ne.sh.chat.viewholder;

import com.netease.meetingstoneapp.R;

import android.view.View;
import android.widget.TextView;

import ne.sh.chat.customMsg.attachment.FairyMsgAttachment;

public class SysFairyItem extends BaseMessageViewHolder {

    private TextView sysTitle;
    private TextView chatContent;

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
        chatContent = (TextView) rootView.findViewById(R.id.tv_chat_content);
        sysTitle = (TextView) rootView.findViewById(R.id.chat_sysmsg_title);

    }


    @Override
    public void bindData(Object data) {
        super.bindData(data);

        // The cast throws ClassCastException if the message carries another attachment type; a
        // null attachment throws at getTitle.
        final FairyMsgAttachment attachment = (FairyMsgAttachment) messageItem.getMessage().getAttachment();
        String if_title = attachment.getTitle();
        // A null or empty title hides the title view, so a reused row shows no stale title.
        if (if_title == null || if_title.equals("")) {
            sysTitle.setVisibility(View.GONE);
        } else {
            sysTitle.setVisibility(View.VISIBLE);
            sysTitle.setText(if_title);
        }
        chatContent.setVisibility(View.VISIBLE);
        chatContent.setText(attachment.getContent_());

        // New listeners are created on each bind and capture the final attachment, so a tap
        // reports the attachment of the current bind; a null actionListener makes the tap do
        // nothing.
        chatContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onAttachmentClick(attachment);
                }
            }
        });
        sysTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onAttachmentClick(attachment);
                }
            }
        });
    }
}
