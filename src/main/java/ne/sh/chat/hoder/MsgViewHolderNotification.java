/*
 * Renders a team notification row as a time label plus a text line. refresh shows the time when
 * the item asks for it. It fills the text with MessageHelper's team notification string, with
 * emoji and links turned into spans and made tappable. Unlike MsgViewHolder, it keeps no item
 * field and drops both listeners passed to its setters.
 */
package ne.sh.chat.hoder;

import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import ne.sh.chat.adpter.TViewHolder;
import chat.emoji.EmojiTextHelper;
import ne.sh.chat.helper.MessageHelper;
import ne.sh.chat.model.MsgListItem;
import ne.sh.chatlibrary.R;
import ne.sh.utils.nim.util.TimeUtil;

/**
 * 群消息通知
 */
public class MsgViewHolderNotification extends TViewHolder {

    // view
    protected TextView timeTextView;
    private TextView notificationTextView;

    /**
     * The listener is discarded; this row shows no head image.
     */
    @Override
    public void setHeadImageListener(onGetLocalHeadImageListener Listener) {

    }

    /**
     * Also discarded; nothing in this row uses it.
     */
    @Override
    public void setOnGetWowACIconListener(onGetWowACIconListener Listener) {

    }

    @Override
    public int getResId() {
        return R.layout.message_notification_view_item;
    }

    @Override
    public void inflate() {
        timeTextView = view.findViewById(R.id.textViewTime);
        notificationTextView = view.findViewById(R.id.textViewNotification);
    }

    /**
     * The item is cast to MsgListItem but not stored, so nothing here reads it after refresh
     * returns.
     */
    @Override
    public void refresh(Object item) {

        // 通知
        MsgListItem messageItem = (MsgListItem) item;

        // 时间显示
        setTimeTextView(messageItem);

        // 群通知文字显示
        handleTextNotification(MessageHelper.getTeamNotificationText(messageItem.getMessage(), messageItem.getMessage().getSessionId(), context));
    }

    /**
     * 时间显示
     */
    protected void setTimeTextView(MsgListItem item) {
        // Same rule as the base holder: time text only when needShowTime is set, otherwise GONE.
        if (item.needShowTime) {
            timeTextView.setVisibility(View.VISIBLE);
            String text = TimeUtil.getTimeShowString(item.getMessage().getTime(), false);
            timeTextView.setText(text);
        } else {
            timeTextView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示文字通知
     */
    private void handleTextNotification(String text) {
        // Scale 1f and bottom alignment go to the emoji parser; LinkMovementMethod lets the link
        // spans respond to taps.
        notificationTextView.setText(EmojiTextHelper.parseEmojiAndLinks(context, text, 1f, ImageSpan.ALIGN_BOTTOM));
        notificationTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
