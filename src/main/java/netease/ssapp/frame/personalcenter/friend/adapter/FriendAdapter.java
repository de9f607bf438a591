/*
 * Adapter for a plain friend list. It inflates a row layout, fills its FriendViewHolder once
 * through FriendViewBinder.findViews, and rebinds it from the UserInformation at each position.
 * Rows are recycled through the view tag. The apply controls that this layout shares with the
 * friend-request list are always hidden here.
 */
package netease.ssapp.frame.personalcenter.friend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import ne.personalcenter.resources.R;
import ne.sh.utils.commom.base.NeBaseAdapter;

import netease.ssapp.frame.personalcenter.friend.model.bean.UserInformation;

/**
 * 描述: 好友列表适配器
 */
public class FriendAdapter extends NeBaseAdapter<UserInformation> {

    /**
     * Zero means no custom layout was set, so createView falls back to R.layout.frienditem_common.
     * A custom layout must contain the same view ids that findViews looks up.
     */
    private int layoutId = 0;

    public int getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }



    public FriendAdapter(List<UserInformation> data, Context context) {
        super(data, context);
    }

    @Override
    public View createView(final int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        FriendViewHolder holder;
        if (convertView == null) {
            holder = new FriendViewHolder();
            View view;
            if(getLayoutId() == 0){
                view=LayoutInflater.from(context).inflate(R.layout.frienditem_common,null);
            }else{
                view=LayoutInflater.from(context).inflate(this.layoutId,null);
            }
            FriendViewBinder.findViews(holder,view);
            convertView=view;
            view.setTag(holder);
        } else {
            holder = (FriendViewHolder) convertView.getTag();
        }
        bindItem(position, holder);
        return convertView;
    }

    private void bindItem(int position, FriendViewHolder holder) {
        UserInformation bean = data.get(position);
        // A null listener leaves the avatar without a click handler.
        FriendViewBinder.bindInformation(context, bean, holder, null);
        holder.applyButton.setVisibility(View.GONE);
        holder.appliedLabel.setVisibility(View.GONE);
    }

}
