/*
 * Binds each Ranks item to a grid cell that shows a location line, a rank label and two rank
 * icons. createView reuses a recycled cell through its Hodler, cancels any image load still
 * pending on that cell and clears both images, then fills the text and starts new loads from
 * DataHelper lookups keyed by the item's ID and rank.
 */
package com.netease.meetingstoneapp.userinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.dataResource.datahelper.DataHelper;
import com.netease.meetingstoneapp.rank.bean.Ranks;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.sh.utils.commom.util.TextUtil;

public class UserInfoAdapter extends NeBaseAdapter<Ranks> {
	
	/**
	 * The same list handed to the base class; createView reads items from it by position.
	 */
	private List<Ranks> mList;
	private DataHelper dataHelper;
	private String mSide;

	public UserInfoAdapter(List<Ranks> data, Context context ,String side) {
		super(data, context);
		mList = data;
		dataHelper = new DataHelper();
		mSide = side;
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent,
			LayoutInflater inflater) {
		Hodler hodler;
		// The holder is stored as the view tag, so a recycled cell skips the findViewById lookups.
		if(convertView == null){
			hodler = new Hodler();
			convertView = mInflater.inflate(R.layout.user_info_grid_item, parent, false);
			hodler.user_info_rank_geo = (TextView) convertView.findViewById(R.id.user_info_rank_geo);
			hodler.user_info_rank_name = (TextView) convertView.findViewById(R.id.user_info_rank_name);
			hodler.other_icon_achievement = (ImageView)convertView.findViewById(R.id.other_icon_achievement);
			hodler.user_info_wow_common_legend = (ImageView)convertView.findViewById(R.id.user_info_wow_common_legend);
			convertView.setTag(hodler);
		}else{
			hodler = (Hodler)convertView.getTag();
		}
		
		Ranks ranks = mList.get(position);
		// A recycled cell may still have a load running for the position it showed before;
		// cancelling and clearing first keeps that earlier item's icons off this one.
		ImageLoader.getInstance().cancelDisplayTask(hodler.other_icon_achievement);
		ImageLoader.getInstance().cancelDisplayTask(hodler.user_info_wow_common_legend);
		hodler.other_icon_achievement.setImageDrawable(null);
		hodler.user_info_wow_common_legend.setImageDrawable(null);
		// Status "0" shows the maintenance text and hides the rank label; any other status goes on
		// to the rank checks below.
		if(ranks.getStatus().equals("0")){
			hodler.user_info_rank_geo.setText("正在维护");
			hodler.user_info_rank_name.setVisibility(View.GONE);
		}else{
			if(!TextUtil.isEmpty(ranks.getRank())){
				hodler.user_info_rank_name.setVisibility(View.VISIBLE);
				// A district value of exactly "district" picks the district name, anything else
				// the province; UpLoadUtils.analyticRanks fills both from characterGeo.
				if(ranks.getDistrict().equals("district")){
					hodler.user_info_rank_geo.setText(ranks.getGeoDistrict());
				}else{
					hodler.user_info_rank_geo.setText(ranks.getProvince());
				}
				// The label is the statistic name for the ID followed by the rank text, both
				// looked up in DataHelper.
				hodler.user_info_rank_name.setText(dataHelper.getStatictics(ranks.getID())+ dataHelper.getRanks(ranks.getRank()));
			}else{
				hodler.user_info_rank_geo.setText("暂无排名");
				hodler.user_info_rank_name.setVisibility(View.GONE);
			}
		// Both icons load only when the rank has a non-empty image icon; otherwise both views stay
		// cleared from above.
		if(!TextUtil.isEmpty(dataHelper.getRankImageIcon(ranks.getRank()))){
			ImageLoader.getInstance().displayImage(dataHelper.getRankIcon(ranks.getRank()), hodler.other_icon_achievement);	
			ImageLoader.getInstance().displayImage(dataHelper.getRankImageIcon(ranks.getRank()), hodler.user_info_wow_common_legend);
		}
			
		}
	
		
		return convertView;
	}
	/**
	 * Caches the four child views of one inflated cell.
	 */
	class Hodler{
		TextView user_info_rank_geo,user_info_rank_name;
		ImageView other_icon_achievement,user_info_wow_common_legend;
	}

}
