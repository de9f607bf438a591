/*
 * Lists past records, one row per BestRecord, with the cleared level, the formatted time and a
 * grid of the characters in that record. Each bind builds a new HistoryRecordGridAdapter for the
 * grid from the record's character list. Taps on the grid open that character's user info through
 * UserInfoNavigator.
 */
package com.netease.meetingstoneapp.dungeons.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.contacts.bean.Contact;
import com.netease.meetingstoneapp.dungeons.bean.BestRecord;
import com.netease.meetingstoneapp.userinfo.helper.UserInfoNavigator;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;

import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.sh.utils.nim.util.TimeFormatter;

/**
 * 副本纪录界面List Adapter
 */
public class HistoryRecordAdapter extends NeBaseAdapter{

    /**
     * Same list as the base adapter's data. This class's own context field is what the grid
     * adapter and the click listener use.
     */
    private List<BestRecord> records;
    private Context context;

    public HistoryRecordAdapter(List<BestRecord> data, Context context) {
        super(data, context);
        this.records = data;
        this.context=context;
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        HistoryRecordHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.history_record_list_item, parent, false);
            holder = new HistoryRecordHolder();
            holder.levelView=(MeetingStoneTextView)convertView.findViewById(R.id.history_record_list_item_level);
            holder.timeView=(MeetingStoneTextView)convertView.findViewById(R.id.history_record_list_item_time);
            holder.charactersGrid=(GridView)convertView.findViewById(R.id.history_record_list_item_gridview);
            convertView.setTag(holder);
        } else {
            holder = (HistoryRecordHolder) convertView.getTag();
        }
        // Positions at or past the list size, and null records, leave the recycled row unchanged.
        if (position<records.size()){
            BestRecord record=records.get(position);
            if(record!=null){
                // The text is built as prefix, level and 层, e.g. level 12 shows 通关层数：12层.
                holder.levelView.setText("通关层数："+String.valueOf(record.getLevel())+"层");
                holder.timeView.setText(TimeFormatter.formatTime(record.getTime()));
                List characters=record.getRecordCharacterList();
                // A new grid adapter and click listener are set only when the record has
                // characters. With a null or empty list, the grid is cleared.
                if(characters!=null&&characters.size()>0){
                    HistoryRecordGridAdapter adapter=new HistoryRecordGridAdapter(record.getRecordCharacterList(),context);
                    holder.charactersGrid.setAdapter(adapter);
                    // The listener captures this record's list. Its own position parameter is the
                    // tapped grid cell, not the outer row, and that element is cast to Contact
                    // before it is passed on with both flags false.
                    holder.charactersGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            UserInfoNavigator.getInstance(context).openUserInfo((Contact) characters.get(position), false, false);
                        }
                    });
                }else{
                    holder.charactersGrid.setAdapter(null);
                    holder.charactersGrid.setOnItemClickListener(null);
                }
            }
        }
        return convertView;
    }

    /**
     * HistoryRecord Item
     */
    class HistoryRecordHolder {
        MeetingStoneTextView levelView;
        MeetingStoneTextView timeView;
        GridView charactersGrid;
    }
}
