/*
 * Adapter for picking contacts from a list whose first section holds recent conversations and
 * whose remaining rows are followed contacts. Rows show the name, name colour and avatar through
 * helpers of the ContactAdapter base. A click runs a camp check and, when it passes, stores the
 * item in the matching selected map and reports the new total. Every count query also reports
 * whether the list is empty, so the host can swap in an empty view.
 */
package com.netease.meetingstoneapp.NGAShare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.contacts.bean.Contact;
import com.netease.meetingstoneapp.message.bean.CustomerRecentContact;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;

import java.io.Serializable;
import java.util.HashMap;

import ne.sh.utils.commom.misc.ToastUtil;

public class ContactPickAdapter extends ContactAdapter {
    /**
     * Told on every getCount call whether the list has no rows.
     */
    private EditModeListener emptyListener;

    public ContactPickAdapter(Context context, SelectionCountListener listener, EditModeListener emptyListener) {
        super(context, listener);
        this.emptyListener = emptyListener;
        // getView inflates its rows with this inflater, taken from the context's layout inflater
        // service.
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        int count = super.getCount();
        // The empty flag is reported whenever the list view asks for the count, so an empty filter
        // result switches the host to its empty view.
        emptyListener.onEditModeChanged(count == 0);
        return count;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    class ViewHolder {
        LinearLayout checkBox;
        ImageView avatar;
        MeetingStoneTextView nickname;
    }

    // Items of section 0 are recent contacts
    private boolean isRecentItem(int position) {
        // The base adapter's header id identifies the section, and id 0 marks the recent section.
        return getHeaderId(position) == 0L;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_person_normal, null);
            holder = new ViewHolder();
            holder.checkBox = (LinearLayout) convertView.findViewById(R.id.ll_check);
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.nickname = (MeetingStoneTextView) convertView.findViewById(R.id.tv_nickname);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.nickname.setText(getItemName(position));
        holder.nickname.setTextColor(getNameColor(position));
        loadAvatar(holder.avatar, position);
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions count the recent items first, so a followed contact is found by subtracting
        // the recent count, e.g. with 2 recent rows, position 5 maps to filteredContacts index 3.
        // A failed camp check shows the different-camps toast and selects nothing.
        if (isRecentItem(position) && !commonHelper.isRecentContactMember(view.getContext(), filteredRecent.get(position))
                || (!isRecentItem(position) && !commonHelper.isContactMember(view.getContext(), filteredContacts.get(position - filteredRecent.size())))) {
            ToastUtil.showToast(view.getContext(), view.getContext().getString(R.string.different_camps), Toast.LENGTH_SHORT);
        } else {
            ((HashMap) (isRecentItem(position)? selectedRecent : selectedContacts)).put(getItemKey(position), isRecentItem(position)?(Serializable) filteredRecent.get(position):(Serializable) filteredContacts.get(position - filteredRecent.size()));
            // The total reported is the sum of the sizes of both maps.
            listener.onSelectionCountChanged(selectedContacts.size() + selectedRecent.size());
        }
    }

    /**
     * Iterates the recent selections, then the followed ones, and returns the name of the last
     * entry visited, so any followed selection wins over recent ones. Returns an empty string when
     * nothing is selected.
     */
    public String getLastSelectedName() {
        String name = "";
        for (CustomerRecentContact contact: selectedRecent.values()) {
            name = contact.getName();
        }
        for (Contact contact: selectedContacts.values()) {
            name = contact.getName();
        }
        return name;
    }
}
