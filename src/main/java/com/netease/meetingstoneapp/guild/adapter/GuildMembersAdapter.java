/*
 * Binds compact guild member cells that show a circular avatar and a name. The avatar border takes
 * the colour DataResourceManager returns for the member's role class. Views are looked up once per
 * inflated cell and reused through the ViewHolder stored in the tag.
 */
package com.netease.meetingstoneapp.guild.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.meetingstoneapp.BaseApplication;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.contacts.bean.Contact;
import com.netease.meetingstoneapp.dataResource.role.DataResourceManager;
import com.netease.meetingstoneapp.guild.bean.GuildMembers;

import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.view.CircleImageView;

public class GuildMembersAdapter extends NeBaseAdapter<GuildMembers> {

	private List<GuildMembers> members;
	private DataResourceManager colorResolver;

	public GuildMembersAdapter(Context context, List<GuildMembers> members) {
		super(members, context);
		this.members = members;
		colorResolver = new DataResourceManager();
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent,
			final LayoutInflater inflater) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.guild_members, parent, false);

			holder.icon = (CircleImageView)convertView.findViewById(R.id.guild_members_icon);
			holder.name = (TextView) convertView.findViewById(R.id.guild_member_name);
			holder.chairmanIcon = (ImageView) convertView.findViewById(R.id.wow_common_icon_chairman);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// position indexes the same list that was handed to the base adapter, read here through
		// the members field.
		final Contact contact = members.get(position).getContact();
		
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(contact.getThumbnail(), holder.icon,
				BaseApplication.getInstance().defaultAvatarOptions);
		
				// A blank role class gives a transparent border, which also clears a colour left
				// by a cell that is being recycled.
				if(!TextUtil.isBlank(contact.getRoleClass())){
					int color = colorResolver.getRaceColor(contact.getRoleClass());
					holder.icon.setBorderColor(color);
				} else {
					holder.icon.setBorderColor(Color.TRANSPARENT);
				}
				holder.name.setText(contact.getName());

		return convertView;
	}

	/**
	 * Holds the cell's views, found once when the cell is inflated.
	 */
	class ViewHolder {
		CircleImageView icon;
		TextView name;
		ImageView chairmanIcon;
	}
	
}
