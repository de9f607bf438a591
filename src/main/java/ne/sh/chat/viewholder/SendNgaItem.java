/*
 * Renders an outgoing forum-shared message with no avatar. bindData sets the content as plain text
 * and chooses a source label and icon from the "nga" remote extension value. The text and its
 * layout share one click listener that forwards the bound message to the chat room listener. The
 * row reports view type code 17 with the TYPE_PROGRESS kind.
 */
package ne.sh.chat.viewholder;

import com.netease.meetingstoneapp.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;


public class SendNgaItem extends BaseMessageViewHolder {
    private TextView chatContent;
    private ImageView bubble;
    private TextView fromNgaLabel;
    private ImageView fromNgaIcon;
    private RelativeLayout contentLayout;

    @Override
    protected int getViewTypeCode() {
        return 17;
    }

    @Override
    public int getLayoutId() {
        return R.layout.menu_chat_chatpage_sendout_msg_nga;
    }

    @Override
    protected int getViewTypeKind() {
        return TYPE_PROGRESS;
    }

    @Override
    public void initViews() {
        super.initViews();
        chatContent = (TextView) rootView.findViewById(R.id.tv_chat_content);
        bubble = (ImageView) rootView.findViewById(R.id.iv_bubble);
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.rl_chat_content);
        fromNgaLabel = (TextView) rootView.findViewById(R.id.tv_from_nga);
        fromNgaIcon = (ImageView) rootView.findViewById(R.id.iv_from_nga);
        // Hands the text view to the base class as its contentView before the click listeners are
        // attached.
        this.contentView = chatContent;
        contentLayout.setOnClickListener(clickListener5);
        chatContent.setOnClickListener(clickListener5);
    }

    @Override
    public void bindData(Object data) {
        super.bindData(data);
        chatContent.setText(messageItem.getMessage().getContent());

        try {
            // A value that starts with the URL literal (indexOf == 0) gets the first label and
            // icon; all other values get the second. A missing map or key throws into the catch,
            // which leaves both views unchanged.
            if (messageItem.getMessage().getRemoteExtension().get("nga").toString().indexOf("https://www.battlenet.com.cn") == 0) {
                fromNgaLabel.setText("来自官方论坛");
                fromNgaIcon.setBackgroundResource(R.drawable.icon_wow);
            }else{
                fromNgaLabel.setText("来自NGA玩家社区");
                fromNgaIcon.setBackgroundResource(R.drawable.icon_chat_share_logo_nga);
            }
        }catch (Exception e){
            e.printStackTrace();

        }
    }

    /**
     * This field has package access rather than private. It reads messageItem when clicked, so it
     * forwards whichever message is bound at that time.
     */
    View.OnClickListener clickListener5 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (chatRoomListener != null) {
                getChatRoomListener().onMessageClick(messageItem.getMessage());
            }
        }
    };
}
