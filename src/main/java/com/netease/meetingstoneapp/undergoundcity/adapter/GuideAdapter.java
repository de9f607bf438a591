/*
 * Renders each Guide as a grid cell showing its name and icon image. The ViewHolder pattern stores
 * the looked-up child views in each cell's tag, so that recycled cells skip findViewById.
 */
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

public class GuideAdapter extends NeBaseAdapter<Guide> {

	/**
	 * Holds the same list reference that is passed to the base adapter, so createView reads the
	 * entries the base class counts.
	 */
	private List<Guide> guides;

	class ViewHolder {
		ImageView icon;
		MeetingStoneTextView name;
	}

	public GuideAdapter(List<Guide> data, Context context) {
		super(data, context);
		this.guides = data;
	}

	public View createView(int position, View convertView, ViewGroup parent,
			LayoutInflater inflater) {
		ViewHolder holder;
		// Only new cells are inflated. Passing false for attachToRoot leaves it to the GridView to
		// add the cell.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.underground_city_item, parent, false);
			holder = new ViewHolder();
			holder.icon = ((ImageView) convertView
					.findViewById(R.id.guide_icon));
			holder.name = ((MeetingStoneTextView) convertView
					.findViewById(R.id.guide_name));
			convertView.setTag(holder);
		} else {
			// A recycled cell already carries the holder set when it was first inflated.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(guides.get(position).getName());
		// ImageLoader loads the icon URL asynchronously into the reused ImageView, so each recycle
		// issues a fresh request for that view.
		ImageLoader.getInstance().displayImage(
				guides.get(position).getIcon(), holder.icon);
		return convertView;
	}

}
