package com.netease.meetingstoneapp.undergoundcity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.undergoundcity.bean.Guide;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;

/**
 * Grid adapter that shows each Guide as an icon with its name below it.
 */
public class GuideAdapter extends NeBaseAdapter<Guide> {

	private List<Guide> guides;

	/**
	 * Cached in the item view's tag, so recycled views skip the findViewById lookups.
	 */
	class ViewHolder {
		ImageView icon;
		MeetingStoneTextView name;
	}

	public GuideAdapter(List<Guide> paramList, Context paramContext) {
		super(paramList, paramContext);
		// Keeps the same list reference given to the base adapter, so entries added to that list
		// later are read here too.
		this.guides = paramList;
	}

	public View createView(int paramInt, View paramView, ViewGroup paramViewGroup,
			LayoutInflater paramLayoutInflater) {
		ViewHolder localGuideHolder;
		if (paramView == null) {
			paramView = paramLayoutInflater.inflate(
					R.layout.underground_city_item, paramViewGroup, false);
			localGuideHolder = new ViewHolder();
			localGuideHolder.icon = ((ImageView) paramView
					.findViewById(R.id.guide_icon));
			localGuideHolder.name = ((MeetingStoneTextView) paramView
					.findViewById(R.id.guide_name));
			paramView.setTag(localGuideHolder);
		} else {
			localGuideHolder = (ViewHolder) paramView.getTag();
		}
		localGuideHolder.name.setText(guides.get(paramInt).getName());
		// The icon URL is loaded asynchronously into the recycled ImageView.
		ImageLoader.getInstance().displayImage(
				guides.get(paramInt).getIcon(), localGuideHolder.icon);
		return paramView;
	}

}
