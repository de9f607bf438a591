/*
 * Renders a received forum-shared message with no avatar. bindData puts the content into the text
 * view and chooses a source label and icon from the "nga" remote extension value. The text and its
 * layout share one click listener that forwards the bound message to the chat room listener. The
 * row reports view type code 16 with the TYPE_NORMAL kind.
 */
package ne.sh.chat.viewholder;

import com.netease.meetingstoneapp.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;


public class ReceiveNgaTextItem extends BaseMessageViewHolder {
    private TextView chatContent;
    private ImageView bubble;
    private RelativeLayout contentLayout;
    private TextView fromNgaLabel;
    private ImageView fromNgaIcon;

    @Override
    protected int getViewTypeCode() {
        return 16;
    }

    @Override
    public int getLayoutId() {
        return R.layout.menu_chat_chatpage_receive_msg_nga;
    }

    @Override
    protected int getViewTypeKind() {
        return TYPE_NORMAL;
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
        contentLayout.setOnClickListener(clickListener3);
        chatContent.setOnClickListener(clickListener3);
    }

    @Override
    public void bindData(Object data) {
        super.bindData(data);

        chatContent.setText(messageItem.getMessage().getContent());
        try {
            // A value that starts with the URL literal (indexOf == 0) gets the first label and
            // icon; any other value gets the second.
            if (messageItem.getMessage().getRemoteExtension().get("nga").toString().indexOf("https://www.battlenet.com.cn") == 0) {
                fromNgaLabel.setText("来自官方论坛");
                fromNgaIcon.setBackgroundResource(R.drawable.icon_wow);
            }else{
                fromNgaLabel.setText("来自NGA玩家社区");
                fromNgaIcon.setBackgroundResource(R.drawable.icon_chat_share_logo_nga);
            }
        }catch (Exception e){
            // A missing extension map or "nga" key lands here; the label and icon keep whatever
            // they showed before.
            e.printStackTrace();

        }
    }

    /**
     * Reads messageItem at click time, so a reused holder forwards the message that is currently
     * bound.
     */
    private View.OnClickListener clickListener3 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (chatRoomListener != null) {
                getChatRoomListener().onMessageClick(messageItem.getMessage());
            }
        }
    };
}
