/*
 * Renders an outgoing plain text message with no avatar. bindData passes the raw content to
 * TextUtil to build link spans, then EmojiTextHelper draws them with emoji and the bubble view,
 * using the TYPE_PROGRESS kind. A tapped link shows a toast when offline; otherwise it records a
 * tracking event and opens the URL through ImagePreviewHelper.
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

/**
 * 发送的文本
 */

public class SendTextItem extends BaseMessageViewHolder {

    private TextView chatContent;
    private ImageView bubble;

    @Override
    protected int getViewTypeCode() {
        return 3;
    }

    @Override
    public int getLayoutId() {
        return R.layout.menu_chat_chatpage_sendout_msg;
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
        this.contentView = chatContent;
    }

    @Override
    public void bindData(Object data) {
        super.bindData(data);
        // The content is used as-is; unlike the chat-room variant, at-mention tags are not
        // rewritten here.
        SpannableStringBuilder msg = textHelper.setHtmlWithLinks(chatContent, messageItem.getMessage().getContent(), new TextUtil.SpanClickListener() {
            @Override
            public void onSpanClick(View widget, URLSpan urlSpan) {
                // Connectivity is checked on each tap, not at bind time.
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
        EmojiTextHelper.displayEmojiBuilder(appContext, chatContent, msg, 0, getViewTypeKind(), bubble);

    }

    /**
     * Field initializers create the helpers before the first bindData call uses them.
     */
    private TextUtil textHelper = new TextUtil();
    private ImagePreviewHelper linkHandler = new ImagePreviewHelper();


}
