/*
 * Merges recent chats and followed contacts into one list with a sticky header for each group.
 * Positions below filteredRecent.size() are recent chats, and the rest are contacts shifted down
 * by that size, so every lookup by position depends on the current recent-chat filter. Selections
 * are kept in two maps keyed by uid or ID, so an item stays selected while a filter hides it. Each
 * toggle reports the combined selection size through SelectionCountListener. filter rebuilds both
 * visible lists from the full lists, and onSuccess replaces the contacts once FollowLoader
 * delivers them.
 */
package com.netease.meetingstoneapp.NGAShare.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.netease.meetingstoneapp.BaseApplication;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.common.guide.GuideDialogs;
import com.netease.meetingstoneapp.contacts.bean.Contact;
import com.netease.meetingstoneapp.contacts.loader.ContactsCallback;
import com.netease.meetingstoneapp.contacts.loader.FollowLoader;
import com.netease.meetingstoneapp.dataResource.role.DataResourceManager;
import com.netease.meetingstoneapp.message.bean.CustomerRecentContact;
import com.netease.meetingstoneapp.message.datahelper.RecentMsgDataHelper;
import com.netease.meetingstoneapp.UserSession;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ne.sh.chat.avatar.AvatarUtils;
import netease.ssapp.frame.personalcenter.user.ui.avatar.AvatarLoader;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * 最近聊天与联系人合并显示的列表基类，两组各有一个吸顶标题
 */
public abstract class ContactAdapter extends BaseAdapter
    implements AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener,
    ContactsCallback, StickyListHeadersAdapter {

    /**
     * Full recent chat list, filled once in the constructor; filter only reads it and copies
     * matches into filteredRecent.
     */
    List<CustomerRecentContact> recentContacts;
    /**
     * Full followed contact list; onSuccess replaces its contents on each delivery.
     */
    List<Contact> contacts;
    /**
     * Visible contacts; list positions filteredRecent.size() and above map into this list.
     */
    List<Contact> filteredContacts;
    /**
     * Visible recent chats; list positions from 0 up to its size map directly into this list.
     */
    List<CustomerRecentContact> filteredRecent;

    /**
     * Selected recent chats keyed by uid; keys survive filtering, so hidden items still count
     * toward the selection total.
     */
    HashMap<String, CustomerRecentContact> selectedRecent;
    /**
     * Selected contacts keyed by contact ID; onSuccess empties this map.
     */
    HashMap<String, Contact> selectedContacts;

    LayoutInflater inflater;
    private RecentMsgDataHelper recentContactManager;
    private FollowLoader contactLoader;
    GuideDialogs commonHelper;
    /**
     * Receives the combined size of both selection maps after each toggle.
     */
    SelectionCountListener listener;
    DataResourceManager resourceManager = new DataResourceManager();

    /**
     * Recent chats are read here and copied into filteredRecent, so both groups start unfiltered.
     * A null result leaves the recent group empty. Contacts arrive later through onSuccess,
     * because this adapter is the FollowLoader callback.
     */
    public ContactAdapter(Context ctx, SelectionCountListener listener) {
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        recentContactManager = new RecentMsgDataHelper();
        commonHelper = new GuideDialogs();
        recentContacts = new ArrayList<>();
        contactLoader = new FollowLoader();
        contacts = new ArrayList<>();
        filteredContacts = new ArrayList<>();
        selectedRecent = new HashMap<>();
        selectedContacts = new HashMap<>();
        filteredRecent = new ArrayList<>();

        // Starts the contact load with this adapter as the callback; contacts appear only when
        // onSuccess runs.
        contactLoader.loadFollowing(ctx, this);
        ArrayList<CustomerRecentContact> recent = new ArrayList<>();
        // getWowAccounts fills the passed list in place for the current cid.
        recentContactManager.getWowAccounts(ctx, UserSession.getCurrentCid(), recent);
        if (recent != null) {
            this.recentContacts.addAll(recent);
            filteredRecent.addAll(recentContacts);
        }
        this.listener = listener;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        TitleHolder titleHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_title_normal, null);
            titleHolder = new TitleHolder();
            titleHolder.label = (MeetingStoneTextView) convertView.findViewById(R.id.mstv_item);
            convertView.setTag(titleHolder);
        } else {
            titleHolder = (TitleHolder) convertView.getTag();
        }
        titleHolder.label.setText(isRecentItem(position) ? R.string.recent_chat : R.string.contact);
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Header id 0 marks recent chats and 1 marks contacts; with 3 recent chats, positions 0 to
        // 2 get 0 and position 3 onward gets 1, so exactly two headers are drawn.
        return position >= filteredRecent.size() ? 1 : 0;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Reads the position from the button's untagged tag, so the row must have stored an
        // Integer there.
        int position = (int) buttonView.getTag();
        HashMap selected = isRecentItem(position) ? selectedRecent : selectedContacts;
        if (isChecked) {
            // The stored value is the row's item from its own group; with 2 recent chats, position
            // 4 stores filteredContacts.get(2).
            selected.put(getItemKey(position),
                isRecentItem(position) ? filteredRecent.get(position)
                    : filteredContacts.get(toContactIndex(position)));
        } else {
            selected.remove(getItemKey(position));
        }
        // Reports the total across both groups, not only the group that changed.
        listener.onSelectionCountChanged(selectedRecent.size() + selectedContacts.size());
    }

    private boolean isRecentItem(int position) {
        return getHeaderId(position) == 0;
    }

    @Override
    public void onFailure() {
    }

    public int getSelectedCount() {
        return selectedContacts.size() + selectedRecent.size();
    }

    /**
     * Returns only the recent-chat selections, in HashMap iteration order.
     */
    public ArrayList<CustomerRecentContact> getSelectedContacts() {
        ArrayList<CustomerRecentContact> contacts = new ArrayList<>();
        contacts.addAll(selectedRecent.values());
        return contacts;
    }

    /**
     * Returns the selected Contact objects, in HashMap iteration order.
     */
    public ArrayList<Contact> getSelectedUids() {
        ArrayList<Contact> uids = new ArrayList<>();
        uids.addAll(selectedContacts.values());
        return uids;
    }

    public void clearSelection() {
        selectedContacts.clear();
        selectedRecent.clear();
        // Redraws the rows so their checkboxes read the now empty maps.
        notifyDataSetChanged();
    }

    /**
     * @param key
     * @return 根据过滤关键字,返回过滤后的数据
     */
    public Pair<List<Contact>, List<CustomerRecentContact>> filter(String key) {
        filteredRecent.clear();
        filteredContacts.clear();
        Pair<List<Contact>, List<CustomerRecentContact>> result;
        if (key.isEmpty()) {
            filteredContacts.addAll(contacts);
            filteredRecent.addAll(recentContacts);
            notifyDataSetChanged();
            result = new Pair<>(filteredContacts, filteredRecent);

        } else {
            for (Contact contact : contacts) {
                if (contact.getName().contains(key)) {
                    filteredContacts.add(contact);
                }
            }
            for (CustomerRecentContact recent : recentContacts) {
                if (recent.getName().contains(key)) {
                    filteredRecent.add(recent);
                }
            }
            notifyDataSetChanged();
            result = new Pair<>(filteredContacts, filteredRecent);
        }
        return result;
    }

    @Override
    public void onSuccess(ArrayList<Contact> contact) {
        if (selectedContacts != null) {
            selectedContacts.clear();
        }
        contacts.clear();
        contacts.addAll(contact);
        //初始化过滤后的列表
        filteredContacts.clear();
        filteredContacts.addAll(contacts);
        notifyDataSetChanged();
    }

    /**
     * The key is the recent chat's uid or the contact's ID, the same keys the selection maps use.
     */
    public String getItemKey(int position) {
        return isRecentItem(position) ? filteredRecent.get(position).getUid()
            : filteredContacts.get(toContactIndex(position)).getID();
    }

    @Override
    public int getCount() {
        return filteredContacts.size() + filteredRecent.size();
    }

    /**
     * Looks up the key only in the map of the row's own group.
     */
    public boolean isSelected(int position) {
        String key = getItemKey(position);
        return isRecentItem(position) ? selectedRecent.containsKey(key)
            : selectedContacts.containsKey(key);
    }
    public String getItemName(int position) {
        return isRecentItem(position) ? filteredRecent.get(position).getName()
            : filteredContacts.get(toContactIndex(position)).getName();
    }

    @ColorInt
    public int getNameColor(int position) {
        return isRecentItem(position) ? Color.parseColor("#F8B700")
            : resourceManager
                .getRaceColor(filteredContacts.get(toContactIndex(position)).getRoleClass());
    }

    public String getItemIconUrl(int position) {
        return isRecentItem(position) ? filteredRecent.get(position).getIconurl()
            : filteredContacts.get(toContactIndex(position)).getThumbnail();
    }

    /**
     * A recent chat with a null type loads nothing, so a recycled ImageView is cleared instead.
     * WOWINFO avatars load by uid, guild, realm and region use the guild options, and all other
     * types use round options.
     */
    public void loadAvatar(ImageView view, int index) {
        if (isRecentItem(index)) {
            CustomerRecentContact c = filteredRecent.get(index);
            if (c.getType() != null) {
                switch (c.getType()) {
                    case WOWINFO:
                        AvatarLoader.getInstance().displayHeadImage(view.getContext(), view,
                            AvatarUtils.getAvatarSize(c.getUid()), c.getUid(), false,
                            null);
                        break;
                    default:
                        ImageLoader.getInstance().displayImage(c.getIconurl(), view,
                            BaseApplication.getInstance().roundAvatarOptions);
                        break;
                    case WOWGUILD:
                    case WOWREALM:
                    case WOWREGION:
                        ImageLoader.getInstance().displayImage(c.getIconurl(), view,
                            BaseApplication.getInstance().guildAvatarOptions);
                        break;
                }
            } else {
                ImageLoader.getInstance().cancelDisplayTask(view);
                view.setImageDrawable(null);
            }

        } else {
            // Contact thumbnails load through Glide, centre-cropped and drawn as a circle by
            // CircleImageTarget.
            Glide.with(view.getContext())
                .load(filteredContacts.get(index - filteredRecent.size()).getThumbnail())
                .asBitmap().centerCrop().into(new
                CircleImageTarget(view));
        }
    }


    /**
     * With 2 visible recent chats, list position 5 maps to contact index 3.
     */
    private int toContactIndex(int i) {
        return i - filteredRecent.size();
    }

    /**
     * Shows the loaded bitmap as a circular RoundedBitmapDrawable; the weak reference lets
     * setResource skip the view once it has been collected.
     */
    private static class CircleImageTarget extends BitmapImageViewTarget {

        WeakReference<ImageView> imageRef;

        public CircleImageTarget(ImageView view) {
            super(view);
            imageRef = new WeakReference<>(view);
        }

        @Override
        protected void setResource(Bitmap resource) {
            if (imageRef.get() != null) {
                RoundedBitmapDrawable circularBitmapDrawable =
                    RoundedBitmapDrawableFactory.create(imageRef.get().getContext().getResources(),
                        resource);
                circularBitmapDrawable.setCircular(true);
                imageRef.get().setImageDrawable(circularBitmapDrawable);
            }
        }

    }

    /**
     * Told the combined number of selected items after each toggle.
     */
    public interface SelectionCountListener {

        void onSelectionCountChanged(int count);

    }

    /**
     * Cached in a header view's tag so a recycled header skips findViewById.
     */
    private class TitleHolder {

        MeetingStoneTextView label;

    }

    /**
     * MultiSelectContactAdapter calls this with true whenever its count is zero.
     */
    public interface EditModeListener {

        void onEditModeChanged(boolean isEditing);

    }

}
