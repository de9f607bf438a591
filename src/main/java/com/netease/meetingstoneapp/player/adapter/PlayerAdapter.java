/*
 * Builds compact avatar-and-name cells for group members. When a contact has a role class, the
 * avatar border and the name both take its colour from DataHelper. The Hodler tag records whether
 * a cell was coloured, and createView uses that flag to decide whether a recycled cell may be
 * reused.
 */
package com.netease.meetingstoneapp.player.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.meetingstoneapp.BaseApplication;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.contacts.bean.Contact;
import com.netease.meetingstoneapp.contacts.bean.GroupCharacters;
import com.netease.meetingstoneapp.dataResource.datahelper.DataHelper;
import com.netease.meetingstoneapp.guild.bean.Configs;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.sh.utils.commom.util.TextUtil;
import ne.sh.utils.view.CircleImageView;

public class PlayerAdapter extends NeBaseAdapter<GroupCharacters>{

	private Context mContext;
	private List<GroupCharacters> mList;
	private DataHelper dataHelper;
	
	public PlayerAdapter(Context context, List<GroupCharacters> list) {
		super(list, context);
		mContext = context;
		mList = list;
		dataHelper = new DataHelper();
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent,
			LayoutInflater inflater) {
		
		Contact contact = mList.get(position).getContact();
		
		Hodler mHodler;
		// A coloured cell is not reused for a contact without a role class, because colours are
		// set but never reset here. A fresh inflate restores the layout's defaults.
		if(convertView == null || (((Hodler) convertView.getTag()).coloured && TextUtil.isEmpty(contact.getRoleClass()))){
			mHodler = new Hodler();
			convertView = mInflater.inflate(R.layout.group_player, parent,false);
			
			mHodler.im_icon = (CircleImageView) convertView.findViewById(R.id.group_player_icon);
			mHodler.tv_name = (MeetingStoneTextView) convertView.findViewById(R.id.group_player_name);
			
			convertView.setTag(mHodler);
			
		}else{
			mHodler = (Hodler) convertView.getTag();
		}
		
		ImageLoader.getInstance().displayImage(contact.getThumbnail(), mHodler.im_icon, BaseApplication.getInstance().defaultAvatarOptions);
		
		if(!TextUtil.isEmpty(contact.getRoleClass())){
			
			int color = dataHelper.getRaceColor(contact.getRoleClass());
			mHodler.im_icon.setBorderColor(color);
			mHodler.tv_name.setTextColor(color);
			mHodler.coloured = true;
		}
		mHodler.tv_name.setText(contact.getName());
		// The text size is SCREEN_WIDTH*20/720 pixels, so a 1080-wide screen gives 30px.
		mHodler.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, Configs.SCREEN_WIDTH*20/720);
		
		return convertView;
	}

	
	class Hodler{
		CircleImageView im_icon;
		MeetingStoneTextView tv_name;
		/**
		 * This flag is set once a colour is applied and is never cleared, because such a cell is
		 * replaced rather than reused for an uncoloured contact.
		 */
		boolean coloured;
	}
}
