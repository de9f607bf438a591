/*
 * Renders a received text message. After the base bind, TextUtil turns the content into a span
 * builder with clickable links, and EmojiTextHelper then shows that builder with emoji inside the
 * bubble. When the device is offline, a link tap shows a network-error toast. Otherwise the tap
 * records a tracking event and passes the URL to the preview helper.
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

public class LeftTextItem extends BaseMessageViewHolder {

    private ImageView bubbleView;
    private TextView contentText;

    private TextUtil linkHelper = new TextUtil();
    private ImagePreviewHelper previewHelper = new ImagePreviewHelper();

    @Override
    protected int getViewTypeCode() {
        return 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.menu_chat_chatpage_receive_msg;
    }

    @Override
    protected int getViewTypeKind() {
        return TYPE_NORMAL;
    }

    @Override
    public void initViews() {
        super.initViews();

        contentText = (TextView) rootView.findViewById(R.id.tv_chat_content);
        bubbleView = (ImageView) rootView.findViewById(R.id.iv_bubble);

        // contentView points at the text view, the element the base class treats as the message
        // body.
        contentView = contentText;
    }

    @Override
    public void bindData(Object data) {
        super.bindData(data);

        // Unlike the chat-room variant, the content is used as is: there is no mention-tag rewrite
        // and no avatar loading here.
        final SpannableStringBuilder htmlWithLinks = linkHelper.setHtmlWithLinks(contentText, messageItem.getMessage().getContent(), new TextUtil.SpanClickListener() {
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

        // This passes appContext where the chat-room variant passes activity; 0 and
        // getViewTypeKind() are forwarded unchanged.
        EmojiTextHelper.displayEmojiBuilder(appContext, contentText, htmlWithLinks, 0, getViewTypeKind(), bubbleView);
    }
}
