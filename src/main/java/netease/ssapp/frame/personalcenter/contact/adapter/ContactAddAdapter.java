/*
 * Turns each contact row (a map with "name", "uid" and, for phone contacts, "phoneNumber") into a
 * list item and picks which one action label it shows from the uid and the FriendCache sets. A tap
 * on a label is not handled here: it becomes a Message on the Handler given to the constructor,
 * with what 3 (invite, phone number as obj) or 4 (add, uid as obj). createView inflates or
 * recycles the item view and hands the cached views to bindView, which holds all the row logic.
 */
package netease.ssapp.frame.personalcenter.contact.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import ne.app.resources.R;
import ne.sh.utils.commom.base.NeBaseAdapter;
import netease.ssapp.frame.personalcenter.friend.cache.FriendCache;

public class ContactAddAdapter extends
        NeBaseAdapter<HashMap<String, Object>> {

    public ContactAddAdapter(ArrayList<HashMap<String, Object>> data,
                             Context context, Handler handler) {
        super(data, context);
        this.handler = handler;
    }

    @Override
    public View createView(final int position, View convertView,
                           ViewGroup parent, LayoutInflater inflater) {
        // Holder is created once per inflated view and kept in its tag, so later rows that reuse
        // the view skip the findViewById calls.
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater
                    .inflate(R.layout.pc_add_contact_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.applyView = (TextView) convertView.findViewById(R.id.tv_apply);
            holder.appliedView = (TextView) convertView.findViewById(R.id.tv_applyed);
            holder.inviteView = (TextView) convertView.findViewById(R.id.tv_invite);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        bindView(holder, position);

        return convertView;
    }

    /**
     * Receives the invite and add messages. It is set only through the constructor, so a click
     * with a null handler would throw.
     */
    Handler handler;
    class ViewHolder {
        TextView nameView;
        TextView inviteView;//邀请
        TextView applyView;//添加
        TextView appliedView;//已发送
    }

    private void bindView(final ViewHolder holder, final int position) {
        String name = (String) data.get(position).get("name");
        final String uid = (String) data.get(position).get("uid");
        //数据填充
        holder.nameView.setText(name);
        // The string "null" counts as no uid, because ContactReader stores that literal for phone
        // contacts that have no account.
        if(uid!=null && !uid.equals("null")){
            if(!FriendCache.uids.contains(uid)){
                // Not a friend yet: a uid in FriendCache.history shows the sent label, any other
                // uid shows the add button.
                if(FriendCache.history.contains(uid)){
                    // Each branch sets all three labels. A recycled view still carries the
                    // previous row's state, so a branch that left one label out could show a stale
                    // button.
                    holder.inviteView.setVisibility(View.GONE);
                    holder.applyView.setVisibility(View.GONE);
                    holder.appliedView.setVisibility(View.VISIBLE);
                }else{
                    holder.inviteView.setVisibility(View.GONE);
                    holder.applyView.setVisibility(View.VISIBLE);
                    holder.appliedView.setVisibility(View.GONE);
                    holder.applyView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Message message = handler.obtainMessage();
                            message.what = 4;
                            // The uid is read from data again at click time, so it comes from
                            // whatever row sits at this position when the user taps.
                            message.obj =  data.get(position).get("uid");
                            handler.sendMessage(message);
                        }
                    });
                }
            }else{
                // A uid already in FriendCache.uids hides every action.
                holder.inviteView.setVisibility(View.GONE);
                holder.applyView.setVisibility(View.GONE);
                holder.appliedView.setVisibility(View.GONE);
            }
        }else{    //邀请好友
            holder.inviteView.setVisibility(View.VISIBLE);
            holder.applyView.setVisibility(View.GONE);
            holder.appliedView.setVisibility(View.GONE);
            // The listener is replaced on each bind. Without that, a recycled view would keep a
            // listener bound to an earlier position.
            holder.inviteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message message = handler.obtainMessage();
                    message.obj =  data.get(position).get("phoneNumber");
                    message.what = 3;
                    handler.sendMessage(message);
                }
            });

        }
    }
}
