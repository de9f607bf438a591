/*
 * Adapter for the friend-request list that also drives a pinned list header, using the same row
 * layout and binder as the plain friend list. For each RefFriendBean it binds the wrapped
 * UserInformation, then shows either an applied label or an apply button depending on isReply.
 * Apply-button taps are not handled here but posted to the Handler given at construction. Avatar
 * taps go to the optional UserInfoListener.
 */
package netease.ssapp.frame.personalcenter.friend.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import java.util.List;

import ne.personalcenter.resources.R;
import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.sh.utils.view.PinnedHeaderListView;

import netease.ssapp.frame.personalcenter.friend.model.bean.RefFriendBean;
import netease.ssapp.frame.personalcenter.friend.model.bean.UserInformation;
import netease.ssapp.frame.personalcenter.user.model.adapter.UserInfoListener;

/**
 * 描述: 好友申请适配器
 */
public class FriendApplyAdapter extends NeBaseAdapter<RefFriendBean> implements AbsListView.OnScrollListener, PinnedHeaderListView.PinnedHeaderAdapter {

    private Handler handler;

    /**
     * May stay null, in which case FriendViewBinder attaches no avatar click listener.
     */
    private UserInfoListener userModel;

    public FriendApplyAdapter(List<RefFriendBean> data, Context context, Handler handler) {
        super(data, context);
        this.handler=handler;
    }

    public void setUserModel(UserInfoListener userModel){
        this.userModel=userModel;
    }

    @Override
    public View createView(final int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        FriendViewHolder holder;
        if (convertView == null) {
            holder = new FriendViewHolder();
            View view=LayoutInflater.from(context).inflate(R.layout.frienditem_common,null);
            FriendViewBinder.findViews(holder,view);
            convertView=view;
            view.setTag(holder);
        } else {
            holder = (FriendViewHolder) convertView.getTag();
        }
        bindItem(position, holder);
        return convertView;
    }



    private void bindItem(final int position, FriendViewHolder holder) {
        RefFriendBean bean = data.get(position);
        final UserInformation userInformation = bean.getUserInformation();
        FriendViewBinder.bindInformation(context, userInformation, holder, userModel);
        if(bean.isReply()){
            holder.applyButton.setVisibility(View.GONE);
            holder.appliedLabel.setVisibility(View.VISIBLE);
        }else{
            holder.applyButton.setVisibility(View.VISIBLE);
            holder.appliedLabel.setVisibility(View.GONE);
            // The posted message has what 1, arg1 set to the row position and obj set to the
            // user's uid, so the handler can tell which row and which user were tapped.
            holder.applyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message message = handler.obtainMessage();
                    message.arg1 = position;
                    message.obj = userInformation.getUid();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            });
        }
    }

    // pinned header

    @Override
    public int getPinnedHeaderState(int position) {
        if(position<1){
            return 0;
        }else{
            return 1;
        }
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Must only be registered on a PinnedHeaderListView, because the view is cast to it. On every
     * scroll the header is reconfigured for the first visible row.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
    }

}
