/*
 * Binds one received chat-room text message into a bubble row. The base class's initViews and
 * bindData run first. This class then loads the avatar through imageLoadListener when one is set,
 * and renders the content in two stages in a fixed order: TextUtil.setHtmlWithLinks builds
 * clickable link spans, and EmojiTextHelper.displayEmojiBuilder shows that same builder with emoji
 * in the bubble. A tapped link opens its detail page only when the network is available; otherwise
 * a short toast is shown.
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
import ne.sh.utils.nim.util.NetworkUtil;
import chat.emoji.EmojiTextHelper;
import com.netease.ssapp.resource.helper.ImagePreviewHelper;

/**
 * 聊天室接收的消息
 */
public class LeftChatRoomTextItem extends BaseMessageViewHolder {
    private ImageView iconView;
    private TextUtil linkHelper = new TextUtil();
    private ImagePreviewHelper previewHelper = new ImagePreviewHelper();
    private ImageView bubbleView;
    private TextView contentText;
    @Override
    public int getLayoutId() {
        return R.layout.menu_chat_chatpage_receive_msg_chatroomolny;
    }

    @Override
    protected int getViewTypeCode() {
        return 10;
    }

    @Override
    protected int getViewTypeKind() {
        return TYPE_NORMAL;
    }

    @Override
    public void initViews() {
        super.initViews();
        iconView = (ImageView) rootView.findViewById(R.id.iv_icon);
        contentText = (TextView) rootView.findViewById(R.id.tv_chat_content);
        bubbleView = (ImageView) rootView.findViewById(R.id.iv_bubble);


        // contentView is the base-class field for the message body; in this layout it is the text
        // view, not the bubble image.
        contentView = contentText;
    }
    @Override
    public void bindData(Object data) {
        super.bindData(data);
        if (imageLoadListener != null)
            imageLoadListener.loadImage(messageItem.getMessage(), iconView);
        // Mention tags of the form </atX/> are rewritten before link parsing, e.g. "hi </atBob/>"
        // becomes "hi @Bob ". The lazy group stops at the first "/>", so two tags in one message
        // stay separate.
        if (messageItem!=null&&messageItem.getMessage()!=null&&messageItem.getMessage().getContent() != null) {
            final SpannableStringBuilder htmlWithLinks = linkHelper.setHtmlWithLinks(
                    contentText, messageItem.getMessage().getContent().replaceAll("\\<\\/at(.*?)\\/\\>", "@$1 "), new TextUtil.SpanClickListener() {
                        @Override
                        public void onSpanClick(View view, URLSpan urlSpan) {
                            if (!NetworkUtil.isNetAvailable(appContext)) {
                                Toast.makeText(appContext, "数据获取失败，请检查网络状态后重试", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            EventTracker.trackEvent("点击查看动态（装备/成就/光辉事迹）详情网页");
                            previewHelper.openDetailPage(getActivity(), view, urlSpan.getURL());
                        }
                    });

            EmojiTextHelper.displayEmojiBuilder(activity, contentText, htmlWithLinks, 0, getViewTypeKind(), bubbleView);
        }
    }
}
