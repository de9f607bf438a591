/*
 * Adapts the list of search-history strings for display, giving each row a close icon. Tapping the
 * icon deletes that entry from the SerachDB table and from the list passed in, then calls
 * OnSizeChangeListener so the owner can react to the new size. The adapter never refreshes itself,
 * so that refresh is left to the listener.
 */
package com.netease.meetingstoneapp.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.search.utils.SerachDB;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;

import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;

/**
 * 搜索历史的adapter
 */

public class SearchHistoryAdapter extends NeBaseAdapter<String> {
    private List<String> mList;
    private Context mContext;
    private SerachDB mSerachDB;

    public SearchHistoryAdapter(List<String> data, Context context) {
        super(data, context);
        // Keeps the caller's own list, so deletions made here also change that list.
        mList = data;
        mContext = context;
        // Opens the history database once per adapter, on the application context.
        mSerachDB = new SerachDB(mContext.getApplicationContext());
    }

    @Override
    public View createView(final int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        Hodler hodler = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.search_key_list, parent, false);
            hodler = new Hodler();
            hodler.tvName = (MeetingStoneTextView) convertView.findViewById(R.id.search_name);
            hodler.imClose = (ImageView) convertView.findViewById(R.id.search_cancle);
            convertView.setTag(hodler);
        } else {
            hodler = (Hodler) convertView.getTag();
        }
        // Row views are recycled through the holder tag, so text and listener are reset on each
        // bind.
        hodler.tvName.setText(mList.get(position));

        // A fresh listener is set on each bind so the captured position matches the row being
        // shown.
        hodler.imClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes from the database first, then from the in-memory list, both by the text
                // at the captured position.
                mSerachDB.remove(mList.get(position));
                mList.remove(position);
                // Called with no null check, so setOnSizeChangeListener has to run before any
                // close icon is tapped.
                mListener.onSizeChange();
            }
        });
        return convertView;
    }


    public void setOnSizeChangeListener(OnSizeChangeListener listener) {
        mListener = listener;
    }

    private OnSizeChangeListener mListener;

    public interface OnSizeChangeListener {
        public void onSizeChange();
    }

    class Hodler {
        MeetingStoneTextView tvName;
        ImageView imClose;
    }
}
