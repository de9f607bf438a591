/*
 * Callback that receives an IMMessage whose displayed status needs refreshing.
 */
package ne.sh.chat.viewholder;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * 消息状态显示改变监听
 */

public interface OnMessageFlushListener {
    void onMessageFlush(IMMessage iMMessage);
}
