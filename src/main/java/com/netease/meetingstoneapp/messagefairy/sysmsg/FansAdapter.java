/*
 * Binds fan entries (NewFansBeen) to list rows: avatar, character name, formatted time and a
 * snippet of the notice text. Tapping the avatar opens that character's profile. Rows are recycled
 * through a ViewHolder in the view tag, and every bind reloads the avatar, rewrites the texts and
 * installs a new click listener for the current position. toContact copies the entry's character
 * into the Contact handed to UserInfoNavigator.
 */
package com.netease.meetingstoneapp.messagefairy.sysmsg;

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
import com.netease.meetingstoneapp.userinfo.helper.UserInfoNavigator;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.sh.utils.commom.misc.DateUtil;
import ne.sh.utils.view.CircleImageView;

public class FansAdapter extends NeBaseAdapter<NewFansBeen> {
    /**
     * Kept between binds. When extraction fails, an empty value is shown.
     */
    private String contentSnippet = "";
    public FansAdapter(List<NewFansBeen> data, Context context) {
        super(data, context);
    }

    @SuppressLint("InflateParams")
    @Override
    public View createView(final int position, View convertView, ViewGroup parent, LayoutInflater layoutInflater) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.fans_item, null);
            viewHolder.headImage = (CircleImageView) convertView.findViewById(R.id.fans_item_HeadImage);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.fans_item_userName);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.fans_item_time);
            viewHolder.detailView = (TextView) convertView.findViewById(R.id.fans_item_detail);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Each bind reads data.get(position) again. getCharacter() must be non-null here, since
        // only the snippet and toContact catch exceptions.
        ImageLoader.getInstance().displayImage(((NewFansBeen) data.get(position)).getCharacter().getThumbnail(), viewHolder.headImage,
                BaseApplication.getInstance().plainImageOptions);
        viewHolder.nameView.setText(((NewFansBeen) data.get(position)).getCharacter().getName());

        viewHolder.timeView.setText(DateUtil.formatDate(((NewFansBeen) data.get(position)).getTime()));

        // Keeps the content from the first occurrence of the marker text through the end. If the
        // marker starts at index 6 of a 20-character content, characters 6 to 19 remain. An absent
        // marker makes indexOf return -1 and substring throw, null content throws as well, and
        // both cases land in the catch.
        try {
            contentSnippet = ((NewFansBeen)data.get(position)).getContent().substring(((NewFansBeen)data.get(position)).
                    getContent().indexOf("成为你"),((NewFansBeen)data.get(position)).getContent().length());
        } catch (Exception e) {
            contentSnippet = "";
        }
        viewHolder.detailView.setText(contentSnippet);

        // A new listener replaces the previous one on each bind, so a recycled row opens the
        // character it currently shows.
        viewHolder.headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoNavigator.getInstance(context).openUserInfo(toContact((NewFansBeen) data.get(position)), false, false);
            }
        });
        return convertView;
    }

    class ViewHolder {
        CircleImageView headImage;
        TextView nameView, timeView, detailView;
    }

    /**
     * Returns null instead of a partly filled Contact when anything throws, such as a null
     * character. The side field is not set here.
     */
    private Contact toContact(NewFansBeen been) {
        Contact contact = null;

        try {
            contact = new Contact();
            contact.setID(been.getCharacter().getId());
            contact.setName(been.getCharacter().getName());
            contact.setRealm(been.getCharacter().getRealm());
            contact.setThumbnail(been.getCharacter().getThumbnail());
            contact.setUid(been.getCharacter().getUid());
        } catch (Exception e) {
            contact = null;
        }
        return contact;
    }
}
