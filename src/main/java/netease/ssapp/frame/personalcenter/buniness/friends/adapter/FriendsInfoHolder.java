/*
 * Holds one friend row's widgets, filled by FriendAdapterHelper.findFriendItemView and stored as
 * the row's tag so recycled rows skip the view lookups.
 */
package netease.ssapp.frame.personalcenter.buniness.friends.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class FriendsInfoHolder {
	public ImageView headImg;
	public ImageView hsLogo; // 炉石传说
	public TextView user_btg; // 用户的战网号
	public ImageView scLogo; // 星际2
	public ImageView wowLogo; // 魔兽世界
	public TextView user_sig; // 用户的个性签名
	public ImageView genderImg; // 用户的性别
	public ImageView hos_icon;
	public ImageView d3_icon;
	public TextView tv_apply;
	public TextView tv_applyed;
}
