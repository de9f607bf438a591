/*
 * Renders a chat room notice whose text is taken from the "cnt" key of the message's remote
 * extension, not from the message body. TextUtil turns that text into spans with gray links,
 * bindText then applies emoji and sets LinkMovementMethod so the link spans receive taps. A tapped
 * link shows a toast when the network is unavailable; otherwise it records a tracking event and
 * passes the URL to ImagePreviewHelper. The time row follows the item's needShowTime flag.
 */
package ne.sh.chat.viewholder;

import com.netease.meetingstoneapp.R;

import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import ne.sh.chat.adapter.ViewHolder;
import chat.emoji.EmojiTextHelper;
import ne.sh.chat.model.MsgListItem;
import ne.sh.utils.commom.misc.EventTracker;
import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.nim.util.NetworkUtil;
import ne.sh.utils.nim.util.TimeFormatter;
import com.netease.ssapp.resource.helper.ImagePreviewHelper;

public class ChatroomNoticeItem extends ViewHolder {
    protected TextView timeView;
    private TextView notificationView;

    @Override
    public int getLayoutId() {
        return R.layout.message_notification_chatroomnotice_item;
    }

    @Override
    public void initViews() {
        timeView = (TextView) rootView.findViewById(R.id.textViewTime);
        notificationView = (TextView) rootView.findViewById(R.id.textViewNotification);
    }

    @Override
    public void bindData(Object data) {
        MsgListItem item = (MsgListItem) data;

        showTime(item);

        // A missing extension map or "cnt" key throws out of bindData, since nothing here catches
        // it.
        String cnt = item.getMessage().getRemoteExtension().get("cnt").toString();

        bindText(this.textHelper.setHtmlWithGrayLinks(this.notificationView, cnt, new TextUtil.SpanClickListener() {
            @Override
            public void onSpanClick(View widget, URLSpan urlSpan) {
                // Connectivity is checked when the link is tapped, not when the row is bound, so
                // the toast reflects the current state.
                if (!NetworkUtil.isNetworkAvailable(appContext)) {
                    Toast.makeText(appContext, "数据获取失败，请检查网络状态后重试", Toast.LENGTH_SHORT).show();

                } else {
                    //url跳转
                    EventTracker.trackEvent("点击查看动态（装备/成就/光辉事迹）详情网页");
                    linkHandler.handleUrl(getActivity(), widget, urlSpan.getURL());
                }

            }
        }));

    }

    /**
     * Both helpers are field initializers, so they exist before the first bindData call uses them.
     */
    protected TextUtil textHelper = new TextUtil();
    protected ImagePreviewHelper linkHandler = new ImagePreviewHelper();
    /**
     * Shows the formatted time when needShowTime is set and hides the view otherwise, so a reused
     * row drops an old time.
     */
    protected void showTime(MsgListItem item) {
        if (item.needShowTime) {
            timeView.setVisibility(View.VISIBLE);
            // time text
            String time = TimeFormatter.formatTime(item.getMessage().getTime(), false);
            this.timeView.setText(time);
        } else {
            timeView.setVisibility(View.GONE);
        }
    }

    /**
     * Emoji rendering puts the span text on the view first. LinkMovementMethod is then required;
     * without it the URLSpans would draw, but taps would never reach onSpanClick.
     */
    private void bindText(SpannableStringBuilder msg) {

        EmojiTextHelper.setEmojiBuilderToView(appContext, notificationView, msg, 0);

        notificationView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Notices take no message-action or image listeners, so both hooks do nothing.
     */
    @Override
    public void setOnBindListener(OnMessageActionListener h) {

    }

    @Override
    public void setOnUnbindListener(OnImageLoadListener l) {

    }
}
