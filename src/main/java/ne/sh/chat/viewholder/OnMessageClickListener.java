/*
 * Callback taking a tapped message; PictureViewHolder prefers it over opening a viewer.
 */
package ne.sh.chat.viewholder;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface OnMessageClickListener {
    void onMessageClick2(IMMessage message);

}
