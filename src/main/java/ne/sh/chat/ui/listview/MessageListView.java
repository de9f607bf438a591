package ne.sh.chat.ui.listview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The message list of a chat screen: an AutoRefreshListView that loads older messages at its top.
 */
public class MessageListView extends AutoRefreshListView {

    public MessageListView(Context context) {
        super(context);
    }

    public MessageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
