/*
 * Lists contacts under sticky headers, one for each uppercase pinyin initial, and keeps a map from
 * each initial to the position where its run starts, for a letter sidebar. The map is built in the
 * constructor and rebuilt after every notifyDataSetChanged. A run begins only where a contact's
 * initial differs from the one just before it, so each letter gets a single entry only when the
 * list is already ordered by initial.
 */
package com.netease.meetingstoneapp.NGAShare.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.meetingstoneapp.BaseApplication;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.contacts.bean.Contact;
import com.netease.meetingstoneapp.contacts.util.PinyinUtils;
import com.netease.meetingstoneapp.dataResource.role.DataResourceManager;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class IndexedContactAdapter extends NeBaseAdapter<Contact> implements StickyListHeadersAdapter {

    /**
     * The same list object passed to the superclass, so an outside change to it appears after
     * notifyDataSetChanged.
     */
    private List<Contact> contacts;
    /**
     * Maps an uppercase initial to the first position of a run of contacts with that initial.
     */
    private HashMap<String, Integer> letterIndex;
    private DataResourceManager resourceManager;

    public IndexedContactAdapter(Context context, List<Contact> data) {
        super(data, context);
        this.contacts = data;
        letterIndex = new HashMap<>();
        int size = contacts.size();
        resourceManager = new DataResourceManager();
        // Names whose initials are A, A, B give A→0 and B→2; if A appears again in a later run,
        // put overwrites it with that later position.
        for (int pos = 0; pos < size; pos++) {
            String name = contacts.get(pos).getName();
            String nameHead = PinyinUtils.toUpperPinyin(name).substring(0, 1);
            String preNameHead = "";
            if (pos >= 1) {
                String preName = contacts.get(pos - 1).getName();
                preNameHead = PinyinUtils.toUpperPinyin(preName).substring(0, 1);
            }
            if (!TextUtils.equals(nameHead, preNameHead)) {
                letterIndex.put(nameHead, pos);
            }

        }
    }

    @Override
    public void notifyDataSetChanged() {
        // The superclass is notified first, then the index is rebuilt from the current list
        // contents.
        super.notifyDataSetChanged();
        letterIndex.clear();
        for (int pos = 0; pos < contacts.size(); pos++) {
            String name = contacts.get(pos).getName();
            String nameHead = PinyinUtils.toUpperPinyin(name).substring(0, 1);
            String preNameHead = "";
            if (pos >= 1) {
                String preName = contacts.get(pos - 1).getName();
                preNameHead = PinyinUtils.toUpperPinyin(preName).substring(0, 1);
            }
            if (!TextUtils.equals(nameHead, preNameHead)) {
                letterIndex.put(nameHead, pos);
            }

        }

    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent, LayoutInflater
        inflater) {
        ContactHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_ngashare_contacts, parent, false);
            holder = new ContactHolder();
            holder.container = (RelativeLayout) convertView
                .findViewById(R.id.rlyt_ngashare_container);
            holder.nameView = (MeetingStoneTextView) convertView.findViewById(R.id.tv_nickname);
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_pic);
            convertView.setTag(holder);
        } else {
            holder = (ContactHolder) convertView.getTag();
        }
        Contact item = contacts.get(position);
        holder.nameView.setText(item.getName());
        holder.nameView.setTextColor(resourceManager.getRaceColor(item.getRoleClass()));
        ImageLoader.getInstance().displayImage(item.getThumbnail(), holder.avatar,
            BaseApplication.getInstance().roundAvatarOptions);
        return convertView;
    }

    /**
     * @param position
     * @return section header view
     */

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        SectionHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.select_realms_item_title, parent, false);
            holder = new SectionHolder();
            holder.title = (TextView) convertView.findViewById(R.id.select_realms_title);
            convertView.setTag(holder);
        } else {
            holder = (SectionHolder) convertView.getTag();
        }
        int sectionNum = position;
        char current = PinyinUtils
            .toUpperPinyin(contacts.get(sectionNum).getName()).substring(0, 1).charAt(0);
        holder.title.setText(current + "");

        return convertView;
    }

    /**
     * Returns -1 when no run starts with that letter; the lookup is exact, so the letter must be
     * in uppercase form.
     */
    public int getPositionForLetter(String sidebarLetter) {
        Integer pos = letterIndex.get(sidebarLetter);
        return pos == null ? -1 : pos;
    }

    @Override
    public long getHeaderId(int position) {

        char headLetter = PinyinUtils.toUpperPinyin
            (contacts.get(position).getName().substring(0, 1)).charAt(0);

        return headLetter;
    }

    /**
     * Cached in the row's tag so a recycled row skips findViewById.
     */
    class ContactHolder {

        RelativeLayout container;
        MeetingStoneTextView nameView;
        ImageView avatar;

    }

    class SectionHolder {

        TextView title;

    }

}
