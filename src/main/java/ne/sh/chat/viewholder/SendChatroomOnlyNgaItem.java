/*
 * Renders an outgoing chat-room message shared from a forum, with the sender avatar. bindData
 * loads the avatar through imageLoadListener when one is set, shows the content as plain text, and
 * chooses a source label and icon from the "nga" remote extension value. initViews attaches one
 * click listener to the text and its layout, and that listener forwards the bound message to the
 * chat room listener. The row reports view type code 11 with the TYPE_PROGRESS kind.
 */
package ne.sh.chat.viewholder;

import com.netease.meetingstoneapp.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;


public class SendChatroomOnlyNgaItem extends BaseMessageViewHolder {
    private ImageView icon;
    private TextView chatContent;
    private ImageView bubble;
    private TextView fromNgaLabel;
    private ImageView fromNgaIcon;
    private RelativeLayout contentLayout;

    @Override
    public int getLayoutId() {
        return R.layout.menu_chat_chatpage_sendout_msg_chatroomonly_nga;
    }

    @Override
    protected int getViewTypeCode() {
        return 11;
    }

    @Override
    protected int getViewTypeKind() {
        return TYPE_PROGRESS;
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

        // Hands the text view to the base class as its contentView before the listeners are
        // attached.
        this.contentView = chatContent;
        chatContent.setOnClickListener(clickListener4);
        contentLayout.setOnClickListener(clickListener4);
    }

    @Override
    public void bindData(Object data) {
        super.bindData(data);

        // Without an image listener the avatar is not loaded and the icon is left unchanged.
        if (this.imageLoadListener != null) {
            this.imageLoadListener.loadImage(messageItem.getMessage(), icon);
        }
        chatContent.setText(messageItem.getMessage().getContent());

        try {
            // Only a value that starts with the URL literal (indexOf returns 0) gets the first
            // label; anything else gets the second. A missing map or key throws, and the catch
            // below leaves the label and icon as they were.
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
     * This listener tests the listener through its getter before calling it, and reads messageItem
     * at click time, so it uses the currently bound message.
     */
    private View.OnClickListener clickListener4 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getChatRoomListener() != null) {
                getChatRoomListener().onMessageClick(messageItem.getMessage());
            }
        }
    };
}
