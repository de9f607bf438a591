/*
 * Callback to load a message's image into an ImageView; stored by setOnUnbindListener.
 */
package ne.sh.chat.viewholder;

import android.widget.ImageView;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface OnImageLoadListener {
    void loadImage(IMMessage message, ImageView view);
}
