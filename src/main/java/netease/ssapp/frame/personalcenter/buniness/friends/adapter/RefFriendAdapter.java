/*
 * Lists RefFriendBean entries as friend rows inside a pinned-header list. Each row shows the
 * wrapped UserInformation through FriendAdapterHelper, followed by either an accept button or an
 * accepted label. The adapter does not accept requests itself: a click posts a message to the
 * Handler given at construction. It also serves as the list's scroll listener, so the pinned
 * header is reconfigured on every scroll.
 */
package netease.ssapp.frame.personalcenter.buniness.friends.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.sh.utils.view.PinnedHeaderListView;
import ne.ssapp.personalcenter.R;

import netease.ssapp.frame.personalcenter.friend.model.bean.RefFriendBean;
import netease.ssapp.frame.personalcenter.friend.model.bean.UserInformation;
import netease.ssapp.frame.personalcenter.user.model.headimg.adapter.OnHeadClickListener;

public class RefFriendAdapter extends NeBaseAdapter<RefFriendBean> implements
		AbsListView.OnScrollListener, PinnedHeaderListView.PinnedHeaderAdapter {
	/**
	 * Optional. Only rows bound after it is set receive it.
	 */
	private OnHeadClickListener onHeadClickListener;
	private Handler handler;

	public RefFriendAdapter(List<RefFriendBean> data, Context context,
			Handler handler) {
		super(data, context);
		this.handler = handler;
	}

	public void setHeadClickListener(OnHeadClickListener onHeadClickListener) {
		this.onHeadClickListener = onHeadClickListener;
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent,
			LayoutInflater inflater) {
		FriendsInfoHolder holder;
		if (convertView == null) {
			holder = new FriendsInfoHolder();
			//all the ref-friends belong to the common one
			convertView = LayoutInflater.from(context).inflate(
					R.layout.frienditem_common, null);
			FriendAdapterHelper.findFriendItemView(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (FriendsInfoHolder) convertView.getTag();
		}
		setItem(position, holder);

		return convertView;
	}

	private void setItem(final int position, FriendsInfoHolder holder) {
		RefFriendBean bean = data.get(position);
		final UserInformation u = bean.getUserInformation();
		FriendAdapterHelper.setPersonlInfo(context, u, holder,
				onHeadClickListener);
		// Replied entries show only the accepted label and the rest show only the apply button.
		// Both visibilities are set on every bind to undo a recycled row's state.
		if (bean.isReply()) {
			holder.tv_apply.setVisibility(View.GONE);
			holder.tv_applyed.setVisibility(View.VISIBLE);
		} else {
			holder.tv_apply.setVisibility(View.VISIBLE);
			holder.tv_applyed.setVisibility(View.GONE);
			holder.tv_apply.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The message carries what 1, the row position in arg1 and the uid in obj, so
					// tapping the third row sends arg1 2. The position is the one captured when
					// the row was bound.
					Message msg = handler.obtainMessage();
					msg.arg1 = position;
					msg.obj = u.getUid();
					msg.what = 1;
					// 发送消息，同意添加该好友
					handler.sendMessage(msg);
				}
			});
		}

	}

	@Override
	public int getPinnedHeaderState(int position) {
		// 0: header hidden, 1: header visible
		if (position < 1) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
	}

}
