/*
 * Static timeline screen. It looks up the header views and shows the placeholder image, then fills
 * the list with 100 identical rows carrying a fixed name and fixed begin and end times. Nothing is
 * loaded from data. The back button finishes the screen, and start() launches it from a given
 * context.
 */
package com.netease.meetingstoneapp.azerothBoard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import ne.sh.utils.commom.base.NeActivity;
import ne.sh.utils.commom.misc.ImageOptionsUtil;

public class AzerothBoardTimeLineActivity extends NeActivity implements
		OnClickListener {

	private LinearLayout listLayout;
	private RelativeLayout loadLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.azeroth_board_timeline);

		initViews();
		populateItems();
	}

	private void initViews() {
		loadLayout = (RelativeLayout) findViewById(R.id.load);
		findViewById(R.id.azeroth_board_timeline_back).setOnClickListener(this);

		listLayout = (LinearLayout) findViewById(R.id.azeroth_board_timeline_list);
		ImageView iconImg = (ImageView) findViewById(R.id.azeroth_board_timeline_img);
		TextView nameText = (TextView) findViewById(R.id.azeroth_board_timeline_title);
		TextView statusText = (TextView) findViewById(R.id.azeroth_board_timeline_content);
		TextView timeText = (TextView) findViewById(R.id.azeroth_board_timeline_time);

		ImageLoader.getInstance().displayImage("", iconImg, ImageOptionsUtil.withPlaceholder(R.drawable.bg_search_news_default));
	}

	private void populateItems() {
		// Rows are inflated with a null parent, so their root layout_* attributes are not applied
		// and addView uses the list layout's defaults.
		for (int i = 0; i < 100; i++) {
			View itemRoot = getActivity().getLayoutInflater().inflate(
					R.layout.azeroth_board_timeline_list_item, null);
			MeetingStoneTextView groupName = (MeetingStoneTextView) itemRoot
					.findViewById(R.id.azeroth_board_timeline_list_item_name);
			MeetingStoneTextView beginTime = (MeetingStoneTextView) itemRoot
					.findViewById(R.id.azeroth_board_timeline_list_item_beginTime);
			MeetingStoneTextView endTime = (MeetingStoneTextView) itemRoot
					.findViewById(R.id.azeroth_board_timeline_list_item_endTime);
			groupName.setText("提拉加德海峡");
			beginTime.setText("1/12  19:00");
			endTime.setText("1/13  02:00");
			listLayout.addView(itemRoot);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.azeroth_board_timeline_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * A null context is ignored and nothing is started, instead of throwing.
	 */
	public static void start(Context context) {
		if (context == null) {
			return;
		}
		context.startActivity(new Intent(context,
				AzerothBoardTimeLineActivity.class));
	}
}
