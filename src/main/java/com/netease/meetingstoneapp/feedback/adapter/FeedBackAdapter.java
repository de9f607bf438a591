/*
 * Renders the feedback option list, where each row shows a title and an optional description, and
 * tapping a row opens FeedBackActivity with that item's value in the "value" extra. Rows are
 * recycled through a ViewHolder kept in the view's tag, so each bind sets every view state again.
 */
package com.netease.meetingstoneapp.feedback.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.feedback.FeedBackActivity;
import com.netease.meetingstoneapp.feedback.bean.FeedBack;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;

import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.sh.utils.commom.misc.TextUtil;

/**
 * 意见反馈列表适配器
 */
public class FeedBackAdapter extends NeBaseAdapter<FeedBack> {

	public FeedBackAdapter(List<FeedBack> data, Context context) {
		super(data, context);
	}

	@Override
	public View createView(final int position, View convertView, ViewGroup parent, final LayoutInflater mInflater) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.feed_back_list_item, parent, false);
			holder = new ViewHolder();
			holder.title = (MeetingStoneTextView) convertView.findViewById(R.id.title);
			holder.desc = (MeetingStoneTextView) convertView.findViewById(R.id.desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A blank description is hidden with INVISIBLE rather than GONE, so the row keeps the same
		// height either way; the VISIBLE branch also restores a recycled row that was hidden for
		// an earlier item.
		holder.title.setText(data.get(position).getTitle());
		String desc = data.get(position).getDesc();
		if (!TextUtil.isBlank(desc)) {
			holder.desc.setVisibility(View.VISIBLE);
			holder.desc.setText(desc);
		} else {
			holder.desc.setVisibility(View.INVISIBLE);
		}
		// A new listener is set on every bind so that the captured position matches the item now
		// shown in a recycled row.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, FeedBackActivity.class);
				// The adapter's context may not be an Activity, and Android requires this flag to
				// start an activity from a non-Activity context.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("value", data.get(position).getValue());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Holds the two text views that are looked up once, when the row is inflated.
	 */
	class ViewHolder {
		MeetingStoneTextView title;
		MeetingStoneTextView desc;
	}
}
