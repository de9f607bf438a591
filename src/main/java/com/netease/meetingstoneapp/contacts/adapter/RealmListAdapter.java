/*
 * Lists realms under sticky headers keyed by the first letter of each name's upper-case pinyin,
 * and reports a tapped realm name to the registered listener. The constructor walks the list once
 * and records in indexMap the position where each initial begins; getPositionForSection returns
 * that position so a letter index can jump there. The grouping only holds if the list is already
 * sorted by that pinyin. Every realm name must give a non-empty pinyin, since substring(0, 1)
 * throws on an empty string.
 */
package com.netease.meetingstoneapp.contacts.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.contacts.bean.Realms;
import com.netease.meetingstoneapp.contacts.util.PinyinUtils;

import java.util.HashMap;
import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class RealmListAdapter extends NeBaseAdapter<Realms> implements StickyListHeadersAdapter {

    /**
     * Maps a pinyin initial to the first position where it starts.
     */
    private HashMap<String, Integer> indexMap;
    private List<Realms> realms;
    private OnRealmSelectedListener listener;

    public RealmListAdapter(List<Realms> realms, Context context) {
        super(realms, context);
        this.realms = realms;
        indexMap = new HashMap<>();
        int sLength = this.realms.size();
        String[] sections = new String[sLength];
        // remember the first position of each pinyin initial
        for (int i = 0; i < sLength; i++) {
            String alpha = PinyinUtils.toUpperPinyin(this.realms.get(i).getName())
                    .substring(0, 1);
            String lastAlpha = i >= 1 ? PinyinUtils.toUpperPinyin(this.realms.get(i - 1).getName())
                    .substring(0, 1) : "";
            // A new initial is recorded only where it differs from the previous name's initial:
            // initials A, A, B give {A: 0, B: 2}. If a letter appears again after a different
            // letter, the later start overwrites the earlier one.
            if (!TextUtils.equals(alpha, lastAlpha)) {
                indexMap.put(alpha, i);
                sections[i] = alpha;
            }
        }
    }

    /**
     * Returns -1 for a letter that no realm starts with, so callers can skip the jump.
     */
    public int getPositionForSection(String i) {
        Integer integer = indexMap.get(i);
        return integer == null ? -1 : integer;
    }

    @Override
    public View createView(final int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        final RealmItemViewHolder itemViewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.select_realms_item, parent, false);
            itemViewHolder = new RealmItemViewHolder();
            itemViewHolder.itemView = (TextView) convertView.findViewById(R.id.select_realms_item);
            // The layout's original colors are saved once, so every bind can undo the highlight a
            // tap leaves on a recycled row.
            itemViewHolder.defaultColors = itemViewHolder.itemView.getTextColors();
            convertView.setTag(itemViewHolder);
        } else {
            itemViewHolder = (RealmItemViewHolder) convertView.getTag();
        }
        itemViewHolder.itemView.setText(realms.get(position).getName());
        itemViewHolder.itemView.setTextColor(itemViewHolder.defaultColors);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The highlight is only applied when a listener is set; without one a tap changes
                // nothing.
                if (listener != null) {
                    itemViewHolder.itemView.setTextColor(Color.parseColor("#ffc600"));
                    listener.onRealmSelected(realms.get(position).getName());
                }
            }
        });
        return convertView;
    }

    @Override
    public View getHeaderView(int i, View convertView, ViewGroup viewGroup) {
        RealmTitleViewHolder titleViewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.select_realms_item_title, viewGroup, false);
            titleViewHolder = new RealmTitleViewHolder();
            titleViewHolder.titleView = (TextView) convertView.findViewById(R.id.select_realms_title);
            convertView.setTag(titleViewHolder);
        } else {
            titleViewHolder = (RealmTitleViewHolder) convertView.getTag();
        }
        // The header shows the initial of the first row in its group, which is the row the list
        // asks about.
        String index = PinyinUtils.toUpperPinyin(realms.get(i).getName()).substring(0, 1);
        char c = index.charAt(0);
        titleViewHolder.titleView.setText(c + "");
        return convertView;
    }

    @Override
    public long getHeaderId(int i) {
        // The id is the character code of the initial, so 'B' gives 66; rows with equal ids share
        // one header. This converts only the name's first character to pinyin, not the whole name.
        char c = PinyinUtils.toUpperPinyin(realms.get(i).getName().substring(0, 1)).charAt(0);
        return c;
    }

    public static interface OnRealmSelectedListener {
        void onRealmSelected(String realm);
    }

    class RealmTitleViewHolder {
        TextView titleView;
    }

    class RealmItemViewHolder {
        TextView itemView;
        ColorStateList defaultColors;
    }

    public void setListener(OnRealmSelectedListener listener) {
        this.listener = listener;
    }
}
