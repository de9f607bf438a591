/*
 * Shows merged recent chats and contacts as checkbox rows that allow at most five picks. A pick is
 * accepted only if GuideDialogs reports the person as a member. Each row stores its key and
 * position in the checkbox tags, which onCheckedChanged reads to update the parent's selection
 * maps. getCount also reports through EditModeListener whether the list is empty.
 */
package com.netease.meetingstoneapp.NGAShare.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.message.bean.CustomerRecentContact;
import com.netease.meetingstoneapp.widgets.MeetingStoneCheckBox;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;

import java.util.ArrayList;
import java.util.HashMap;

import ne.sh.utils.commom.misc.ToastUtil;

public class MultiSelectContactAdapter extends ContactAdapter {

    /**
     * The cap counts both groups together.
     */
    private static final int MAX_SELECTED = 5;
    private EditModeListener modeListener;

    public MultiSelectContactAdapter(Context ctx, SelectionCountListener listener,
                                     EditModeListener modeListener) {
        super(ctx, listener);
        this.modeListener = modeListener;
        // Resets both visible lists to the full lists and notifies the list view.
        super.filter("");
    }

    @Override
    public int getCount() {
        // The list calls getCount on each layout, so modeListener hears true whenever both visible
        // lists are empty, including a filter that matches nothing.
        int count = super.getCount();
        //通知列表是否为空
        modeListener.onEditModeChanged(count == 0);
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Rows read their data through getItemName and the other position getters, not through
        // getItem.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        MultiSelectHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_multi_check_person, null);
            holder = new MultiSelectHolder();

            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.checkBox = (MeetingStoneCheckBox) convertView.findViewById(R.id.mscb_check);
            holder.nameView = (MeetingStoneTextView) convertView.findViewById(R.id.tv_nickname);
            // The listener is attached once at inflation; binding only changes the tags and the
            // state.
            holder.checkBox.setOnCheckedChangeListener(this);
            convertView.setTag(holder);

        } else {
            holder = (MultiSelectHolder) convertView.getTag();

        }
        holder.checkBox.setTag(R.integer.ID, getItemKey(pos));
        holder.checkBox.setTag(R.integer.POSITION, pos);
        holder.checkBox.setChecked(isSelected(pos));
        holder.nameView.setText(getItemName(pos));
        holder.nameView.setTextColor(getNameColor(pos));

        loadAvatar(holder.avatar, pos);

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        return position >= filteredRecent.size() ? 1 : 0;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The key comes from the tag written at bind time instead of being recomputed from the
        // position.
        String itemKey = (String) buttonView.getTag(R.integer.ID);
        int position = (int) buttonView.getTag(R.integer.POSITION);
        HashMap selected = isRecentItem(position) ? selectedRecent : selectedContacts;

        if (isChecked) {
            // The cap applies only to a key not yet selected; with 5 selected, checking a sixth
            // reverts the box and shows a toast.
            if (!selected.containsKey(itemKey) && getSelectedCount() >= MAX_SELECTED) {
                buttonView.setChecked(false);
                ToastUtil.showToast(buttonView.getContext(), buttonView.getContext().getString
                    (R.string.OVER_MAX_SIZE), Toast.LENGTH_SHORT);
                return;
            }

            //检查是否同阵营
            {
                // GuideDialogs decides membership; a failed check reverts the box, shows a toast,
                // and leaves the maps unchanged.
                boolean checkResult = false;
                if (isRecentItem(position)) {
                    checkResult = commonHelper
                        .isRecentContactMember(buttonView.getContext(),
                            filteredRecent.get(position));
                } else {
                    checkResult = commonHelper.isContactMember(buttonView.getContext(),
                        filteredContacts.get(position - filteredRecent.size()));

                }

                if (!checkResult) {
                    buttonView.setChecked(false);
                    ToastUtil.showToast(buttonView.getContext(), buttonView.getContext().getString(R
                            .string.different_camps),
                        Toast.LENGTH_SHORT);
                    return;
                }
            }

            selected.put(itemKey, isRecentItem(position) ? filteredRecent.get(position)
                : filteredContacts.get(position - filteredRecent.size()));

        } else {
            selected.remove(itemKey);
        }
        // Reached only when the maps may have changed; rejected checks return before this.
        listener.onSelectionCountChanged(selectedRecent.size() + selectedContacts.size());
    }

    private boolean isRecentItem(int position) {
        return getHeaderId(position) == 0;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ViewGroup holder = (ViewGroup) view;
        CompoundButton box = (CompoundButton) holder.getChildAt(0);
        box.setChecked(!box.isChecked());
        onCheckedChanged(box, box.isChecked());
    }

    /**
     * Selects by uid without the cap or the member check, and does not notify the count listener.
     */
    public void addRecentContacts(ArrayList<CustomerRecentContact> contacts) {
        for (CustomerRecentContact contact : contacts) {
            selectedRecent.put(contact.getUid(), contact);
        }
        notifyDataSetChanged();
    }

    public class MultiSelectHolder {

        ImageView avatar;
        MeetingStoneTextView nameView;
        MeetingStoneCheckBox checkBox;

    }

}
