/*
 * Adapter for level names held in a plain String array, each shown in one inflated text row.
 * getCount reports zero for a null or empty array. setLevels swaps the array and calls
 * notifyDataSetChanged so the list redraws with the new entries.
 */
package com.netease.meetingstoneapp.bigsecretdamage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;

public class LevelSelectAdapter extends BaseAdapter {

    private String[] levels;
    private Context context;

    public LevelSelectAdapter(String[] levels, Context context){
        this.levels = levels;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null or zero-length array both yield 0 rows, so the list has no positions to request
        // from getItem or getView.
        return levels != null && levels.length > 0 ? levels.length : 0;
    }

    @Override
    public Object getItem(int position) {
        return levels[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder{
        MeetingStoneTextView nameView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are inflated once and reused; the holder saved in the tag is read back on every
        // call, recycled rows included.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.select_level_item, parent,false);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.nameView = (MeetingStoneTextView) convertView.findViewById(R.id.name);
            convertView.setTag(viewHolder);
        }

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();

        if(levels != null && levels.length > 0){
            viewHolder.nameView.setText(levels[position]);
        }
        return convertView;
    }

    public void setLevels(String[] levels){
        this.levels = levels;
        notifyDataSetChanged();
    }
}
