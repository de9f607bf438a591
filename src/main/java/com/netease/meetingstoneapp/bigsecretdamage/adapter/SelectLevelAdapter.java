/*
 * Feeds an array of level strings to an Android list-style view, one inflated row per entry with
 * its text taken from the array. updateLevels swaps the array and calls notifyDataSetChanged so
 * the attached view asks again for count and rows. getView reuses recycled rows through a holder
 * kept in the row's tag.
 */
package com.netease.meetingstoneapp.bigsecretdamage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;

/**
 * 选择等级的适配器
 */
public class SelectLevelAdapter extends BaseAdapter {
    private String[] levels;
    private Context context;

    public SelectLevelAdapter(String[] levels, Context context) {
        this.levels = levels;
        this.context = context;
    }

    public void updateLevels(String[] levels) {
        this.levels = levels;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null or empty array gives a count of 0, so the view requests no rows.
        return (levels != null && levels.length > 0) ? levels.length : 0;
    }


    @Override
    public Object getItem(int position) {
        // Assumes position is below getCount, which also means levels is non-null.
        return levels[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SelectLevelViewHolder viewHolder;
        View view;
        // A recycled row already carries its holder in the tag set below, so findViewById runs
        // only when a row is first inflated.
        if (convertView == null) {
            // Passing parent with attachToRoot false keeps the row's layout params while leaving
            // attachment to the list.
            view = LayoutInflater.from(context).inflate(R.layout.select_level_item, parent, false);
            viewHolder = new SelectLevelViewHolder();
            viewHolder.nameView = (MeetingStoneTextView) view.findViewById(R.id.name);
            view.setTag(viewHolder);
        } else {
            viewHolder = (SelectLevelViewHolder) convertView.getTag();
            view = convertView;
        }

        if (levels != null && levels.length > 0) {
            viewHolder.nameView.setText(levels[position]);

        }

        return view;
    }

    /**
     * Non-static inner class holding the row's text view, so later binds skip the lookup.
     */
    class SelectLevelViewHolder {
        MeetingStoneTextView nameView;
    }
}
