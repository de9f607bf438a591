/*
 * Binds forum notification entries to list rows and opens a user's profile when a row's avatar is
 * tapped. createView recycles rows through a ViewHolder kept in the view tag, fills three text
 * fields, loads the avatar and tags it with its row position. The adapter itself is the one click
 * listener for every avatar: it reads that position back, remembers the entry as selectedMsg and
 * starts the profile screen.
 */
package com.netease.meetingstoneapp.messagefairy.history;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.contacts.bean.Contact;
import com.netease.meetingstoneapp.messagefairy.bean.NotifyForumMsg;
import com.netease.meetingstoneapp.messagefairy.fairyActivity.NotifyForumActivity;
import com.netease.meetingstoneapp.userinfo.UserInfoActivity2;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;
import netease.ssapp.frame.personalcenter.user.ui.avatar.AvatarLoader;
import ne.sh.chat.avatar.AvatarUtils;

import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;

public class NotifyForumAdapter extends NeBaseAdapter<NotifyForumMsg> implements View.OnClickListener {

    public NotifyForumAdapter(List<NotifyForumMsg> data, Context context) {
        super(data, context);
    }

    @SuppressLint("InflateParams")
    @Override
    public View createView(int position, View convertView, ViewGroup parent, LayoutInflater layoutInflater) {

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_notify_forum, null);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_pic);
            viewHolder.nameView = (MeetingStoneTextView) convertView.findViewById(R.id.tv_nga_name);
            viewHolder.doneView = (MeetingStoneTextView) convertView.findViewById(R.id.tv_done);
            viewHolder.bltView = (MeetingStoneTextView) convertView.findViewById(R.id.tv_blt);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        NotifyForumMsg notifyForumMsg = data.get(position);
        viewHolder.nameView.setText(notifyForumMsg.getNgaUsername());
        // cnt arrives already prefixed with the getNgaUsername() value by
        // MessageLoader.parseNotifyForum, and blt holds the name filled from the NIM user cache.
        viewHolder.doneView.setText(notifyForumMsg.getCnt());
        viewHolder.bltView.setText(notifyForumMsg.getBlt());
        
        // The position is tagged again on every bind, so a recycled row's avatar always points at
        // the entry it now shows.
        viewHolder.icon.setTag(position);
        viewHolder.icon.setOnClickListener(this);
        AvatarLoader.getInstance().displayHeadImage(context, viewHolder.icon, AvatarUtils.getAvatarSize(notifyForumMsg.getUid()), notifyForumMsg.getUid(), false, null);
        
        return convertView;
    }

    /**
     * The entry whose avatar was tapped last. It stays set after the profile screen returns and
     * can be read through getSelectedMsg.
     */
    private NotifyForumMsg selectedMsg;

    @Override
    public void onClick(View v) {

        int position = (Integer) v.getTag();
        selectedMsg = data.get(position);

        Contact contact = new Contact();
        contact.setUid(selectedMsg.getUid());
        // Only the uid is set on the Contact. context must be a NotifyForumActivity or the cast
        // below throws, and the result returns to that activity under request code 1.
        Intent intent = new Intent(context, UserInfoActivity2.class);
        intent.putExtra("contact", contact);
        intent.putExtra("flag", false);
        intent.putExtra("tag", false);
        ((NotifyForumActivity)context).startActivityForResult(intent, 1);
    }
    
    public NotifyForumMsg getSelectedMsg() {
        return selectedMsg;
    }

    private class ViewHolder {
        ImageView icon;
        MeetingStoneTextView nameView;
        MeetingStoneTextView doneView;
        MeetingStoneTextView bltView;
    }
}
