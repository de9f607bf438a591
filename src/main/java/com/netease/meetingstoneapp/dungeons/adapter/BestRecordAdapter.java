/*
 * Shows each best-clear record as a row with its clear time and a grid of the party that made it.
 * createView inflates a row once and keeps its time view and grid in a BestRecordViewHolder stored
 * as the view's tag. When a recycled view comes back, it reuses that holder. It then fills the
 * time text and gives the grid a fresh LineupAdapter over the record's character list.
 */
package com.netease.meetingstoneapp.dungeons.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.dungeons.bean.BestRecord;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;

import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.sh.utils.nim.util.TimeFormatter;

public class BestRecordAdapter extends NeBaseAdapter<BestRecord> {

    private Context context;
    private List<BestRecord> records;
    public BestRecordAdapter(List<BestRecord> dataSet, Context context) {
        super(dataSet, context);
        this.records = dataSet;
        this.context=context;
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        BestRecordViewHolder recordViewHolder=null;

        if(convertView==null){
            convertView = inflater.inflate(R.layout.recommend_lineup_item_layout, parent, false);
            recordViewHolder = new BestRecordViewHolder();
            recordViewHolder.timeView= (MeetingStoneTextView) convertView.findViewById(R.id.recommend_lineup_item_layout_time);
            recordViewHolder.recordGrid= (GridView) convertView.findViewById(R.id.recommend_lineup_item_layout_gridview);
            convertView.setTag(recordViewHolder);
        }else{
            recordViewHolder= (BestRecordViewHolder) convertView.getTag();
        }

        // A position past the end of records returns the view without rebinding it.
        if(position<records.size()) {
            BestRecord bestRecord=records.get(position);
            recordViewHolder.timeView.setText("通关时间："+TimeFormatter.formatTime(bestRecord.getTime()));

            //填充表格
            LineupAdapter adapter=new LineupAdapter(bestRecord.getRecordCharacterList(),context);
            // A new LineupAdapter is built on every bind, so a recycled row's grid never keeps the
            // previous record's characters.
            recordViewHolder.recordGrid.setAdapter(adapter);
        }
        return convertView;
    }

    class BestRecordViewHolder{
        MeetingStoneTextView timeView;
        GridView recordGrid;
    }
}
