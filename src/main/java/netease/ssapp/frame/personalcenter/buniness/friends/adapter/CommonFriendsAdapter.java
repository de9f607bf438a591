/*
 * Renders a list of UserInformation as plain friend rows. Each new row is inflated from the
 * default layout or a caller-chosen one, and its widgets are cached in a FriendsInfoHolder stored
 * as the view's tag. Filling the fields is left to FriendAdapterHelper.
 */
package netease.ssapp.frame.personalcenter.buniness.friends.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.ssapp.personalcenter.R;

import netease.ssapp.frame.personalcenter.friend.model.bean.UserInformation;

/**
 * 内容：通用的好友列表的adapter，item的布局可以由 setViewId 进行设置，默认使用 frienditem_common
 */

public class CommonFriendsAdapter extends NeBaseAdapter<UserInformation> {
	/**
	 * Zero means no custom layout has been chosen, so createView falls back to frienditem_common.
	 * Set it before rows are first created, because a recycled view keeps the layout it was
	 * inflated with.
	 */
	private int viewId = 0;

	public CommonFriendsAdapter(List<UserInformation> data, Context context) {
		super(data, context);
	}

	public int getViewId() {
		return viewId;
	}

	public void setViewId(int viewId) {
		this.viewId = viewId;
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent,
			LayoutInflater inflater) {
		FriendsInfoHolder holder;
		if (convertView == null) {
			holder = new FriendsInfoHolder();
			if (getViewId() == 0) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.frienditem_common, null);
			} else {
				convertView = LayoutInflater.from(context).inflate(viewId, null);
			}
			FriendAdapterHelper.findFriendItemView(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (FriendsInfoHolder) convertView.getTag();
		}
		setItem(position, holder);

		return convertView;
	}

	private void setItem(int position, FriendsInfoHolder holder) {
		UserInformation u = data.get(position);
		FriendAdapterHelper.setPersonlInfo(context, u, holder, null);
		// Both request controls are hidden because this list offers no friend-request actions, and
		// no head click listener is passed in.
		holder.tv_apply.setVisibility(View.GONE);
		holder.tv_applyed.setVisibility(View.GONE);

	}
}
