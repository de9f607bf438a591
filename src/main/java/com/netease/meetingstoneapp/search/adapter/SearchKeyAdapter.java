/*
 * Shows a list of search key strings, one text row each, with no per-row actions. Rows are
 * recycled through a holder stored in the view tag, so an inflated layout is reused and only its
 * text is reset on each bind.
 */
package com.netease.meetingstoneapp.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;

import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;

/**
 * 搜索key adapter
 */

public class SearchKeyAdapter extends NeBaseAdapter<String> {
    private List<String> mList;

    private Context mContext;


    public SearchKeyAdapter(List<String> data, Context context) {
        super(data, context);
        // Reads from the same list object passed to the base adapter, so changes to it show once
        // the adapter is refreshed.
        mList = data;
        mContext = context;
    }

    @Override
    public View createView(final int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        Hodler hodler = null;
        // Inflates only when there is no view to recycle; otherwise it reuses the holder kept in
        // the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.search_key_list_item, parent, false);
            hodler = new Hodler();
            hodler.tvName = (MeetingStoneTextView) convertView.findViewById(R.id.search_name);
            convertView.setTag(hodler);
        } else {
            hodler = (Hodler) convertView.getTag();
        }
        hodler.tvName.setText(mList.get(position));
        return convertView;
    }

    class Hodler {
        MeetingStoneTextView tvName;
    }
}
