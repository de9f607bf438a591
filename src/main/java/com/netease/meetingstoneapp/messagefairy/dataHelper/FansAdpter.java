/*
 * Renders new-fan entries as list rows, each showing the fan's avatar through ImageLoader, the
 * fan's name, a date from the entry time and the tail of the message text. Rows are recycled
 * through a ViewHolder stored as the view tag. Tapping the avatar converts the entry into a
 * Contact and opens the user-info screen for it.
 */
package com.netease.meetingstoneapp.messagefairy.dataHelper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.meetingstoneapp.BaseApplication;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.contacts.bean.Contact;
import com.netease.meetingstoneapp.messagefairy.bean.NewFansBeen;
import com.netease.meetingstoneapp.userinfo.utils.LoadUserInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.sh.utils.commom.util.Util_GetSysTime;
import ne.sh.utils.view.CircleImageView;

public class FansAdpter extends NeBaseAdapter<NewFansBeen> {
    /**
     * Scratch buffer shared by every row. It is reset before each use so that a row whose text
     * can't be sliced shows nothing instead of the previous row's text.
     */
    private String tempContent = "";

    public FansAdpter(List<NewFansBeen> data, Context context) {
        super(data, context);
    }

    @SuppressLint("InflateParams") @Override
    public View createView(final int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.fans_item, null);
            holder.fans_item_HeadImage = (CircleImageView) convertView.findViewById(R.id.fans_item_HeadImage);
            holder.fans_item_userName = (TextView) convertView.findViewById(R.id.fans_item_userName);
            holder.fans_item_time = (TextView) convertView.findViewById(R.id.fans_item_time);
            holder.fans_item_detail = (TextView) convertView.findViewById(R.id.fans_item_detail);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageLoader.getInstance().displayImage(data.get(position).getCharacter().getThumbnail(), holder.fans_item_HeadImage, BaseApplication.getInstance().plainImageOptions);;
        holder.fans_item_userName.setText(data.get(position).getCharacter().getName());
        holder.fans_item_time.setText(Util_GetSysTime.getStandardTime_yymmdd_(data.get(position).getTime()));
        tempContent = "";
        // Keeps the content from the first occurrence of "成为你" to the end. If the marker is
        // absent, indexOf returns -1, substring throws, and the text stays empty; a null content
        // also ends in the catch.
        try {
            tempContent = data.get(position).getContent().substring(data.get(position).getContent().indexOf("成为你"), data.get(position).getContent().length());
        } catch (Exception e) {
        }
        holder.fans_item_detail.setText(tempContent);
        // A new listener is attached on every bind, so a recycled row always opens the user at its
        // current position.
        holder.fans_item_HeadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadUserInfo.getInstance(context).startUserInfoActivity(getContatc(data.get(position)),false,false);
            }
        });
        return convertView;

    }

    /**
     * Copies id, name, realm, thumbnail and uid from the entry's character. If the character is
     * missing, the exception is swallowed and null is returned, and that null is passed on to
     * startUserInfoActivity as is.
     */
    private Contact getContatc(NewFansBeen newFansBeen) {
        Contact contact;
        try {
            contact = new Contact();
            contact.setID(newFansBeen.getCharacter().getId());
            contact.setName(newFansBeen.getCharacter().getName());
            contact.setRealm(newFansBeen.getCharacter().getRealm());
            contact.setThumbnail(newFansBeen.getCharacter().getThumbnail());
            contact.setUid(newFansBeen.getCharacter().getUid());
        } catch (Exception e) {
            contact = null;
        }
        return contact;
    }

    class ViewHolder {
        CircleImageView fans_item_HeadImage;
        TextView fans_item_userName;
        TextView fans_item_time;
        TextView fans_item_detail;
    }
}
