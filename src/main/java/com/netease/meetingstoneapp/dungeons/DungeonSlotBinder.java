/*
 * Fills one participant slot of a dungeon team view: avatar, name, role icon and, for
 * recommendations, level and location. It handles three data shapes: Record, BestRecord and
 * RecommendBean. Each bind method takes a position into that data's character list. A position of
 * -1 leaves the views untouched, and a position past the end of the list, or null data, hides or
 * resets the slot. The binder shares a class-color resolver, a character lookup and one image
 * option set across all calls.
 */
package com.netease.meetingstoneapp.dungeons;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.meetingstoneapp.CurrentSession;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.contacts.bean.Contact;
import com.netease.meetingstoneapp.dataResource.role.DataResourceManager;
import com.netease.meetingstoneapp.dungeons.bean.BestRecord;
import com.netease.meetingstoneapp.dungeons.bean.RecordCharacter;
import com.netease.meetingstoneapp.dungeons.data.recommendbean.RecommendBean;
import com.netease.meetingstoneapp.dungeons.data.recommendbean.RecommendCharacter;
import com.netease.meetingstoneapp.dungeons.data.recordbeen.SuperCharacter;
import com.netease.meetingstoneapp.dungeons.data.recordbeen.character;
import com.netease.meetingstoneapp.dungeons.data.recordbeen.Record;
import com.netease.meetingstoneapp.user.character.CharacterLookup;
import com.netease.meetingstoneapp.userinfo.helper.UserInfoNavigator;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DungeonSlotBinder {
	/**
	 * Used only by toContact, through hasPlayerId, to decide whether a "-1" uid is replaced.
	 */
	private CharacterLookup playerRegistry = new CharacterLookup();
	/**
	 * Turns a character's role class into the text color of the name view through getRaceColor.
	 */
	private DataResourceManager classColorResolver = new DataResourceManager();
	/**
	 * Caches avatars in memory and on disk and crops them to circles. The default round avatar is
	 * shown while loading, on failure and for an empty URI.
	 */
	private DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.displayer(new CircleBitmapDisplayer())
	.showImageOnFail(R.drawable.bg_general_avatar_default_round)
	.showImageOnLoading(R.drawable.bg_general_avatar_default_round)
	.showImageForEmptyUri(R.drawable.bg_general_avatar_default_round)
	.build();

	/**
	 * Shows a role-colored background as the avatar instead of loading an image. The name color
	 * changes only when isShowName is true; otherwise the view keeps its current color. This
	 * method sets a click listener only when one is given and never clears one.
	 */
	public void bindSuperRecordSlot(int position, Record data, ImageView avatarView, TextView nameView,
			View.OnClickListener onThumbClick,boolean isShowName) {
		// A position of -1 leaves all views as they are.
		if(position == -1){
		}else{
			// For example, with 3 characters, positions 3 and 4 take this branch. The avatar
			// becomes GONE, and the name becomes INVISIBLE so it still holds its space in the
			// layout.
			if(data == null||data.getCharacters() == null || position >= data.getCharacters().size()){
				avatarView.setVisibility(View.GONE);
				nameView.setVisibility(View.INVISIBLE);
			}else{
				avatarView.setVisibility(View.VISIBLE);
				nameView.setVisibility(View.VISIBLE);
				// getRole() must not be null, since applyRoleBackground calls equals on it.
				applyRoleBackground(data.getCharacters().get(position).getRole(), avatarView);
				if(isShowName){
					nameView.setTextColor(classColorResolver.getRaceColor(data.getCharacters().get(position).getCharacter().getRoleclass()));	
				}
				nameView.setText(data.getCharacters().get(position).getCharacter().getName());
				
				if(onThumbClick != null){
					avatarView.setOnClickListener(onThumbClick);
				}
			}
		}
	}

	/**
	 * Loads the character thumbnail and shows a role icon. When imageLinearLayout is given, an
	 * empty slot hides the whole container. Without it, the icon is hidden, the avatar is reset
	 * and the name is hidden one by one. In both cases an empty slot drops the avatar's click
	 * listener.
	 */
	public void bindBestRecordSlot(int position, BestRecord data, ImageView avatarView,ImageView professionIcon, TextView nameView,
			View.OnClickListener onThumbClick,boolean isShowName, LinearLayout imageLinearLayout) {
		if(position == -1){

		}else{
			if(data== null||data.getRecordCharacterList() == null||position >= data.getRecordCharacterList().size()){
				avatarView.setOnClickListener(null);
				if (imageLinearLayout != null) {
					imageLinearLayout.setVisibility(View.GONE);
				}else{
					professionIcon.setVisibility(View.GONE);
					ImageLoader.getInstance().displayImage("drawable://"+R.drawable.bg_general_avatar_default_round, avatarView,avatarOptions);
					nameView.setVisibility(View.INVISIBLE);
				}
			}else{
				if (imageLinearLayout != null) {
					imageLinearLayout.setVisibility(View.VISIBLE);
				}
				// The icon is made visible with or without the container, because an earlier empty
				// bind may have hidden it.
				professionIcon.setVisibility(View.VISIBLE);
				nameView.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(data.getRecordCharacterList().get(position).getThumbnail(), avatarView,avatarOptions);
				// For roles other than tank, damager and healer, applyRoleIcon leaves the icon's
				// old background in place.
				applyRoleIcon(data.getRecordCharacterList().get(position).getRole(), professionIcon);
				if(isShowName){
					nameView.setTextColor(classColorResolver.getRaceColor(data.getRecordCharacterList().get(position).getRoleClass()));	
				}
	
				nameView.setText(data.getRecordCharacterList().get(position).getName());
				if(onThumbClick != null){
					avatarView.setOnClickListener(onThumbClick);
				}
			}
		}
	}
	/*最佳推荐*/

	public void bindRecommendSlot(final Context context,final int position, final RecommendBean data, 
			ImageView avatarView, ImageView professionIcon, TextView nameView, TextView level ,TextView subConetnt,
			ImageView IVLocation) {
		// Binds a recommended character. Unlike the two methods above, it always colors the name
		// and builds its own click listener. That listener opens the character's user info page.
		if(position == -1){
		}else{
			if(data == null || data.getCharacters() == null ||position >= data.getCharacters().size()){
				// setClickable(false) stops taps on an empty slot without removing the listener
				// set by an earlier bind.
				avatarView.setClickable(false);
				professionIcon.setVisibility(View.GONE);
				level.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage("drawable://"+R.drawable.bg_general_avatar_default_round, avatarView,avatarOptions);
				nameView.setVisibility(View.INVISIBLE);
				subConetnt.setVisibility(View.INVISIBLE);
				IVLocation.setVisibility(View.INVISIBLE);
			}else{
				professionIcon.setVisibility(View.VISIBLE);
				nameView.setVisibility(View.VISIBLE);
				subConetnt.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(data.getCharacters().get(position).getCharacter().getThumbnail(), avatarView,avatarOptions);
				applyRoleIcon(data.getCharacters().get(position).getRole(), professionIcon);
				nameView.setTextColor(classColorResolver.getRaceColor(data.getCharacters().get(position).getCharacter().getRoleclass()));
				nameView.setText(data.getCharacters().get(position).getCharacter().getName());
				// The item level shows only when it is non-null and not "0". For example, "0"
				// hides the level view, and "452" shows it.
				if (data.getCharacters() != null&&data.getCharacters().get(position) != null && data.getCharacters().get(position).getItemLevel() != null
						&& !data.getCharacters().get(position).getItemLevel().equals("0")) {
				    level.setVisibility(View.VISIBLE);
				    level.setText(data.getCharacters().get(position).getItemLevel());
				}else{
				    level.setVisibility(View.GONE);
				}
				// The location text is set before the check, so a null or empty location still
				// replaces the old text. Only the pin icon is hidden in that case.
				subConetnt.setText(data.getCharacters().get(position).getLocation());
				if(data.getCharacters().get(position).getLocation() != null  && !data.getCharacters().get(position).getLocation().equals("")){
					IVLocation.setVisibility(View.VISIBLE);
				}else{
					IVLocation.setVisibility(View.GONE);
				}
				// Clicks are turned on again because an earlier empty bind may have turned them
				// off.
				avatarView.setClickable(true);
				avatarView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
	                    // The character is read from data when the tap happens, using the captured
	                    // position. The conversion to a Contact also happens then, not at bind
	                    // time.
	                    UserInfoNavigator.getInstance(context).openUserInfo(toContact(data.getCharacters().get(position).getCharacter()), false, false);
					}
				});
			}
		}
	}
	/**
	 * Any role other than tank, damager or healer, including an empty string, gets the
	 * bg_stone_group_zz_rd background. A null role throws a NullPointerException.
	 */
	private void applyRoleBackground(String role, ImageView imageView) {
		if (role.equals("tank")) {
			imageView.setBackgroundResource(R.drawable.bg_stone_group_zz_tk);
		} else {
			if (role.equals("damager")) {
				imageView.setBackgroundResource(R.drawable.bg_stone_group_zz_sc);
			} else {
				if (role.equals("healer")) {
					imageView.setBackgroundResource(R.drawable.bg_stone_group_zz_zl);
				} else {
					imageView.setBackgroundResource(R.drawable.bg_stone_group_zz_rd);
				}
			}
		}
	}
	/**
	 * There is no fallback branch: other roles leave the image view's background as it was.
	 */
	private void applyRoleIcon(String role, ImageView imageView) {
		if (role.equals("tank")) {
			imageView.setBackgroundResource(R.drawable.icon_general_professional_tank);
		} else {
			if (role.equals("damager")) {
				imageView.setBackgroundResource(R.drawable.icon_general_professional_attack);
			} else {
				if (role.equals("healer")) {
					imageView.setBackgroundResource(R.drawable.icon_general_professional_healer);
				} else {

				}
			}
		}
	}
	
	/**
	 * Copies the character's fields into a new Contact. A null character yields an empty Contact.
	 * If an exception is thrown partway, it is printed and the partly filled Contact is still
	 * returned.
	 */
	public Contact toContact(character character) {
		Contact contact = new Contact();
		if (character != null) {
			try {
				contact.setAccid(character.getAccid());
				contact.setGender(character.getGender());
				contact.setID(character.getId());
				contact.setLevel(character.getLevel());
				contact.setName(character.getName());
				contact.setPlayerId(character.getPlayerId());
				contact.setRace(character.getRace());
				contact.setRoleClass(character.getRoleclass());
				contact.setThumbnail(character.getThumbnail());
				contact.setUid(character.getUid());
				// A "-1" uid on one of the user's own characters is replaced by the logged-in uid
				if (character.getUid() != null && character.getPlayerId() != null&&character.getUid().equals("-1")&&CurrentSession.userInformation != null&&CurrentSession.userInformation.getUid() != null && playerRegistry.hasPlayerId(character.getPlayerId())){
					contact.setUid(CurrentSession.userInformation.getUid());
				}
				// The realm is copied last, so an exception in any earlier step leaves it unset.
				contact.setRealm(character.getRealm());
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		return contact;
	}
}
