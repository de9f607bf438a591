/*
 * Renders an outgoing chat-room text message with the sender avatar. The content first has each
 * at-mention tag rewritten as "@name " text. TextUtil then turns it into link spans, and
 * EmojiTextHelper draws the result with emoji and the bubble view, using the TYPE_PROGRESS kind. A
 * tapped link shows a toast when offline; otherwise it records a tracking event and opens the URL
 * through ImagePreviewHelper.
 */
package ne.sh.chat.viewholder;

import com.netease.meetingstoneapp.R;

import android.text.SpannableStringBuilder;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import ne.sh.utils.commom.misc.EventTracker;
import ne.sh.utils.commom.misc.TextUtil;
import chat.emoji.EmojiTextHelper;
import ne.sh.utils.nim.util.NetworkUtil;
import com.netease.ssapp.resource.helper.ImagePreviewHelper;

public class SendChatroomOnlyItem extends BaseMessageViewHolder {
    private ImageView icon;
    private TextView chatContent;
    private ImageView bubble;

    @Override
    public int getLayoutId() {
        return R.layout.menu_chat_chatpage_sendout_msg_chatroomonly;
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
        // Hands the text view to the base class as its contentView.
        this.contentView = chatContent;
    }


    @Override
    public void bindData(Object data) {
        super.bindData(data);
        // Avatar loading is skipped when no image listener was supplied.
        if (imageLoadListener != null) {
            imageLoadListener.loadImage(messageItem.getMessage(), icon);
        }

        // 将 </at…/> 标记替换为 "@…" 文本
        SpannableStringBuilder  msgBuilder = textHelper.setHtmlWithLinks(chatContent, messageItem.getMessage().getContent().replaceAll("\\<\\/at(.*?)\\/\\>","@$1 "), new TextUtil.SpanClickListener() {
            @Override
            public void onSpanClick(View widget, URLSpan urlSpan) {
                // Connectivity is checked at tap time, so the toast reflects the network state
                // when the link is pressed.
                if (!NetworkUtil.isNetworkAvailable(appContext)) {
                    Toast.makeText(appContext, "数据获取失败，请检查网络状态后重试", Toast.LENGTH_SHORT).show();

                } else {

                    //url跳转
                    EventTracker.trackEvent("点击查看动态（装备/成就/光辉事迹）详情网页");
                    linkHandler.handleUrl(getActivity(), widget, urlSpan.getURL());
                }

            }
        });


        // The span text is handed over together with this holder's kind and bubble view for the
        // final rendering.
        EmojiTextHelper.displayEmojiBuilder(appContext, chatContent, msgBuilder, 0, getViewTypeKind(), bubble);
    }

    /**
     * Field initializers create the helpers before the first bindData call uses them.
     */
    private TextUtil textHelper = new TextUtil();
    private ImagePreviewHelper linkHandler = new ImagePreviewHelper();

}
