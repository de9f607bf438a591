/*
 * Renders a received chat-room message shared from a forum. The sender avatar is loaded through
 * the inherited imageLoadListener, the content is shown as plain text, and a source label and icon
 * are chosen from the "nga" remote extension value. initViews attaches one click listener to both
 * the text and its surrounding layout, and that listener forwards the bound message to the chat
 * room listener. The row reports view type code 18 with the TYPE_NORMAL kind.
 */
package ne.sh.chat.viewholder;

import com.netease.meetingstoneapp.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;


public class ReceiveNgaIconItem extends BaseMessageViewHolder {
    private ImageView icon;
    private TextView chatContent;
    private ImageView bubble;
    private TextView fromNgaLabel;
    private ImageView fromNgaIcon;
    private RelativeLayout contentLayout;

    @Override
    public int getLayoutId() {
        return R.layout.menu_chat_chatpage_receive_msg_chatroomolny_nga;
    }

    @Override
    protected int getViewTypeCode() {
        return 18;
    }

    @Override
    protected int getViewTypeKind() {
        return TYPE_NORMAL;
    }

    @Override
    public void initViews() {
        super.initViews();

        icon = (ImageView) rootView.findViewById(R.id.iv_icon);
        nameView = (TextView) rootView.findViewById(R.id.tv_name);
        chatContent = (TextView) rootView.findViewById(R.id.tv_chat_content);
        bubble = (ImageView) rootView.findViewById(R.id.iv_bubble);
        fromNgaLabel = (TextView) rootView.findViewById(R.id.tv_from_nga);
        fromNgaIcon = (ImageView) rootView.findViewById(R.id.iv_from_nga);
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.rl_chat_content);

        // Hands the text view to the base class as its contentView.
        this.contentView = chatContent;
        chatContent.setOnClickListener(clickListener2);
        contentLayout.setOnClickListener(clickListener2);
    }

    @Override
    public void bindData(Object data) {
        super.bindData(data);

        // With no listener supplied, avatar loading is skipped and the icon is left as it was.
        if (this.imageLoadListener != null) {
            this.imageLoadListener.loadImage(messageItem.getMessage(), icon);
        }
        chatContent.setText(messageItem.getMessage().getContent());

        try {
            // The first label is chosen only when the value starts with the URL literal (indexOf
            // returns 0); a value that contains it later, or not at all, gets the second label. A
            // missing map or key throws, and the catch leaves the label and icon untouched.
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
     * A single field instance serves both views; it reads messageItem when clicked, so it acts on
     * the message bound at that moment.
     */
    private View.OnClickListener clickListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (chatRoomListener != null) {
                getChatRoomListener().onMessageClick(messageItem.getMessage());
            }
        }
    };
}
