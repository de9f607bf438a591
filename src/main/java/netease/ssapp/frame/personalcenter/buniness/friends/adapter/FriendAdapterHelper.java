/*
 * Fills a friend row from a UserInformation. findFriendItemView binds the row's widgets into a
 * FriendsInfoHolder once per inflated view. setPersonlInfo then writes the signature, avatar,
 * gender, game badges and battle-tag name into those widgets each time the row is shown.
 * findFriendItemView must run on a view first, because setPersonlInfo uses every holder field
 * without checking it for null.
 */
package netease.ssapp.frame.personalcenter.buniness.friends.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ne.ssapp.personalcenter.R;

import netease.ssapp.frame.personalcenter.friend.model.bean.UserInformation;
import netease.ssapp.frame.personalcenter.user.model.headimg.adapter.OnHeadClickListener;
import netease.ssapp.frame.personalcenter.user.ui.helper.HeadimgHelper;

public class FriendAdapterHelper {
	/**
	 * 根据得到的信息，设置用户的头像，和用户的一些属性
	 * 
	 * @param c
	 * @param u
	 * @param holder
	 * @param onHeadClickListener
	 */
	public static void setPersonlInfo(Context c, final UserInformation u,
			FriendsInfoHolder holder, final OnHeadClickListener onHeadClickListener) {
		// A null signature and one that is empty after trimming both show the placeholder text.
		if (u.getSig() == null || u.getSig().trim().equals("")) {
			holder.user_sig.setText("暂无个性签名");
		} else {
			holder.user_sig.setText(u.getSig());
		}
		// Integer.valueOf parses the icon string, so null or non-numeric text throws
		// NumberFormatException here.
		HeadimgHelper.getInstance().setHeadImg(c, holder.headImg,
								Integer.valueOf(u.getIcon()), u.getUid(), false, null);
		// Gender "0" selects the female icon and any other value, such as "1", selects the male
		// one. equals is called on getGender(), so it must not be null.
		if (u.getGender().equals("0")) {
			holder.genderImg
					.setBackgroundResource(R.drawable.main_icon_sex_female);
		} else {
			holder.genderImg
					.setBackgroundResource(R.drawable.main_icon_sex_male);
		}

		// wow
		if ("1".equals(u.getWow())) {
			// This badge and the four after it follow one rule: the flag "1" shows the coloured
			// icon at alpha 1, and anything else, including null, shows the disabled icon at alpha
			// 0.5. The constant-first equals keeps null flags from throwing. Both branches set the
			// background and the alpha, so a recycled row never keeps the previous user's badge
			// state.
			holder.wowLogo
					.setBackgroundResource(R.drawable.player_icon_game_wow);
			holder.wowLogo.setAlpha((float) 1);
		} else {
			holder.wowLogo
					.setBackgroundResource(R.drawable.player_icon_game_wow_disable);
			holder.wowLogo.setAlpha((float) 0.5);
		}

		// hs
		if ("1".equals(u.getHs())) {
			holder.hsLogo
					.setBackgroundResource(R.drawable.player_icon_game_hs);
			holder.hsLogo.setAlpha((float) 1);
		} else {
			holder.hsLogo
					.setBackgroundResource(R.drawable.player_icon_game_hs_disable);
			holder.hsLogo.setAlpha((float) 0.5);
		}

		// DOTA
		if ("1".equals(u.getHos())) {
			holder.hos_icon
					.setBackgroundResource(R.drawable.player_icon_game_hos);
			holder.hos_icon.setAlpha((float) 1);
		} else {
			holder.hos_icon
					.setBackgroundResource(R.drawable.player_icon_game_hos_disable);
			holder.hos_icon.setAlpha((float) 0.5);
		}

		// sc
		if ("1".equals(u.getSc2())) {
			holder.scLogo.setBackgroundResource(R.drawable.player_icon_game_sc2);
			holder.scLogo.setAlpha((float) 1);
		} else {
			holder.scLogo
					.setBackgroundResource(R.drawable.player_icon_game_sc2_disable);
			holder.scLogo.setAlpha((float) 0.5);
		}
		// D3
		if ("1".equals(u.getD3())) {
			holder.d3_icon.setBackgroundResource(R.drawable.player_icon_game_d3);
			holder.d3_icon.setAlpha((float) 1);
		} else {
			holder.d3_icon
					.setBackgroundResource(R.drawable.player_icon_game_d3_disable);
			holder.d3_icon.setAlpha((float) 0.5);
		}
		// The battle-tag name follows the same placeholder rule as the signature.
		if (u.getBtg() == null || u.getBtg().trim().equals("")) {
			holder.user_btg.setText("暂无战网昵称");
		} else {
			holder.user_btg.setText(u.getBtg());
		}
		// 指定用户注册头像点击监听器
		if (onHeadClickListener != null) {
			// A listener is attached only when the caller supplies one, and the callback receives
			// the UserInformation captured for this bind. When none is given, a listener already
			// set on a recycled headImg is left untouched.
			holder.headImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onHeadClickListener.onHeadClickListener(u);
				}
			});
		}
	}

	/**
	 * 得到好友的item的所有控件
	 * 
	 * @param holder
	 * @param convertView
	 */
	public static void findFriendItemView(FriendsInfoHolder holder,
			View convertView) {
		// Every id here must exist in whichever layout was inflated, whether the default or a
		// custom one. The holder fields are used later without null checks.
		holder.d3_icon = (ImageView) convertView
				.findViewById(R.id.frd_page_d3_icon); // 暗黑3
		holder.genderImg = (ImageView) convertView
				.findViewById(R.id.frd_page1_fgderimg); // 性别
		holder.headImg = (ImageView) convertView
				.findViewById(R.id.frd_page1_fhdimg); // 头像
		holder.hos_icon = (ImageView) convertView
				.findViewById(R.id.frd_page_hos_icon);
		holder.hsLogo = (ImageView) convertView
				.findViewById(R.id.frd_page_hs_icon); // 炉石
		holder.scLogo = (ImageView) convertView
				.findViewById(R.id.frd_page_sc2_icon); // 星际
		holder.user_btg = (TextView) convertView
				.findViewById(R.id.frd_page1_fbtTxt); // 战网
		holder.user_sig = (TextView) convertView
				.findViewById(R.id.frd_page1_fsigTxt); // 签名
		holder.wowLogo = (ImageView) convertView
				.findViewById(R.id.frd_page_wow_icon); // 魔兽
		holder.tv_apply = (TextView) convertView.findViewById(R.id.tv_apply);
		holder.tv_applyed = (TextView) convertView
				.findViewById(R.id.tv_applyed);
	}
}
