/*
 * Callback through which the caller supplies its own avatar loading for a recent-contact item's
 * ImageView.
 */
package ne.sh.chat.ugdRcentcontact.callback;

import android.widget.ImageView;

import ne.sh.chat.ugdRcentcontact.recentBean.RecentContactBean_ugd;

public interface RecentContactImageBinder {
    /**
     * 用户自定义头像加载方法
     * @param imageView
     * @param item
     */
    void bindAvatar(ImageView imageView, RecentContactBean_ugd item);
}
