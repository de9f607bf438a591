/*
 * Callback that receives the IMMessage of the chat row that was tapped.
 */
package ne.sh.chat.viewholder;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface OnMessageClickListener2 {

    void onMessageClick(IMMessage message);
}
