/*
 * Adapter that shows each blocked user with a name, an avatar and a delete button, and passes
 * delete taps to a Handler instead of acting on them itself. The owner must call setHandler and
 * setMessageWhat before any tap happens. A tap sends a message whose what is messageWhat and whose
 * obj is that row's uid.
 */
package netease.ssapp.frame.personalcenter.blockedlist.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ne.personalcenter.resources.R;
import ne.sh.utils.commom.base.NeBaseAdapter;

import netease.ssapp.frame.personalcenter.friend.model.bean.UserInformation;
import netease.ssapp.frame.personalcenter.user.ui.avatar.AvatarLoader;

public class BlockedListAdapter extends NeBaseAdapter<UserInformation> {

    /**
     * Reused across calls, and createView always reloads it from the row's tag, so it holds the
     * holder of the view being bound.
     */
    private BlockedViewHolder holder;
    private Handler handler;
    private int messageWhat;

    public void setHandler(Handler handler){
        this.handler=handler;
    }

    public void setMessageWhat(int messageWhat){
        this.messageWhat=messageWhat;
    }

    public BlockedListAdapter(List<UserInformation> data, Context context) {
        super(data, context);
    }

    @Override
    public View createView(final int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        if(convertView==null){
            convertView=inflater.inflate(R.layout.block_listview_content,null);
            holder=new BlockedViewHolder();
            holder.nameView= (TextView) convertView.findViewById(R.id.block_name_textview);
            holder.avatarView= (ImageView) convertView.findViewById(R.id.block_imageview);
            holder.deleteButton= (TextView) convertView.findViewById(R.id.block_delete_button);
            convertView.setTag(holder);
        }

        holder= (BlockedViewHolder) convertView.getTag();
        holder.nameView.setText(data.get(position).getBtg());
        // The icon field must be a numeric string, because Integer.parseInt throws on anything
        // else, including null.
        AvatarLoader.getInstance().displayHeadImage(context,holder.avatarView,Integer.parseInt(data.get(position).getIcon()),data.get(position).getUid(),false,null);
        // A new listener is set on every bind, so a recycled row reports the user at its current
        // position rather than the one it first showed.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message message=handler.obtainMessage(messageWhat,data.get(position).getUid());
                handler.sendMessage(message);
            }
        });
        return convertView;
    }

    class BlockedViewHolder{
        ImageView avatarView;
        TextView nameView;
        TextView deleteButton;
    }
}
