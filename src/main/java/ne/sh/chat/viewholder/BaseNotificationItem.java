/*
 * Renders an order notification row in a conversation. bindData converts the message content with
 * OrderContentLoader.getOrderValue, using the message direction, then fills a placeholder with a
 * name read from the remote extension and shows the time and text. initViews must run before
 * bindData because both views are looked up there. Any exception during binding hides both views
 * rather than leaving a half-filled row.
 */
package ne.sh.chat.viewholder;

import com.netease.meetingstoneapp.R;

import android.view.View;
import android.widget.TextView;

import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;

import ne.sh.chat.adapter.ViewHolder;
import ne.sh.chat.model.MsgListItem;
import ne.sh.chat.util.OrderContentLoader;
import ne.sh.utils.nim.util.TimeFormatter;

/**
 * 会话窗口的订单通知项
 */

public class BaseNotificationItem extends ViewHolder {

    protected TextView timeView;
    private TextView notificationView;

    @Override
    public int getLayoutId() {
        return R.layout.message_woworder_view_item;
    }

    @Override
    public void initViews() {
        timeView = (TextView) rootView.findViewById(R.id.textViewTime);
        notificationView = (TextView) rootView.findViewById(R.id.textViewNotification);
    }

    @Override
    public void bindData(Object data) {
        try {

            // bind data
            MsgListItem item = (MsgListItem) data;


            String cnt = ((MsgListItem) data).getMessage().getContent();
            // The direction picks the order text variant and which name fills the placeholder:
            // incoming uses "fromName", outgoing uses "toName".
            boolean should_isIn = ((MsgListItem) data).getMessage().getDirect().equals(MsgDirectionEnum.In);
            cnt = OrderContentLoader.getOrderValue(getActivity(), cnt, should_isIn);
       // A missing extension map or key throws here, and the catch block below then hides the row.
       String  fromName = ((MsgListItem) data).getMessage().getRemoteExtension().get("fromName").toString();
       String  toName =  ((MsgListItem) data).getMessage().getRemoteExtension().get("toName").toString();
            cnt =  should_isIn? cnt.replace("（对方角色名）",fromName):cnt.replace("（对方角色名）",toName);

            // Time is set only after the text was built; if anything above fails, the catch hides
            // the time too.
            showTime(item);

            notificationView.setText(cnt);
            notificationView.setVisibility(View.VISIBLE);


        } catch (Exception e) {
            e.printStackTrace();
            notificationView.setVisibility(View.GONE);
            timeView.setVisibility(View.GONE);

        }
    }

    /**
     * Shows the formatted message time only when the item's needShowTime flag is set; otherwise it
     * hides the view so a reused row shows no time.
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
     * Order notifications take no message-action or image listeners, so both hooks do nothing.
     */
    @Override
    public void setOnBindListener(OnMessageActionListener h) {

    }

    @Override
    public void setOnUnbindListener(OnImageLoadListener l) {

    }
}
