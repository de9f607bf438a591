/*
 * List adapter that shows each PlayUser's name in a player_item row, reusing recycled rows through
 * a ViewHolder kept as the view's tag.
 */
package netease.ssapp.frame.personalcenter.friend.model.logic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import ne.app.res.R;
import ne.sh.utils.commom.base.NeBaseAdapter;

import netease.ssapp.frame.personalcenter.friend.model.bean.PlayUser;

public class FriendAdapter extends NeBaseAdapter<PlayUser> {
	private ViewHolder holder = new ViewHolder();

	public FriendAdapter(List<PlayUser> data, Context context) {
		super(data, context);
	}

	@Override
	public View createView(int position, View convertView,
			ViewGroup parentView, LayoutInflater inflater) {
		// A row is inflated only when no recycled view is given; otherwise its holder comes from
		// the tag. Either way the text is reset for the current position.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.player_item, null);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView
					.findViewById(R.id.playerName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameView.setText(data.get(position).getName());
		return convertView;
	}

	class ViewHolder {
		TextView nameView;
	}
}
