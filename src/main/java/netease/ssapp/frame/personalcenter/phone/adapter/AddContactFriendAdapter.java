/*
 * Renders each phone-contact row as a name plus at most one action label, chosen from the row's
 * uid and the shared sets FriendsConstant.fid and FriendsConstant.refid. Taps are reported to the
 * Handler passed in: invite sends what 3 with the row's phoneNumber, and apply sends what 4 with
 * the row's uid. createView recycles rows through a Holder kept as the view tag, then setItem
 * fills that Holder for the position.
 */
package netease.ssapp.frame.personalcenter.phone.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.ssapp.personalcenter.R;

import netease.ssapp.frame.personalcenter.friend.constant.FriendsConstant;

/**
 * 添加好友adapter
 */
public class AddContactFriendAdapter extends NeBaseAdapter<HashMap<String, Object>> {

	/**
	 * Receives the invite and apply messages; the constructor stores it as given.
	 */
	Handler handler;

	public AddContactFriendAdapter(ArrayList<HashMap<String, Object>> data,
			Context context, Handler handler) {
		super(data, context);
		this.handler = handler;
	}

	@Override
	public View createView(final int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
		Holder holder;

		// Inflation happens only for a null convertView; a recycled view keeps its old
		// visibilities and listeners, so setItem must set all three labels on every branch.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.pc_add_contact_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.apply = (TextView) convertView.findViewById(R.id.tv_apply);
			holder.applyed = (TextView) convertView.findViewById(R.id.tv_applyed);
			holder.invite = (TextView) convertView.findViewById(R.id.tv_invite);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		setItem(holder, position);
		return convertView;
	}

	private void setItem(Holder holder, final int position) {
		String name = (String) data.get(position).get("name");
		String uid = (String) data.get(position).get("uid");
		holder.name.setText(name);
		// Both a real null and the literal string "null" select the invite-only layout;
		// Util_GetContactNums fills uid with "null" for every contact.
		if (uid == null || uid.equals("null")) {
			holder.invite.setVisibility(View.VISIBLE);
			holder.apply.setVisibility(View.GONE);
			holder.applyed.setVisibility(View.GONE);
			holder.invite.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The listener reads data at tap time, so it sees the list as it is when
					// clicked, not when bound.
					Message msg = handler.obtainMessage();
					msg.obj = data.get(position).get("phoneNumber");
					msg.what = 3;
					handler.sendMessage(msg);
				}
			});

		}else if(!FriendsConstant.fid.contains(uid)){
			// Reaching here means uid is not in fid; a uid in refid shows only the applyed label
			// and gets no click listener.
			if(FriendsConstant.refid.contains(uid)){
				holder.invite.setVisibility(View.GONE);
				holder.apply.setVisibility(View.GONE);
				holder.applyed.setVisibility(View.VISIBLE);
			}else{
				holder.invite.setVisibility(View.GONE);
				holder.apply.setVisibility(View.VISIBLE);
				holder.applyed.setVisibility(View.GONE);
				holder.apply.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Message msg = handler.obtainMessage();
						msg.what = 4; 
						msg.obj = data.get(position).get("uid");
						handler.sendMessage(msg);
					}
				});
			}
		}else{
			// A uid found in fid hides all three labels, leaving just the name.
			holder.invite.setVisibility(View.GONE);
			holder.apply.setVisibility(View.GONE);
			holder.applyed.setVisibility(View.GONE);
		}

	}
	
	/**
	 * Caches the four TextViews looked up once per inflated row.
	 */
	class Holder {
		TextView name;
		TextView apply;
		TextView applyed;
		TextView invite;
	}

}
