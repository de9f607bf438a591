/*
 * Shows each dungeon as a list row with its image, its name and six stats: the overall and the
 * player's own highest floor, fastest time and pass count. Rows reuse a view holder kept in the
 * view tag. Each stat arrives as a string; "-1" is shown as -- in grey #7e7d78. Other values are
 * shown in #f8b700 for overall stats and #38ba63 for the player's own, and times go through
 * TimeFormatter.formatDuration. A tap opens ExplorerDetailActivity for that dungeon when it has at
 * least one type.
 */
package com.netease.meetingstoneapp.explorer.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.explorer.ExplorerDetailActivity;
import com.netease.meetingstoneapp.explorer.bean.ExploreDungeon;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.sh.utils.commom.misc.EventTracker;
import ne.sh.utils.nim.util.TimeFormatter;

public class ExplorerDungeonAdapter extends NeBaseAdapter<ExploreDungeon> {

    /**
     * Cached in memory and on disk, with no loading, failure or empty-URI placeholder set.
     */
    public DisplayImageOptions imageOptions;

    public ExplorerDungeonAdapter(List<ExploreDungeon> data, Context context) {
        super(data, context);
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    }

    /**
     * Builds the holder only for new rows; the click listener and all eight bound views are then
     * set again for the current position.
     */
    @Override
    public View createView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        DungeonViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.explorer_list_item, parent, false);
            holder = new DungeonViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.guide_icon);
            holder.guideName = (MeetingStoneTextView) convertView.findViewById(R.id.guide_name);
            holder.maxLevel = (MeetingStoneTextView) convertView.findViewById(R.id.max_level);
            holder.minTime = (MeetingStoneTextView) convertView.findViewById(R.id.min_time);
            holder.totalPassCount = (MeetingStoneTextView) convertView.findViewById(R.id.times);
            holder.myLevel = (MeetingStoneTextView) convertView.findViewById(R.id.my_level);
            holder.myTime = (MeetingStoneTextView) convertView.findViewById(R.id.my_time);
            holder.myPassCount = (MeetingStoneTextView) convertView.findViewById(R.id.my_times);
            convertView.setTag(holder);
        } else {
            holder = (DungeonViewHolder) convertView.getTag();
        }
        // Rows beyond data come back unbound.
        if (position < data.size()) {
            final ExploreDungeon dungeon = data.get(position);

            // Set on each bind so the tap uses this row's dungeon; a null or empty types array
            // makes the tap do nothing. Otherwise the tap is tracked once per day per dungeon
            // name, and the detail screen gets types, type, district, dungeon id and name as
            // extras.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dungeon.getTypes() != null && dungeon.getTypes().length > 0) {
                        EventTracker.trackOncePerDay(getContext(), "探险者大厅_" + dungeon.getDungeonName());
                        Intent intent = new Intent(context, ExplorerDetailActivity.class);
                        intent.putExtra("types", dungeon.getTypes());
                        intent.putExtra("type", dungeon.getType());
                        intent.putExtra("district", dungeon.getDistrictType());
                        intent.putExtra("dungeonId", dungeon.getDungeonId());
                        intent.putExtra("dungeonName", dungeon.getDungeonName());
                        // Starting an activity from a Context that is not an Activity needs
                        // FLAG_ACTIVITY_NEW_TASK, and context here is whatever the adapter was
                        // built with.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            });
            holder.guideName.setText(dungeon.getDungeonName());
            ImageLoader.getInstance().displayImage(dungeon.getDungeonImage(), holder.icon, imageOptions);

            // Every stat follows this pattern and must be non-null, since equals is called on it;
            // the colour is set in both branches so a recycled row never keeps the previous row's
            // colour.
            if (dungeon.getMaxLevel().equals("-1")) {
                holder.maxLevel.setText("--");
                holder.maxLevel.setTextColor(Color.parseColor("#7e7d78"));
            } else {
                holder.maxLevel.setText(dungeon.getMaxLevel());
                holder.maxLevel.setTextColor(Color.parseColor("#f8b700"));
            }

            if (dungeon.getMinTimeUsed().equals("-1")) {
                holder.minTime.setText("--");
                holder.minTime.setTextColor(Color.parseColor("#7e7d78"));
            } else {
                // Only values other than "-1" reach this parse, and they must parse as a long, or
                // NumberFormatException is thrown.
                holder.minTime.setText(TimeFormatter.formatDuration(Long.parseLong(dungeon.getMinTimeUsed())));
                holder.minTime.setTextColor(Color.parseColor("#f8b700"));
            }

            if (dungeon.getTotalPassCount().equals("-1")) {
                holder.totalPassCount.setText("--");
                holder.totalPassCount.setTextColor(Color.parseColor("#7e7d78"));
            } else {
                holder.totalPassCount.setText(dungeon.getTotalPassCount());
                holder.totalPassCount.setTextColor(Color.parseColor("#f8b700"));
            }

            // The three personal stats use #38ba63 instead of #f8b700, which separates the
            // player's own results from the overall ones.
            if (dungeon.getMyLevel().equals("-1")) {
                holder.myLevel.setText("--");
                holder.myLevel.setTextColor(Color.parseColor("#7e7d78"));
            } else {
                holder.myLevel.setText(dungeon.getMyLevel());
                holder.myLevel.setTextColor(Color.parseColor("#38ba63"));
            }

            if (dungeon.getMyTimeUsed().equals("-1")) {
                holder.myTime.setText("--");
                holder.myTime.setTextColor(Color.parseColor("#7e7d78"));
            } else {
                holder.myTime.setText(TimeFormatter.formatDuration(Long.parseLong(dungeon.getMyTimeUsed())));
                holder.myTime.setTextColor(Color.parseColor("#38ba63"));
            }

            if (dungeon.getMyPassCount().equals("-1")) {
                holder.myPassCount.setText("--");
                holder.myPassCount.setTextColor(Color.parseColor("#7e7d78"));
            } else {
                holder.myPassCount.setText(dungeon.getMyPassCount());
                holder.myPassCount.setTextColor(Color.parseColor("#38ba63"));
            }
        }
        return convertView;
    }

    /**
     * Child views of one row, found once at inflation and kept while the row is recycled.
     */
    class DungeonViewHolder {
        ImageView icon;

        MeetingStoneTextView guideName;

        //最高层数
        MeetingStoneTextView maxLevel;

        //最快时间
        MeetingStoneTextView minTime;

        //通关总次数
        MeetingStoneTextView totalPassCount;

        //我的最高层数
        MeetingStoneTextView myLevel;

        //我的最快时间
        MeetingStoneTextView myTime;

        //我的通关总次数
        MeetingStoneTextView myPassCount;
    }

}
