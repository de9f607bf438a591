/*
 * Chat list adapter that maps integer view types to message view-holder classes and gives one
 * shared event listener to each MsgViewHolder it hands out. The static table is filled once, when
 * the class loads. getView lets the base adapter build or reuse the row view, then reads the
 * holder from the view's tag and attaches the listener to it.
 */
package ne.sh.chat.adpter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import ne.sh.chat.hoder.MsgViewHolder;
import ne.sh.chat.hoder.MsgViewHolderNotification;
import ne.sh.chat.hoder.MsgViewHolderPicLeft;
import ne.sh.chat.hoder.MsgViewHolderPicLeftChatRoomOnly;
import ne.sh.chat.hoder.MsgViewHolderPicRight;
import ne.sh.chat.hoder.MsgViewHolderPicRightChatRoomOnly;
import ne.sh.chat.hoder.MsgViewHolderTextLeft;
import ne.sh.chat.hoder.MsgViewHolderTextLeftChatRoomOnly;
import ne.sh.chat.hoder.MsgViewHolderTextRight;
import ne.sh.chat.hoder.MsgViewHolderTextRightChatRoomOnly;
import ne.sh.chat.hoder.SysMsgViewHolder;
import ne.sh.chat.hoder.TAdapterDelegate;

public class IMMsgAdpter extends TAdapter {

    /**
     * Keys are view-type numbers and values are holder classes. A SparseArray lookup of an
     * unmapped key returns null, so getViewHolderByType gives null for any type not listed here.
     */
    private static SparseArray<Class> viewHolders = new SparseArray<Class>();

    static {
        //消息类型与ViewHolder的对应关系
        viewHolders.put(0, MsgViewHolderNotification.class);
        viewHolders.put(3, MsgViewHolderTextRight.class);
        viewHolders.put(2, MsgViewHolderTextLeft.class);
        viewHolders.put(10, MsgViewHolderTextLeftChatRoomOnly.class);
        viewHolders.put(11, MsgViewHolderTextRightChatRoomOnly.class);
        viewHolders.put(12, MsgViewHolderPicLeftChatRoomOnly.class);
        viewHolders.put(13, MsgViewHolderPicRightChatRoomOnly.class);

        viewHolders.put(4, SysMsgViewHolder.class);
        viewHolders.put(5, MsgViewHolderPicLeft.class);
        viewHolders.put(6, MsgViewHolderPicRight.class);
    }


    private MsgViewHolder.ViewHolderEventListener eventListener;
    public IMMsgAdpter(Context context, List<?> items, TAdapterDelegate delegate) {
        super(context,items,delegate);
    }

    public Class getViewHolderByType(int viewHolderType){
       return viewHolders.get(viewHolderType);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // 每次取视图时把事件监听器交给当前的ViewHolder
        View view = super.getView(position, convertView, parent);
        // The tag is expected to hold the holder. The instanceof check skips views tagged with
        // anything else, and no listener is attached before setEventListener has been called.
        Object viewHolder = view.getTag();
        if (viewHolder instanceof MsgViewHolder && eventListener != null) {
            ((MsgViewHolder) viewHolder).setEventListener(eventListener);
        }
        return view;
    }

    @Override
    public int getViewTypeCount() {
        // Reports the number of mapped entries, which is 10 with the table above (keys 0, 2 to 6,
        // and 10 to 13).
        return viewHolders.size();
    }



    /**
     * A listener set here reaches a holder only when that holder's view is next fetched through
     * getView.
     */
    public void setEventListener(MsgViewHolder.ViewHolderEventListener eventListener) {
        this.eventListener = eventListener;
    }



}
