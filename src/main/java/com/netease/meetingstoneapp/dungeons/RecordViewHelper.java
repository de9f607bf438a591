/*
 * Binds dungeon team data to list-row views: a member slot from a Record's character list, or a
 * recommended character from a RecommendBean, shown at a given position. Each public setter first
 * handles a position of -1, then an empty slot, then a filled slot. For filled slots, role strings
 * are mapped to drawables by setRoleBigIcon or setRole, names are coloured by class through
 * DataHelper, and avatars are loaded through ImageLoader as circles. getMineContact turns a
 * clicked recommended character into a Contact so the user-info screen can be opened.
 */
package com.netease.meetingstoneapp.dungeons;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.meetingstoneapp.MeetingStoneConstants;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.contacts.bean.Contact;
import com.netease.meetingstoneapp.dataResource.datahelper.DataHelper;
import com.netease.meetingstoneapp.dungeons.data.recommendbean.RecommendBean;
import com.netease.meetingstoneapp.dungeons.data.recommendbean.RecommendCharacter;
import com.netease.meetingstoneapp.dungeons.data.recordbeen.SuperCharacter;
import com.netease.meetingstoneapp.dungeons.data.recordbeen.character;
import com.netease.meetingstoneapp.dungeons.data.recordbeen.Record;
import com.netease.meetingstoneapp.user.DataHelper.UserDataHelper;
import com.netease.meetingstoneapp.userinfo.utils.LoadUserInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

public class RecordViewHelper {
	/**
	 * Used only in getMineContact, to check whether a player id is one of the current user's own
	 * characters.
	 */
	private UserDataHelper userDataHelper = new UserDataHelper();
	private DataHelper dataHelper_ = new DataHelper();
	/**
	 * Avatars are cached in memory and on disk and drawn as circles. The same round default avatar
	 * covers loading, failure and an empty URI.
	 */
	private DisplayImageOptions options_round = new DisplayImageOptions.Builder()
	.cacheInMemory(true).cacheOnDisk(true)
    .displayer(new CircleBitmapDisplayer())
	.showImageOnFail(R.drawable.bg_general_avatar_default_round)
	.showImageOnLoading(R.drawable.bg_general_avatar_default_round)
	.showImageForEmptyUri(R.drawable.bg_general_avatar_default_round)
	.build();
	/**
	 * Binds only the role badge and name for a Record slot, with no avatar.
	 */
	public void setRole_withoutHeadImage(int position,Record record,ImageView rolePic,TextView mateName,OnClickListener onClickListener,boolean needSetNameColor) {
		// A position of -1 returns at once, so the views keep whatever an earlier bind left in
		// them.
		if (position == -1) {
			return;
		}
	// A missing list or an out-of-range index counts as an empty slot. For example, three
	// characters and position 3 is empty. The name is INVISIBLE rather than GONE, so it still
	// takes up its space.
	if(record==null||record.getCharacters()==null||position>=record.getCharacters().size()){
		rolePic.setVisibility(View.GONE);

		mateName.setVisibility(View.INVISIBLE);
		return;

	}
		// Visibility is set again because a recycled view may have been hidden by an earlier empty
		// bind.
		rolePic.setVisibility(View.VISIBLE);

		mateName.setVisibility(View.VISIBLE);
		setRoleBigIcon(record.getCharacters().get(position).getRole(),rolePic);
		// When the flag is false, the text keeps its current colour.
		if (needSetNameColor) {
			mateName.setTextColor(dataHelper_.getRaceColor(record.getCharacters().get(position).getCharacter().getRoleclass()));
		}
		mateName.setText(record.getCharacters().get(position).getCharacter().getName());
		// A null listener leaves any listener set earlier in place.
		if (onClickListener!=null) {
			rolePic.setOnClickListener(onClickListener);
		}
	}
	/**
	 * Like setRole_withoutHeadImage, but also loads the avatar and can show or hide a whole
	 * container instead of single views.
	 */
	public void setRole_(int position,Record record,ImageView teammatePic,ImageView rolePic,TextView mateName,OnClickListener onClickListener,boolean needSetNameColor,LinearLayout linearLayout) {
  if (position == -1) {
	return;
}
if(record==null||record.getCharacters()==null||position>=record.getCharacters().size()){
	// The avatar's click listener is cleared first, so an empty slot never reacts to taps.
	teammatePic.setOnClickListener(null);

	// With a container, the whole slot is hidden. Without one, the views are reset one by one and
	// the avatar gets a fixed drawable URI.
	if (linearLayout!=null) {
		linearLayout.setVisibility(View.GONE);
	}else {
		rolePic.setVisibility(View.GONE);
		ImageLoader.getInstance().displayImage("drawable://2130837632", teammatePic,options_round);
		mateName.setVisibility(View.INVISIBLE);
	}
	
	return;

}
		if (linearLayout!=null) {
			linearLayout.setVisibility(View.VISIBLE);
		}
		rolePic.setVisibility(View.VISIBLE);
		mateName.setVisibility(View.VISIBLE);
		ImageLoader.getInstance().displayImage(record.getCharacters().get(position).getCharacter().getThumbnail(), teammatePic,options_round);
		// Uses the small role icons, not the large badges.
		setRole(record.getCharacters().get(position).getRole(),rolePic);
		if (needSetNameColor) {
			mateName.setTextColor(dataHelper_.getRaceColor(record.getCharacters().get(position).getCharacter().getRoleclass()));
		}
		mateName.setText(record.getCharacters().get(position).getCharacter().getName());
		if (onClickListener!=null) {
			teammatePic.setOnClickListener(onClickListener);
		}
	}
	/**
	 * Binds a recommended character with item level and location. The name is always coloured, and
	 * a tap on the avatar opens that character's profile.
	 */
	public void setRole_witheplevel(final Context context,final int position,final RecommendBean recommendBean,ImageView fhimgs,ImageView frpics
			,TextView name,TextView equitmentlevel,TextView loca,ImageView locapic) {
		if (position == -1) {
			return;
		}
	// An empty slot turns off clicks on the avatar but keeps its listener object.
	if(recommendBean==null||recommendBean.getCharacters()==null||position>=recommendBean.getCharacters().size()){
		fhimgs.setClickable(false);
		frpics.setVisibility(View.GONE);
		equitmentlevel.setVisibility(View.GONE);
		ImageLoader.getInstance().displayImage("drawable://2130837632", fhimgs,options_round);
		name.setVisibility(View.INVISIBLE);
		loca.setVisibility(View.INVISIBLE);
		locapic.setVisibility(View.INVISIBLE);
		return;

	}
		frpics.setVisibility(View.VISIBLE);
		name.setVisibility(View.VISIBLE);
		loca.setVisibility(View.VISIBLE);
		ImageLoader.getInstance().displayImage(recommendBean.getCharacters().get(position).getCharacter().getThumbnail(), fhimgs,options_round);
		setRole(recommendBean.getCharacters().get(position).getRole(),frpics);
		name.setTextColor(dataHelper_.getRaceColor(recommendBean.getCharacters().get(position).getCharacter().getRoleclass()));
		name.setText(recommendBean.getCharacters().get(position).getCharacter().getName());
		// The item level is hidden when it is null or "0". For example, "0" gives GONE, while
		// "850" is shown as text.
		if (recommendBean.getCharacters()==null||recommendBean.getCharacters().get(position)==null||recommendBean.getCharacters().get(position).getItemLevel()==null||recommendBean.getCharacters().get(position).getItemLevel().equals("0")) {
			equitmentlevel.setVisibility(View.GONE);
			
		}else {
			equitmentlevel.setVisibility(View.VISIBLE);
			equitmentlevel.setText(recommendBean.getCharacters().get(position).getItemLevel());
		}
		loca.setText(recommendBean.getCharacters().get(position).getLocation());
		// The location text is set either way, but the pin icon shows only for a non-empty
		// location.
		if (recommendBean.getCharacters().get(position).getLocation()==null
				||recommendBean.getCharacters().get(position).getLocation().equals("")) {
			locapic.setVisibility(View.GONE);
		}else {
			locapic.setVisibility(View.VISIBLE);
		}
		fhimgs.setClickable(true);
		// The listener captures position and recommendBean and converts the character to a Contact
		// only when the avatar is clicked.
		fhimgs.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				LoadUserInfo.getInstance(context).startUserInfoActivity(getMineContact(recommendBean.getCharacters().get(position).getCharacter()), false, false);

			}
		});
	}
	/**
	 * Maps "tank", "damager" and "healer" to their badges. Any other value falls back to a fourth
	 * badge.
	 */
	private void setRoleBigIcon(String role,ImageView imageView) {
		if (role.equals("tank")) {
			imageView.setBackgroundResource(R.drawable.bg_stone_group_zz_tk);
		}else if (role.equals("damager")) {
			imageView.setBackgroundResource(R.drawable.bg_stone_group_zz_sc);
		}else if (role.equals("healer")) {
			imageView.setBackgroundResource(R.drawable.bg_stone_group_zz_zl);
		}else {
			imageView.setBackgroundResource(R.drawable.bg_stone_group_zz_rd);
		}
	}
	/**
	 * Covers the same three roles with no fallback, so any other value leaves the earlier
	 * background.
	 */
	private void setRole(String role,ImageView imageView) {
		if (role.equals("tank")) {
			imageView.setBackgroundResource(R.drawable.icon_general_professional_tank);
		}else if (role.equals("damager")) {
			imageView.setBackgroundResource(R.drawable.icon_general_professional_attack);
		}else if (role.equals("healer")) {
			imageView.setBackgroundResource(R.drawable.icon_general_professional_healer);
		}
	}
	/**
	 * 获取自己的联系人
	 */
	public Contact getMineContact(character database) {
		// A null character returns an empty Contact.
		Contact contact = new Contact();
		try {
			if (database != null) {
				contact.setAccid(database.getAccid());
				contact.setGender(database.getGender());
				contact.setID(database.getId());
				contact.setLevel(database.getLevel());
				contact.setName(database.getName());
				contact.setPlayerId(database.getPlayerId());
				contact.setRace(database.getRace());
				contact.setRoleClass(database.getRoleclass());
				contact.setThumbnail(database.getThumbnail());
				contact.setUid(database.getUid());
				// A uid of "-1" whose player id is one of the logged-in user's own characters is
				// given the logged-in user's uid.
				if (database.getUid() != null
						&& database.getPlayerId() != null
						&& database.getUid().equals("-1")
						&& MeetingStoneConstants.userInformation != null
						&& MeetingStoneConstants.userInformation.getUid() != null
						&& userDataHelper.isMyCharacter(database.getPlayerId())) {
					contact.setUid(MeetingStoneConstants.userInformation
							.getUid());
				}
				contact.setRealm(database.getRealm());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return contact;
	}
}
