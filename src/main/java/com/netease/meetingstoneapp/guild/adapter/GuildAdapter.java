/*
 * Fills a list of guild members, and each row shows the member's contact avatar, name and a ring
 * around the avatar coloured by role class. NeBaseAdapter receives the list and context and calls
 * createView for each position. Row views are reused through the Hodler stored as the view's tag,
 * so every binding step must overwrite what the previous member left behind.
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
import com.netease.meetingstoneapp.dataResource.datahelper.DataHelper;
import com.netease.meetingstoneapp.guild.bean.GuildMembers;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.sh.utils.commom.util.TextUtil;
import ne.sh.utils.view.CircleImageView;

/**
 * 公会成员Adapter
 */
public class GuildAdapter extends NeBaseAdapter<GuildMembers> {

	private Context mContext;
	private List<GuildMembers> mList;
	private DataHelper dataHelper;

	public GuildAdapter(Context context, List<GuildMembers> list) {
		super(list, context);
		this.mContext = context;
		this.mList = list;
		// A single DataHelper serves the colour lookups for every row.
		dataHelper = new DataHelper();
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent,
			LayoutInflater inflater) {
		Hodler mHodler;
		// A new row is inflated and its views are looked up once; recycled rows get them back from
		// the tag.
		if (convertView == null) {
			mHodler = new Hodler();
			convertView = mInflater.inflate(R.layout.guild_members, parent,
					false);
			mHodler.im_icon = (CircleImageView) convertView
					.findViewById(R.id.guild_members_icon);
			mHodler.tv_name = (TextView) convertView
					.findViewById(R.id.guild_member_name);
			mHodler.im_guild = (ImageView) convertView
					.findViewById(R.id.wow_common_icon_chairman);
			convertView.setTag(mHodler);
		} else {
			mHodler = (Hodler) convertView.getTag();
		}
		
		// Reads from the list given to the constructor, by the position being drawn.
		Contact contact = mList.get(position).getContact();
		// Loads the thumbnail asynchronously into the icon with the application-wide avatar
		// options.
		ImageLoader.getInstance().displayImage(contact.getThumbnail(),
				mHodler.im_icon,
				BaseApplication.getInstance().defaultAvatarOptions);
		// The border colour follows the role class; with none there is no ring.
		if (!TextUtil.isEmpty(contact.getRoleClass())) {
			int color = dataHelper
					.getRaceColor(contact.getRoleClass());
			mHodler.im_icon.setBorderColor(color);
		} else {
			// Resetting to transparent matters on recycled rows, which would otherwise keep the
			// previous member's ring colour.
			mHodler.im_icon.setBorderColor(Color.TRANSPARENT);
		}
		mHodler.tv_name.setText(contact.getName());
		return convertView;
	}

	class Hodler {
		ImageView im_guild;
		CircleImageView im_icon;
		TextView tv_name;
	}

}
