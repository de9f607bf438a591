/*
 * Fills one list row per PK record, placing the character found by the record's cid on the left
 * and the record's opponent on the right. createView reuses rows through a ViewHolder kept in the
 * view tag. It computes the opponent's share of the combined results to set the win icons and the
 * left bar width, then fills in avatars, names, colours, time and click handlers. Clicking an
 * avatar copies that character's fields into a Contact and opens its profile through
 * UserInfoNavigator.
 */
package com.netease.meetingstoneapp.notification;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.netease.meetingstoneapp.BaseApplication;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.contacts.bean.Contact;
import com.netease.meetingstoneapp.dataResource.role.DataResourceManager;
import com.netease.meetingstoneapp.messagefairy.bean.PkSysBean;
import com.netease.meetingstoneapp.user.been.UserCharacterBean;
import com.netease.meetingstoneapp.user.character.CharacterLookup;
import com.netease.meetingstoneapp.userinfo.helper.UserInfoNavigator;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.commom.misc.DateUtil;
import ne.sh.utils.commom.misc.ScreenUtil;
import ne.sh.utils.view.CircleImageView;

/**
 * PK Adapter。继承通用Adapter
 */

public class PkSysAdapter extends NeBaseAdapter<PkSysBean> {

	/**
	 * Supplies the class colour for the opponent's name and avatar border; the left side takes its
	 * colour from the character itself.
	 */
	private com.netease.meetingstoneapp.dataResource.role.DataResourceManager resourceHelper;

	/**
	 * Holds the same list reference that is given to the base adapter; rows and click handlers
	 * read entries from it by position.
	 */
	private List<PkSysBean> pkList;
	private Context context;

	public PkSysAdapter(List<PkSysBean> list, Context context) {
		super( list, context );
		pkList = list;
		this.context = context;
        resourceHelper = new DataResourceManager();
	}

	@Override
	public View createView(final int position, View view, ViewGroup parent, LayoutInflater inflater) {
		ViewHolder holder;

		// A null view means a new row. Otherwise the holder saved by setTag is reused, so every
		// child set below must be reset to avoid showing an earlier record's data.
		if ( view == null ) {
			holder = new ViewHolder();
			view = inflater.inflate( R.layout.pk_layout_item_out, parent, false );

			holder.leftIcon = (CircleImageView) view.findViewById( R.id.left_icon );
			holder.rightIcon = (CircleImageView) view.findViewById( R.id.right_icon );
			holder.leftName = (MeetingStoneTextView) view.findViewById( R.id.left_name );
			holder.rightName = (MeetingStoneTextView) view.findViewById( R.id.right_name );
			holder.pkTime = (MeetingStoneTextView) view.findViewById( R.id.pk_time );
			holder.leftWinIcon = (ImageView) view.findViewById( R.id.pk_icon_win_left );
			holder.rightWinIcon = (ImageView) view.findViewById( R.id.pk_icon_win_right );
			holder.leftBar = (ImageView) view.findViewById( R.id.pk_left );

			view.setTag( holder );
		} else {
			holder = (ViewHolder) view.getTag();
		}

		PkSysBean localBean = pkList.get( position );
		final UserCharacterBean contact = localBean.getOpponent();

		float wonRate = 0;
		// Both results must be integer text, or parseInt throws NumberFormatException and binding
		// fails.
		int selfResult = Integer.parseInt( localBean.getResult().getSelf() );
		int otherResult = Integer.parseInt( localBean.getResult().getOpponent() );
		// Equal counts give 0.5 directly. This also covers 0 against 0, where the division below
		// would be 0/0, which is NaN.
		if ( selfResult == otherResult ) {
			wonRate = .5f;
		} else {
			// This is the opponent's share of all results: self 3 and opponent 1 give 1/4 = 0.25.
			wonRate = (float) ( otherResult * 1.0 / ( selfResult + otherResult ) );
		}
		// PK胜负图标
		if ( wonRate < .5 ) {
			// A share under 0.5 shows only the left win icon, as in the 0.25 example; exactly 0.5
			// hides both icons, and above 0.5 only the right one shows.
			holder.leftWinIcon.setVisibility( View.VISIBLE );
			holder.rightWinIcon.setVisibility( View.GONE );
		} else if ( wonRate == .5 ) {
			holder.leftWinIcon.setVisibility( View.GONE );
			holder.rightWinIcon.setVisibility( View.GONE );
		} else if ( wonRate > .5 ) {
			holder.leftWinIcon.setVisibility( View.GONE );
			holder.rightWinIcon.setVisibility( View.VISIBLE );
		}

		// PK进度条图标
		if ( wonRate != 0 ) {
			// The bar spans wonRate of 279dp, starting 21dp from the left. At 0.25 that is a
			// quarter of dpToPx(279), truncated to int. When wonRate is 0 the bar width is set
			// to 0.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams( (int) ( ScreenUtil.dpToPx( 279 ) * wonRate ), RelativeLayout.LayoutParams.MATCH_PARENT );
			lp.setMargins( ScreenUtil.dpToPx( 21 ), 0, 0, 0 );
			holder.leftBar.setLayoutParams( lp );
		} else {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams( 0, RelativeLayout.LayoutParams.MATCH_PARENT );
			lp.setMargins( ScreenUtil.dpToPx( 21 ), 0, 0, 0 );
			holder.leftBar.setLayoutParams( lp );
		}

		// A new lookup object is created on every bind.
		CharacterLookup helper = new CharacterLookup();
		// Names, avatars, time and click handlers are set only past this check. A cid with no
		// character, or one with a blank name, clears them and returns the view here.
		final UserCharacterBean character = helper.getCharacterById( localBean.getCid() );
		if ( character == null || TextUtil.isBlank( character.getName() ) ) {
			holder.leftName.setText( "" );
			holder.rightName.setText( "" );
			holder.pkTime.setText( "" );
			// Cancelling pending loads stops a late image from an earlier bind of this reused row
			// from landing in the cleared avatars.
			ImageLoader.getInstance().cancelDisplayTask( holder.leftIcon );
			ImageLoader.getInstance().cancelDisplayTask( holder.rightIcon );
			holder.leftIcon.setImageDrawable( null );
			holder.rightIcon.setImageDrawable( null );
			holder.leftIcon.setOnClickListener( null );
			holder.rightIcon.setOnClickListener( null );
			// The win icons and bar width set above stay as computed for this record even on this
			// early return.
			return view;
		}

        // Icons
		ImageLoader.getInstance().displayImage( contact.getThumbnail(), holder.rightIcon, BaseApplication.getInstance().defaultAvatarOptions );
		ImageLoader.getInstance().displayImage( character.getThumbnail(), holder.leftIcon, BaseApplication.getInstance().defaultAvatarOptions );

		// texts
		holder.leftName.setText( character.getName() );
		// The same colour value tints both the left name and the left avatar border.
		holder.leftName.setTextColor( character.getColor() );
        holder.leftIcon.setBorderColor( character.getColor() );

        // icon for right avatar
        holder.rightName.setText( contact.getName() );
        int contactColorId = resourceHelper.getRaceColor( contact.getRoleclass() );
        holder.rightName.setTextColor( contactColorId );
        holder.rightIcon.setBorderColor( contactColorId );

		// The time must be numeric text, since Long.parseLong throws on anything else.
		holder.pkTime.setText( DateUtil.formatChineseDate( Long.parseLong( localBean.getTime() ) ) );

		// Listeners are set again on every bind, so a reused row never keeps the handler from its
		// previous record.
		holder.rightIcon.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Contact rightContact = new Contact();
				// The opponent is read from pkList when the click happens, so it reflects whatever
				// entry sits at this position then. The left handler instead uses the character
				// captured at bind time.
				UserCharacterBean rightContactBean = pkList.get( position ).getOpponent();
				rightContact.setAccid( rightContactBean.getAccid() );
				rightContact.setGender( rightContactBean.getGender() );
				rightContact.setID( rightContactBean.getId() );
				rightContact.setLevel( rightContactBean.getLevel() );
				rightContact.setName( rightContactBean.getName() );
				rightContact.setPlayerId( rightContactBean.getPlayerId() );
				rightContact.setRace( rightContactBean.getRace() );
				rightContact.setRealm( rightContactBean.getRealm() );
				rightContact.setRoleClass( rightContactBean.getRoleclass() );
				rightContact.setThumbnail( rightContactBean.getThumbnail() );
				rightContact.setUid( rightContactBean.getUid() );
				// Both handlers copy the same eleven fields and open the profile with both flags
				// false.
				UserInfoNavigator.getInstance( context ).openUserInfo( rightContact, false, false );
			}
		} );

		holder.leftIcon.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Contact leftContact = new Contact();
				PkSysBean leftContactBean = pkList.get( position );
				leftContact.setAccid( character.getAccid() );
				leftContact.setGender( character.getGender() );
				leftContact.setID( character.getId() );
				leftContact.setLevel( character.getLevel() );
				leftContact.setName( character.getName() );
				leftContact.setPlayerId( character.getPlayerId() );
				leftContact.setRace( character.getRace() );
				leftContact.setRealm( character.getRealm() );
				leftContact.setRoleClass( character.getRoleclass() );
				leftContact.setThumbnail( character.getThumbnail() );
				leftContact.setUid( character.getUid() );
				UserInfoNavigator.getInstance( context ).openUserInfo( leftContact, false, false );
			}
		} );

		return view;
	}

	/**
	 * Holds a row's child views, looked up once, so that a recycled row skips findViewById.
	 */
	class ViewHolder {
		CircleImageView leftIcon, rightIcon;
		MeetingStoneTextView leftName, rightName, pkTime;
		ImageView leftWinIcon, rightWinIcon, leftBar;
	}

}
