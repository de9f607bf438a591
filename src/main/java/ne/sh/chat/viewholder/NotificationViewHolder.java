/*
 * Renders notification rows: a timestamp shown according to the item's flag, and a text that
 * TeamNotificationFormatter builds from the message, its session id and the app context. The text
 * goes through EmojiTextHelper and gets LinkMovementMethod so links in it respond to taps. Bind
 * and image-load listeners are accepted and ignored.
 */
package ne.sh.chat.viewholder;

import com.netease.meetingstoneapp.R;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import ne.sh.chat.adapter.ViewHolder;
import chat.emoji.EmojiTextHelper;
import ne.sh.chat.model.MsgListItem;
import ne.sh.chat.util.TeamNotificationFormatter;
import ne.sh.utils.nim.util.TimeFormatter;

public class NotificationViewHolder extends ViewHolder {
    protected TextView timeText;
    private TextView notificationText;

    @Override
    public int getLayoutId() {
        return R.layout.message_notification_view_item;
    }

    @Override
    public void initViews() {
        timeText = (TextView) rootView.findViewById(R.id.textViewTime);
        notificationText = (TextView) rootView.findViewById(R.id.textViewNotification);
    }

    @Override
    public void bindData(Object data) {
        MsgListItem messageItem = (MsgListItem) data;
        showTime(messageItem);
        bindNotification(TeamNotificationFormatter.buildNotificationText(messageItem.getMessage(), messageItem.getMessage().getSessionId(), appContext));
    }

    /**
     * Notification rows take no bind or image-load listeners, so both setters do nothing.
     */
    @Override
    public void setOnBindListener(OnMessageActionListener listener) {

    }

    @Override
    public void setOnUnbindListener(OnImageLoadListener listener) {

    }

    /**
     * As in the base class, hiding when the flag is off keeps a recycled row from showing a stale
     * time.
     */
    protected void showTime(MsgListItem messageItem) {
        if (messageItem.needShowTime) {
            timeText.setVisibility(View.VISIBLE);
            String time = TimeFormatter.formatTime(messageItem.getMessage().getTime(), false);
            timeText.setText(time);
        } else {
            timeText.setVisibility(View.GONE);
        }
    }

    private void bindNotification(String text) {
        EmojiTextHelper.setEmojiTextToView(appContext, notificationText, text, 0);
        notificationText.setMovementMethod(LinkMovementMethod.getInstance());
    }

}
