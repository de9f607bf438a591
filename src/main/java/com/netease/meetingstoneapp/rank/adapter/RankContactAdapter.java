/*
 * Binds RanksContact entries to rank_contact_list rows showing place, rank name and icon, gender,
 * a points value that may be compacted, distance, avatar, and a background chosen by faction. A
 * row is highlighted when a place saved under a key built from district, current user, ranking ID
 * and type matches this row and the row is the current user. setDistrict and setType change two
 * parts of that key and rebind the visible rows.
 */
package com.netease.meetingstoneapp.rank.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.meetingstoneapp.MeetingStoneConstants;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.contacts.bean.Contact;
import com.netease.meetingstoneapp.dataResource.datahelper.DataHelper;
import com.netease.meetingstoneapp.rank.bean.RanksContact;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.sh.utils.commom.util.TextUtil;
import ne.sh.utils.commom.util.Util_Save;
import ne.sh.utils.view.CircleImageView;

/**
 * 排行榜点击详情adapter
 */
public class RankContactAdapter extends NeBaseAdapter<RanksContact> {
	
	private List<RanksContact> mList;
	/**
	 * mDistrict and mType are parts of the saved-place key read in createView.
	 */
	private String mDistrict;
	private String mType;
	private DisplayImageOptions options;
	private DisplayImageOptions options_rank;
	private DataHelper dataHelper;
	
	public RankContactAdapter(List<RanksContact> list, Context context, String type, String district) {
		super(list, context);
		mList = list;
		mType = type;
		mDistrict = district;
		dataHelper = new DataHelper();
		
		options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.showImageOnFail(R.drawable.bg_general_avatar_default_round)
			.showImageOnLoading(R.drawable.bg_general_avatar_default_round)
			.showImageForEmptyUri(R.drawable.bg_general_avatar_default_round)
			.build();
		
		// Rank icons show chat_icon_rank_default while loading, on failure and for an empty URI.
		// Avatars use the default round avatar in the same cases.
		options_rank = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.showImageOnFail(R.drawable.chat_icon_rank_default)
		.showImageOnLoading(R.drawable.chat_icon_rank_default)
		.showImageForEmptyUri(R.drawable.chat_icon_rank_default)
		.build();
	}

	/**
	 * Caches a row's child views in its tag for reuse by recycled rows.
	 */
	class Hodler {
		CircleImageView im_icon;
		ImageView im_rank_details_icon, im_gender;
		MeetingStoneTextView rank_number, kill_number, rank_details_name, rank_contact_kill, rank_contact_distance;
		MeetingStoneTextView rank_contact_name;
		TextView current_place;
		
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent,
			LayoutInflater inflater) {
		Hodler hodler;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.rank_contact_list, parent, false);
			hodler = new Hodler();
			hodler.im_icon = (CircleImageView) convertView.findViewById(R.id.rank_icon);
			hodler.rank_number = (MeetingStoneTextView) convertView.findViewById(R.id.rank_number);
			hodler.im_rank_details_icon = (ImageView) convertView.findViewById(R.id.rank_details_icon);
			hodler.rank_details_name = (MeetingStoneTextView) convertView.findViewById(R.id.rank_details_name);
			hodler.kill_number = (MeetingStoneTextView) convertView.findViewById(R.id.kill_number);
			hodler.rank_contact_name = (MeetingStoneTextView) convertView.findViewById(R.id.rank_contact_name);
			hodler.im_gender = (ImageView) convertView.findViewById(R.id.rank_contact_gender);
			hodler.rank_contact_kill = (MeetingStoneTextView) convertView.findViewById(R.id.rank_contact_kill);
			hodler.rank_contact_distance = (MeetingStoneTextView) convertView.findViewById(R.id.rank_contact_distance);
			hodler.current_place = (TextView) convertView.findViewById(R.id.current_place);
			convertView.setTag(hodler);
		} else {
			hodler = (Hodler) convertView.getTag();
		}
		
		RanksContact ranksContact = mList.get(position);
		hodler.rank_details_name.setText(dataHelper.getRanks(ranksContact.getRank()));
		hodler.rank_number.setText(ranksContact.getPlace());
		// Gender "0" gives the female icon and any other non-empty value gives the male icon. An
		// empty gender leaves the icon as it was.
		if (!TextUtil.isEmpty(ranksContact.getContact().getGender())) {
			if (ranksContact.getContact().getGender().equals("0")) {
				hodler.im_gender.setBackgroundResource(R.drawable.main_icon_sex_female);
			}else {
				hodler.im_gender.setBackgroundResource(R.drawable.main_icon_sex_male);
			}

		}
		
		// getNumber decides, by statistic ID, whether points get compacted. Both the ID and the
		// rank points must parse as numbers, or a NumberFormatException is thrown.
		if (dataHelper.getNumber(Integer.parseInt(ranksContact.getId()))) {
			long num = Long.parseLong(ranksContact.getRankpoint());
			// res counts units of 10,000, shown with "w", and 10,000 of those units make
			// 100,000,000, shown with "y". For example, 123456789 gives res 12345 and is shown as
			// "1y"; 56000 gives res 5 and is shown as "5w"; 9999 gives res 0 and is shown as
			// "9999". Integer division drops the remainders.
			long res = num / 10000;
			if (res >= 10000) {
				hodler.kill_number.setText(String.valueOf(res / 10000) + "y");
			} else if (res >= 1) {
				hodler.kill_number.setText(String.valueOf(res) + "w");
			} else {
				hodler.kill_number.setText(String.valueOf(num));
			}
		}else {
			hodler.kill_number.setText(ranksContact.getRankpoint());
		}
		
		Contact contact = ranksContact.getContact();
		
		// A color of 0 means no class color was found, so the avatar border and the name keep
		// their current colors.
		int color = dataHelper.getRaceColor(contact.getRoleClass());
		if (color != 0) {
			hodler.im_icon.setBorderColor(color);
			hodler.rank_contact_name.setTextColor(color);
		}
		
		hodler.rank_contact_name.setText(contact.getName());
		hodler.rank_contact_kill.setText(dataHelper.getStatictics(ranksContact.getId()));
		String str = ranksContact.getDistance();
		// Distances below 1 show "0m" and those below 1000 are rounded, so 523.6 shows "524m".
		// Values above 100000 show ">100km". The rest use at most one decimal, so 1234 shows
		// "1.2km" and 100000 shows "100km".
		float distance = Float.parseFloat(str);
		if (distance < 1000) {
			if (distance < 1) {
				hodler.rank_contact_distance.setText("0m");
			} else {
				hodler.rank_contact_distance.setText(Math.round(distance) + "m");
			}
			
		} else if (distance > 100000) {
			hodler.rank_contact_distance.setText(">100km");
		} else {
			DecimalFormat fnum= new DecimalFormat("#.#");
			hodler.rank_contact_distance.setText(fnum.format(distance * 1.0 / 1000) + "km");
		}
				
			// The saved value is read under district + current cid + ranking ID + type and must
			// parse as an int. The row is highlighted only when that value equals this row's place
			// and the row's contact is the current user; otherwise an empty drawable clears any
			// highlight left on a recycled row.
			int mPlace = Integer.parseInt(Util_Save.getDate(mDistrict + MeetingStoneConstants.userInfo.getCurrentCid() + ranksContact.getId() + mType));
			if (mPlace == Integer.parseInt(ranksContact.getPlace()) && contact.getID().equals(MeetingStoneConstants.userInfo.getCurrentCid())) {
				hodler.current_place.setBackgroundResource(R.drawable.btn_side_bar_pressed);
			} else {
				hodler.current_place.setBackgroundDrawable(new BitmapDrawable());
			}
		
		
		ImageLoader.getInstance().displayImage(contact.getThumbnail(), hodler.im_icon, options);
		ImageLoader.getInstance().displayImage(dataHelper.getRankIcon(ranksContact.getRank()), hodler.im_rank_details_icon, options_rank);
		
		// When the race maps to a side, the border color is set from the role class even if that
		// lookup gives 0. "alliance" and "horde" get their own backgrounds, and any other side or
		// no side gets the neutral one.
		String side = dataHelper.getSide(contact.getRace());
		if (!TextUtil.isEmpty(side)) {
			hodler.im_icon.setBorderColor(dataHelper.getRaceColor(contact.getRoleClass()));
			switch (side) {
			case "alliance":
				convertView.setBackgroundResource(R.drawable.btn_side_bar_alliance_normal);
				break;
			case "horde":
				convertView.setBackgroundResource(R.drawable.btn_sider_bar_horder_normal);
				break;
			default:
				convertView.setBackgroundResource(R.drawable.btn_side_bar_natural_normal);
				break;
			}
		}else {
			convertView.setBackgroundResource(R.drawable.btn_side_bar_natural_normal);
		}
		return convertView;
	}

	/**
	 * 修改地理位置
	 * @param district
	 */
	public void setDistrict(String district) {
		// A new district changes the saved-place key, and the refresh rebinds the visible rows so
		// the highlight is recomputed.
		this.mDistrict = district;
		notifyDataSetChanged();
	}
	
	/**
	 * 修改排行榜类型
	 * @param type
	 */
	public void setType(String type) {
		// A new type changes the saved-place key in the same way, and the refresh rebinds the rows
		// with it.
		this.mType = type;
		notifyDataSetChanged();
	}
	
}
