/*
 * Builds the rows of a search result list, each showing an item's name and position text, with the
 * first match of the current keyword in the name tinted. Tapping a row opens NgaBbsActivity on the
 * item's URL, with its name as title and the share button turned off, and then reports the tap
 * through addCount. The keyword is one value shared by all rows and set through setKeyword; rows
 * already on screen keep their old tinting until they are bound again.
 */
package com.netease.meetingstoneapp.search.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.database.bean.Data;
import com.netease.meetingstoneapp.nga.NgaBbsActivity;
import com.netease.meetingstoneapp.nga.config.NgaConstants;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;

import com.netease.ssapp.resource.ServerUrls;

import ne.sh.utils.commom.misc.FileNameUtils;
import ne.sh.utils.commom.util.TextUtil;

import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;

import org.apache.http.Header;

public class HighlightSearchAdapter extends NeBaseAdapter<Data> {

	private Context context;
	private List<Data> data;
	/**
	 * Stays null until setKeyword is called; while it is null or empty, names are shown without
	 * tinting.
	 */
	private String keyword;

	public HighlightSearchAdapter(List<Data> objects, Context context) {
		super(objects, context);
		this.data = objects;
		this.context = context;
	}

	// reports a click on the item to the server; the response is ignored
	private void addCount(Data data) {
		RequestParams params = new RequestParams();
		params.put("type", data.getType());
		params.put("name", data.getName());
		FileNameUtils.request(ServerUrls.wowappBaseUrl + "/api/db/item/addcount", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

			}
		});
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent, LayoutInflater layoutInflater) {

		ViewHolder holder = null;
		// A recycled row already carries its ViewHolder as a tag, so only a new row is inflated
		// and has its views looked up.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.search_key_list_item, parent, false);
			holder = new ViewHolder();
			holder.nameView = (MeetingStoneTextView) convertView.findViewById(R.id.search_name);
			holder.positionView = (MeetingStoneTextView) convertView.findViewById(R.id.position);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Data item = data.get(position);
		// The plain name is set on nameView first; the branch below replaces it when both keyword
		// and name are non-empty.
		String hint = item.getName();
		holder.nameView.setText(hint);
		// highlight the first occurrence of the keyword in the name
		if (!TextUtil.isEmpty(keyword) && !TextUtil.isEmpty(hint)) {
			int startIndex = hint.indexOf(keyword);
			// The match is case-sensitive; for name "Ashbringer" and keyword "bring", startIndex
			// is 3 and endIndex 8, so characters 3 to 7 are tinted. When there is no match,
			// endIndex is computed but never used.
			int endIndex = startIndex + keyword.length();
			SpannableStringBuilder ssb;
			ssb = new SpannableStringBuilder(hint);
			if (startIndex >= 0) {
				ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#F8B700")), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				holder.nameView.setText(ssb);
			} else {
				holder.nameView.setText(hint);
			}
		}
		holder.positionView.setText(item.getPostion());
		// The listener is set again on every bind so that a recycled row opens the item now shown
		// in it, not the one it first showed.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, NgaBbsActivity.class);
				intent.putExtra("title", item.getName());
				intent.putExtra("url", item.getUrl());
				intent.putExtra(NgaConstants.shareButtonKey, false);
				// Android requires this flag when starting an activity from a context that is not
				// an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				// Runs after the activity has been started, so a failed report does not stop the
				// page from opening.
				addCount(item);
			}
		});
		return convertView;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	/**
	 * Kept as the row's tag so the two text views are looked up only once for each inflated row.
	 */
	class ViewHolder {
		MeetingStoneTextView nameView;
		MeetingStoneTextView positionView;
	}
}
