/*
 * Extends MessageAdapter with a static table mapping integer keys to view holder classes, and
 * reports that table's size as the view type count instead of the provider's. getView leaves
 * creation and binding to the base class, then hands the optional action listener to message
 * holders. The table is filled once in a static initializer and shared by every instance.
 */
package ne.sh.chat.adapter;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import ne.sh.chat.viewholder.BaseMessageViewHolder;
import ne.sh.chat.viewholder.BaseNotificationItem;
import ne.sh.chat.viewholder.ChatroomNoticeItem;
import ne.sh.chat.viewholder.ItemTypeProvider;
import ne.sh.chat.viewholder.LeftChatRoomTextItem;
import ne.sh.chat.viewholder.LeftImageItem;
import ne.sh.chat.viewholder.LeftTextItem;
import ne.sh.chat.viewholder.NotificationViewHolder;
import ne.sh.chat.viewholder.PictureViewHolder;
import ne.sh.chat.viewholder.ReceiveNgaIconItem;
import ne.sh.chat.viewholder.ReceiveNgaTextItem;
import ne.sh.chat.viewholder.RightChatRoomImageItem;
import ne.sh.chat.viewholder.RightImageItem;
import ne.sh.chat.viewholder.SendChatroomOnlyItem;
import ne.sh.chat.viewholder.SendChatroomOnlyNgaItem;
import ne.sh.chat.viewholder.SendNgaItem;
import ne.sh.chat.viewholder.SendTextItem;
import ne.sh.chat.viewholder.SysFairyItem;

public class MultiTypeAdapter extends MessageAdapter {
    /**
     * Keys are integer type codes; after the static block the table holds 16 distinct keys.
     */
    private static SparseArray<Class> typeClasses = new SparseArray<>();
    private BaseMessageViewHolder.ActionListener viewListener;

    public MultiTypeAdapter(Activity activity, List<?> items, ItemTypeProvider config) {
        super(activity, items, config);
    }

    static {
        typeClasses.put(0, NotificationViewHolder.class);
        typeClasses.put(3, SendTextItem.class);
        typeClasses.put(2, LeftTextItem.class);
        typeClasses.put(10, LeftChatRoomTextItem.class);
        typeClasses.put(11, SendChatroomOnlyItem.class);
        typeClasses.put(12, LeftImageItem.class);
        typeClasses.put(13, RightChatRoomImageItem.class);
        typeClasses.put(4, SysFairyItem.class);
        typeClasses.put(5, PictureViewHolder.class);
        typeClasses.put(6, RightImageItem.class);
        typeClasses.put(15, BaseNotificationItem.class);
        typeClasses.put(14, ChatroomNoticeItem.class);
        typeClasses.put(15, BaseNotificationItem.class);
        typeClasses.put(17, SendNgaItem.class);
        typeClasses.put(16, ReceiveNgaTextItem.class);
        typeClasses.put(18, ReceiveNgaIconItem.class);
        typeClasses.put(19, SendChatroomOnlyNgaItem.class);
    }

    /**
     * Returns the class registered under the given key, or null when the key is absent; it does
     * not consult the ItemTypeProvider, which the base adapter uses to create views.
     */
    public Class getItemClass(int position) {
        return typeClasses.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Base binding runs first, so the action listener is set after bindData and the holder
        // does not have it during that bind.
        View ret = super.getView(position, convertView, parent);
        Object holder = ret.getTag();
        if ((holder instanceof BaseMessageViewHolder) && viewListener != null) ((BaseMessageViewHolder) holder).setActionListener(viewListener);
        return ret;
    }

    @Override
    public int getViewTypeCount() {
        // This count also caps the lazy indices in the base getItemViewType, so at most 16 view
        // type indices are handed out.
        return typeClasses.size();
    }

    /**
     * Applied only at the next getView; a null listener is never pushed, so holders keep whatever
     * listener they had.
     */
    public void setViewListener(BaseMessageViewHolder.ActionListener viewListener) {
        this.viewListener = viewListener;
    }
}
