/*
 * Fills a list row for each ExplorerRank with its place, gender icon, floor count, name, dungeon
 * name, distance and avatar. The avatar border and the name are tinted by class colour, and the
 * row background is set by faction. Rows are inflated once and reused through a view holder kept
 * in the view's tag, so each bind must reset per-row state such as the current-user highlight and
 * the click listener. DataResourceManager turns the class and race numbers into a colour and a
 * faction name.
 */
package com.netease.meetingstoneapp.explorer.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.contacts.bean.Contact;
import com.netease.meetingstoneapp.CurrentSession;
import com.netease.meetingstoneapp.dataResource.role.DataResourceManager;
import com.netease.meetingstoneapp.explorer.bean.ExplorerRank;
import com.netease.meetingstoneapp.userinfo.helper.UserInfoNavigator;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.sh.utils.commom.misc.EventTracker;
import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.view.CircleImageView;

/**
 * @describe 探险者大厅联系人排名
 */
public class ContactRankAdapter extends NeBaseAdapter<ExplorerRank> {

    private String sourceTag;

    private String rankType;

    /**
     * Image options shared by every row: cached in memory and on disk, with the default round
     * avatar shown while loading, on failure and for an empty URI.
     */
    private DisplayImageOptions avatarOptions;

    //资源管理类
    private DataResourceManager roleResource = new DataResourceManager();

    public ContactRankAdapter(List<ExplorerRank> data, Context context, String sourceTag, String rankType) {
        super(data, context);
        this.sourceTag = sourceTag;
        this.rankType = rankType;
        avatarOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnFail(R.drawable
                .bg_general_avatar_default_round).showImageOnLoading(R.drawable.bg_general_avatar_default_round)
                .showImageForEmptyUri(R.drawable.bg_general_avatar_default_round).build();
    }

    /**
     * Reuses convertView when the list hands one back, so findViewById runs only once per inflated
     * row; the row's data is then rebound on every call.
     */
    @Override
    public View createView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        ContactRankViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.rank_contact_list, parent, false);
            holder = new ContactRankViewHolder();
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.rank_icon);
            holder.rankNumber = (MeetingStoneTextView) convertView.findViewById(R.id.rank_number);
            holder.killCount = (MeetingStoneTextView) convertView.findViewById(R.id.kill_number);
            holder.contactName = (MeetingStoneTextView) convertView.findViewById(R.id.rank_contact_name);
            holder.gender = (ImageView) convertView.findViewById(R.id.rank_contact_gender);
            holder.contactKill = (MeetingStoneTextView) convertView.findViewById(R.id.rank_contact_kill);
            holder.contactDistance = (MeetingStoneTextView) convertView.findViewById(R.id.rank_contact_distance);
            holder.currentPlace = (TextView) convertView.findViewById(R.id
                    .current_place);
            convertView.setTag(holder);
        } else {
            holder = (ContactRankViewHolder) convertView.getTag();
        }
        // Positions past the end of data return the row unbound.
        if (position < data.size()) {
            final ExplorerRank item = data.get(position);


            // place must be an integer string; it is parsed and written back, so "07" shows as 7,
            // and a non-numeric value throws NumberFormatException.
            int place = Integer.parseInt(item.getPlace());
            holder.rankNumber.setText(String.valueOf(place));

            //设置性别图标
            if (!TextUtil.isBlank(item.getGender())) {
                // Gender "0" picks the female icon and any other non-blank value the male one; a
                // blank gender sets no icon.
                if (item.getGender().equals("0")) {
                    holder.gender.setBackgroundResource(R.drawable.main_icon_sex_female);
                } else {
                    holder.gender.setBackgroundResource(R.drawable.main_icon_sex_male);
                }
            }

            holder.killCount.setText(item.getMaxLevel() + "层");

            // The class number is passed as a string; a colour of 0 leaves the border and name
            // colour as they were.
            int roleColor = roleResource.getRaceColor(String.valueOf(item.getRoleClass()));
            if (roleColor != 0) {
                holder.avatar.setBorderColor(roleColor);
                //设置联系人的名字的颜色
                holder.contactName.setTextColor(roleColor);
            }

            holder.contactName.setText(item.getName());

            holder.contactKill.setText(item.getDungeonName());
            // Distance is a metre string, shown in metres below 1000, in km up to 100000 and as
            // >100km beyond: 0.4 gives 0m, 356.6 gives 357m, 1234 gives 1.2km and 150000 gives
            // >100km.
            float distance = Float.parseFloat(item.getDistance());
            if (distance < 1000) {
                if (distance < 1) {
                    holder.contactDistance.setText("0m");
                } else {
                    holder.contactDistance.setText(Math.round(distance)
                            + "m");
                }
            } else if (distance > 100000) {
                holder.contactDistance.setText(">100km");
            } else {
                // The pattern #.# drops a trailing zero, so 2000 metres shows as 2km, not 2.0km.
                DecimalFormat df = new DecimalFormat("#.#");

                holder.contactDistance.setText(df.format(distance * 1.0 / 1000) + "km");
            }

            // The row whose cid matches the logged-in user's current cid gets the pressed
            // background; other rows get an empty drawable so a recycled view loses an earlier
            // highlight.
            if (item.getCid().equals(CurrentSession.userInfo.getCurrentCid())) {
                holder.currentPlace.setBackgroundResource(R.drawable
                        .btn_side_bar_pressed);
            } else {
                holder.currentPlace.setBackgroundDrawable(new BitmapDrawable());
            }

            ImageLoader.getInstance().displayImage(item.getThumbnail(), holder.avatar, avatarOptions);

            // The race number maps to a faction name; alliance and horde get their own background,
            // and any other or blank name gets the neutral one.
            String sideName = roleResource.getRaceSide(String.valueOf(item.getRace()));

            if (!TextUtil.isBlank(sideName)) {
                switch (sideName) {
                    case "alliance":
                        convertView.setBackgroundResource(R.drawable.btn_side_bar_alliance_normal);
                        break;
                    case "horde":
                        convertView.setBackgroundResource(R.drawable.btn_sider_bar_horder_normal);
                        break;
                    default:
                        convertView.setBackgroundResource(R.drawable.btn_side_bar_natural_normal);
                        break;
                }

            } else {
                convertView.setBackgroundResource(R.drawable.btn_side_bar_natural_normal);
            }
            // A fresh listener is set on every bind so the tap uses this row's item rather than
            // the one the recycled view last showed; a blank name makes the tap do nothing,
            // otherwise a Contact is built from player id, name, realm, uid and cid.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtil.isBlank(item.getName())) {
                        EventTracker.trackOnce(context, "查看排行榜玩家详情");
                        Contact contact = new Contact();
                        contact.setPlayerId(item.getPlayerId());
                        contact.setName(item.getName());
                        contact.setRealm(item.getRealm());
                        contact.setUid(item.getUid());
                        contact.setID(item.getCid());
                        UserInfoNavigator.getInstance(context).openUserInfo(contact, false, false);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Holds a row's child views so they are looked up once per inflated view; currentPlace carries
     * the current-user highlight.
     */
    class ContactRankViewHolder {
        CircleImageView avatar;

        //排名
        MeetingStoneTextView rankNumber;

        //层数
        MeetingStoneTextView killCount;

        MeetingStoneTextView contactName;

        ImageView gender;

        MeetingStoneTextView contactKill;

        MeetingStoneTextView contactDistance;

        //当前位置
        TextView currentPlace;
    }

}
