/*
 * Shows search hits as names with the searched text colored, and opens the user info screen when a
 * name is tapped. It implements the sticky-header adapter with one shared header id and a null
 * header view, so no group headers appear between rows.
 */
package com.netease.meetingstoneapp.contacts.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.contacts.bean.Contact;
import com.netease.meetingstoneapp.contacts.bean.SearchBean;
import com.netease.meetingstoneapp.userinfo.helper.UserInfoNavigator;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;

import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class SearchResultAdapter extends NeBaseAdapter<SearchBean> implements StickyListHeadersAdapter {

    private List<Contact> contacts;
    private Context mContext;

    public SearchResultAdapter(Context context, List<SearchBean> data) {
        super(data, context);
        this.mContext = context;
    }

    @Override
    public View createView(final int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        SearchViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.add_search_item, parent, false);
            holder = new SearchViewHolder();
            holder.nameView = (MeetingStoneTextView) convertView.findViewById(R.id.tv_search_name);
            convertView.setTag(holder);
        } else {
            holder = (SearchViewHolder) convertView.getTag();
        }
        // highlight the searched part of the name
        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#e9b501"));
        // indexOf finds the first occurrence of the search text: the name "Stormwind" with search
        // text "wind" gives start 5 and end 9, coloring characters 5 to 8. A miss gives -1, so the
        // name is shown uncolored.
        SpannableStringBuilder ssb = new SpannableStringBuilder(data.get(position).getName().toString());
        int start = data.get(position).getName().indexOf(data.get(position).getSearchName());
        int end = data.get(position).getSearchName().length() + start;
        if (start >= 0) {
            ssb.setSpan(fcs, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        holder.nameView.setText(ssb);
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the ID is filled in; the navigator gets a Contact with every other field at
                // its default.
                Contact contact = new Contact();
                contact.setID(data.get(position).getId());
                UserInfoNavigator.getInstance(context).openUserInfo(contact, false, false);
            }
        });
        return convertView;
    }

    class SearchViewHolder {
        MeetingStoneTextView nameView;
    }

    @Override
    public View getHeaderView(int i, View view, ViewGroup viewGroup) {
        // Returning null means no header view is drawn.
        return null;
    }

    @Override
    public long getHeaderId(int i) {
        // The same id for every row puts all results in one group.
        return 0L;
    }
}
