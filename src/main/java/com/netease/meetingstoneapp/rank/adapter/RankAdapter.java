/*
 * Binds each Ranks entry to a rank_list_item row showing a region label, a rank name, the rank's
 * icon and title images, and a legend overlay for top ranks. Each row falls into one of three
 * states: under maintenance (status "0"), ranked (non-empty rank) or unranked. Text and image
 * lookups go through a DataHelper created per adapter and keyed by the entry's ID and rank. Images
 * load through the shared ImageLoader singleton, using placeholder options built once in the
 * constructor.
 */
package com.netease.meetingstoneapp.rank.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.dataResource.datahelper.DataHelper;
import com.netease.meetingstoneapp.rank.bean.Ranks;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.sh.utils.commom.util.TextUtil;

public class RankAdapter extends NeBaseAdapter<Ranks> {
	
	/**
	 * This is the same list handed to the base adapter. Rows read from it by position, so it has
	 * to stay in step with the count the base class reports.
	 */
	private List<Ranks> mList;
	private Context mContext;
	private DisplayImageOptions options;
	private DisplayImageOptions options_le;
	private DataHelper dataHelper;
	
	public RankAdapter(List<Ranks> data,  Context context) {
		super(data, context);
		mList = data;
		mContext = context;
		dataHelper = new DataHelper();
		// Icon images use top_icon_loading while loading, on failure and for an empty URI, and are
		// cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.showImageOnFail(R.drawable.top_icon_loading)
			.showImageOnLoading(R.drawable.top_icon_loading)
			.showImageForEmptyUri(R.drawable.top_icon_loading)
			.build();
		
		// Title images use wow_common_recruit as their placeholder in the same three cases.
		options_le = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.showImageOnFail(R.drawable.wow_common_recruit)
		.showImageOnLoading(R.drawable.wow_common_recruit)
		.showImageForEmptyUri(R.drawable.wow_common_recruit)
		.build();
	}

	/**
	 * Caches a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
	 */
	class Hodler {
		MeetingStoneTextView tv_rank_geo;
		MeetingStoneTextView tv_rank_name;
		ImageView im_top_bg_list;
		ImageView im_top_icon_time;
		ImageView top_icon_energy;
		ImageView wow_common_legend;
		ImageView rank_pic_pattern;
		ImageView rank_bg_list_pressed;
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent,
			LayoutInflater inflater) {
		final Hodler hodler;
		if (convertView == null) {
			hodler = new Hodler();
			convertView = mInflater.inflate(R.layout.rank_list_item, parent, false);
			hodler.tv_rank_geo = (MeetingStoneTextView) convertView.findViewById(R.id.rank_geo);
			hodler.tv_rank_name = (MeetingStoneTextView) convertView.findViewById(R.id.rank_name);
			hodler.im_top_bg_list = (ImageView) convertView.findViewById(R.id.top_bg_list);
			hodler.im_top_icon_time= (ImageView) convertView.findViewById(R.id.top_icon_time);
			hodler.top_icon_energy= (ImageView) convertView.findViewById(R.id.top_icon_energy);
			hodler.wow_common_legend= (ImageView) convertView.findViewById(R.id.wow_common_legend);
			hodler.rank_pic_pattern = (ImageView) convertView.findViewById(R.id.rank_pic_pattern);
			hodler.rank_bg_list_pressed = (ImageView) convertView.findViewById(R.id.rank_head_top_bg_list_pressed);
			convertView.setTag(hodler);
		} else {
			hodler = (Hodler) convertView.getTag();
		}
		
		Ranks ranks = mList.get(position);
		// A recycled row may still carry the warning drawable or the visible legend overlays from
		// an earlier row, so these are cleared before the row's state is chosen.
		hodler.tv_rank_geo.setCompoundDrawables(null, null, null, null);
		hodler.rank_pic_pattern.setVisibility(View.INVISIBLE);
		hodler.rank_bg_list_pressed.setVisibility(View.INVISIBLE);
		
		// getStatus() must not return null here, because equals is called on it directly.
		if (ranks.getStatus().equals("0")) {
		    /** 榜单维护中... */
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_warning);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			hodler.tv_rank_geo.setCompoundDrawables(drawable, null, null, null);
			hodler.tv_rank_geo.setText("榜单维护中...");
			hodler.tv_rank_name.setVisibility(View.GONE);
			hodler.wow_common_legend.setBackgroundResource(R.drawable.wow_common_recruit);
		} else if (!TextUtil.isEmpty(ranks.getRank())) {
			/**有排名*/
			hodler.tv_rank_name.setVisibility(View.VISIBLE);
			// The district field picks which region name labels the row: "district" uses
			// getGeoDistrict, while "city" and "province" use the matching field.
			switch (ranks.getDistrict()) {
			case "district":
				hodler.tv_rank_geo.setText(ranks.getGeoDistrict());
				break;
			case "city":
				hodler.tv_rank_geo.setText(ranks.getCity());
				break;
			case "province":
				hodler.tv_rank_geo.setText(ranks.getProvince());
				break;
			default:
				break;
			}
	        // The label is the statistic name for the ID followed directly by the rank name, with
	        // no separator between them.
	        hodler.tv_rank_name.setText(dataHelper.getStatictics(ranks.getID()) + dataHelper.getRanks(ranks.getRank()));
	        
	        // Rank "6", or any rank whose name resolves to "传说", shows both the pattern and the
	        // highlight overlays. Every other ranked row hides them.
	        if (ranks.getRank().equals("6") || dataHelper.getRanks(ranks.getRank()).equals("传说")) {
	        	hodler.rank_pic_pattern.setVisibility(View.VISIBLE);
		        hodler.rank_bg_list_pressed.setVisibility(View.VISIBLE); 
	        }else {
		        hodler.rank_pic_pattern.setVisibility(View.INVISIBLE);
		        hodler.rank_bg_list_pressed.setVisibility(View.INVISIBLE); 
	        }
		} else {
			/**无排名*/
			hodler.tv_rank_geo.setText("暂无排名");
			hodler.tv_rank_name.setVisibility(View.GONE);
		}
		
		// Images are requested only when DataHelper returns content for this ID. When it returns
		// null, no image call is made for the row.
		if (dataHelper.getRankContent(ranks.getID()) != null) {
			ImageLoader.getInstance().displayImage(dataHelper.getRankContent(ranks.getID()).getIconUrl(), hodler.im_top_icon_time, options);
			ImageLoader.getInstance().displayImage(dataHelper.getRankContent(ranks.getID()).getTitleUrl(), hodler.top_icon_energy, options_le);
			// An empty rank image URL falls back to the wow_common_recruit background instead of
			// starting a load.
			if (!TextUtil.isEmpty(dataHelper.getRankImageIcon(ranks.getRank()))) {
				ImageLoader.getInstance().displayImage(dataHelper.getRankImageIcon(ranks.getRank()), hodler.wow_common_legend, DisplayImageOptions.createSimple());
			}else {
				hodler.wow_common_legend.setBackgroundResource(R.drawable.wow_common_recruit);
			}
		}
		
		return convertView;
	}

}
