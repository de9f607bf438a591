/*
 * Shows recent chats, and in edit mode lets the user pick up to five of them. Edit mode shows a
 * checkbox and shifts each row right by 48dp, and a row click toggles its selection after the cap
 * and member checks. Selection is stored by list position in a SparseBooleanArray, with a separate
 * selectedCount that only setSelected changes. The confirm button's label and color follow that
 * count.
 */
package com.netease.meetingstoneapp.NGAShare.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.meetingstoneapp.BaseApplication;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.common.guide.GuideDialogs;
import com.netease.meetingstoneapp.message.bean.CustomerRecentContact;
import com.netease.meetingstoneapp.widgets.MeetingStoneCheckBox;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import ne.sh.chat.avatar.AvatarUtils;
import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.sh.utils.nim.util.ScreenSize;
import netease.ssapp.frame.personalcenter.user.ui.avatar.AvatarLoader;

public class RecentContactAdapter extends NeBaseAdapter<CustomerRecentContact> {

    private Context context;
    /**
     * 多选的最大限制
     */
    private final int maxSelection = 5;
    /**
     * 是否能多选
     */
    private boolean editMode = false;

    /**
     * Keyed by position in data, so a change to data order changes which chats count as selected.
     */
    private SparseBooleanArray selectedPositions;
    /**
     * Changed only by setSelected; replacing the positions leaves it as is, and resetSelectedCount
     * sets it to zero.
     */
    private int selectedCount = 0;
    /**
     * Cast from the constructor argument, so the caller must pass a TextView.
     */
    private TextView confirmButton;

    private GuideDialogs checkHelper;

    public RecentContactAdapter(List<CustomerRecentContact> data, Context context,
                                View confirmButton) {
        super(data, context);
        this.confirmButton = (TextView) confirmButton;
        selectedPositions = new SparseBooleanArray();
        this.context = context;
        checkHelper = new GuideDialogs();

    }

    @Override
    public View createView(final int position, View convertView, ViewGroup parent,
                           LayoutInflater inflater) {
        final CustomerRecentContact item = data.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_ngashare_contacts_multiply, null);
            convertView.setTag(new CheckableHolder(convertView));
        }

        final CheckableHolder holder = (CheckableHolder) convertView.getTag();
        // Built on each bind so it captures this row's position and holder.
        android.view.View.OnClickListener clickListener1 = new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // 当已经选择了5个人，用户再点击一个人的时候，那么我们不继续增加选择人数，并toast提示'多选人数不能超过5'
                if (selectedCount == maxSelection && !isSelected(position)) {
                    Toast.makeText(context, "多选人数不能超过" + maxSelection, Toast.LENGTH_SHORT).show();
                } else if (!checkHelper.isRecentContactMember(context, data.get(position))) {
                    showDifferentCampToast();

                } else {
                    // Flipping the current state means each setSelected call changes the count by
                    // exactly one.
                    setSelected(position, !isSelected(position));
                    holder.checkBox.setChecked(isSelected(position));
                    // With 3 selected, the label reads 确定(3); at zero it returns to plain text and
                    // the dimmer color.
                    if (selectedCount != 0) {
                        confirmButton.setText("确定" + "(" + selectedCount + ")");
                        confirmButton.setTextColor(Color.parseColor("#f8b700"));
                    } else {
                        confirmButton.setText("确定");
                        confirmButton.setTextColor(Color.parseColor("#7fb4b3ac"));
                    }
                }
            }
        };

        //当用户处于编辑模式时，才能有选择联系人的入口
        if (!editMode) {
            holder.checkBox.setVisibility(View.INVISIBLE);
            holder.nameView.setTranslationX(ScreenSize.dip2px(0.0f));
            holder.picContainer.setTranslationX(ScreenSize.dip2px(0.0f));
            holder.background.setTranslationX(ScreenSize.dip2px(0.0f));
            convertView.setClickable(false);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
            // The 48dp shift makes room for the checkbox shown at the row's left.
            holder.nameView.setTranslationX(ScreenSize.dip2px(48.0f));
            holder.picContainer.setTranslationX(ScreenSize.dip2px(48.0f));
            holder.background.setTranslationX(ScreenSize.dip2px(48.0f));
            convertView.setOnClickListener(clickListener1);
            holder.checkBox.setChecked(isSelected(position));

        }
        holder.nameView.setText(data.get(position).getName());
        // A null type loads no avatar, so the recycled view's old image is cleared instead.
        if (item.getType() != null) {
            switch (item.getType()) {
                case WOWINFO:

                    AvatarLoader.getInstance().displayHeadImage(context, holder.avatar,
                        AvatarUtils.getAvatarSize(item.getUid()), item.getUid(),
                        false,
                        null);

                    break;
                default:
                    ImageLoader.getInstance().displayImage(item.getIconurl(), holder.avatar,
                        BaseApplication.getInstance().roundAvatarOptions);
                    break;
                case WOWGUILD:
                case WOWREALM:
                case WOWREGION:
                    ImageLoader.getInstance().displayImage(item.getIconurl(), holder.avatar,
                        BaseApplication.getInstance().guildAvatarOptions);
                    break;
            }
        } else {
            ImageLoader.getInstance().cancelDisplayTask(holder.avatar);
            holder.avatar.setImageDrawable(null);
        }

        return convertView;
    }

    /**
     * Entering edit mode starts with an empty position array; selectedCount is not reset here.
     */
    public void onEditModeChanged(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
        if (editMode) {
            setSelectedPositions(new SparseBooleanArray());

        }

    }

    public int getSelectedCount() {
        return selectedCount;
    }

    public void resetSelectedCount() {
        selectedCount = 0;
    }

    private void setSelectedPositions(SparseBooleanArray positions) {
        this.selectedPositions = positions;
    }

    /**
     * SparseBooleanArray returns false for a position never stored.
     */
    private boolean isSelected(int position) {
        return selectedPositions.get(position);

    }

    /**
     * Adopts the caller's array as the new selection and redraws, without updating selectedCount.
     */
    public void replaceSelectedPositions(SparseBooleanArray positions) {
        selectedPositions = null;
        selectedPositions = positions;
        notifyDataSetChanged();
    }

    private void setSelected(int position, boolean isSelected) {
        selectedPositions.put(position, isSelected);
        if (isSelected) {
            selectedCount++;
        } else {
            selectedCount--;
        }

    }

    /**
     * Scans positions 0 to data.size()-1, so results follow data order and entries past the end
     * are ignored.
     */
    public ArrayList<CustomerRecentContact> getSelectedContacts() {
        ArrayList<CustomerRecentContact> contacts = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            if (selectedPositions.get(i)) {
                contacts.add(data.get(i));
            }
        }
        return contacts;

    }

    /**
     * Uids in the same order as getSelectedContacts.
     */
    public ArrayList<String> getSelectedUids() {
        ArrayList<String> uids = new ArrayList<>();
        for (CustomerRecentContact contact : getSelectedContacts()) {
            uids.add(contact.getUid());
        }
        return uids;
    }

    private void showDifferentCampToast() {
        Toast.makeText(context, "不同阵营，需互相关注才能聊天", Toast.LENGTH_SHORT).show();
    }

    /**
     * Looks up all five views once per inflated row; later binds reuse them from the tag.
     */
    private static class CheckableHolder {

        public ImageView background;
        public RelativeLayout picContainer;
        public MeetingStoneTextView nameView;
        public MeetingStoneCheckBox checkBox;
        public ImageView avatar;

        public CheckableHolder(View container) {
            background = ((ImageView) container.findViewById(R.id.iv_bg));
            picContainer = ((RelativeLayout) container.findViewById(R.id.rlyt_ngashare_pic));
            nameView = ((MeetingStoneTextView) container.findViewById(R.id.tv_nickname));
            checkBox = (MeetingStoneCheckBox) container.findViewById(R.id.cb_nagshare);
            avatar = ((ImageView) container.findViewById(R.id.iv_pic));
        }

    }

}
