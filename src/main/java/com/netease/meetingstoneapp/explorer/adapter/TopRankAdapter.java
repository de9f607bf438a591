/*
 * Fills the top-ranking cells from ExplorerRank items, each with a medal frame, a class-tinted
 * avatar and name, and a max-floor caption. Views are reused through a holder stored in the view
 * tag. The frame is one of three drawables, chosen by the item's place, or by list position when
 * the place is blank. A tap on a named item builds a Contact and opens that player's profile.
 */
package com.netease.meetingstoneapp.explorer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.meetingstoneapp.BaseApplication;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.contacts.bean.Contact;
import com.netease.meetingstoneapp.dataResource.role.DataResourceManager;
import com.netease.meetingstoneapp.explorer.bean.ExplorerRank;
import com.netease.meetingstoneapp.userinfo.helper.UserInfoNavigator;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.sh.utils.commom.misc.EventTracker;
import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.view.CircleImageView;

/**
 * DESCRIBE: top排行的联系人信息
 */
public class TopRankAdapter extends NeBaseAdapter<ExplorerRank> {

    //三个首牌的背景
    private int[] frameResIds = new int[]{R.drawable
            .bg_top_head_frame_first, R.drawable.bg_top_head_frame_second,
            R.drawable.bg_top_head_frame_third};

    //资源管理类
    private DataResourceManager roleResource = new DataResourceManager();

    public TopRankAdapter(List<ExplorerRank> data, Context context) {
        super(data, context);
    }

    /**
     * Builds the holder only for new views; for positions within data it rebinds the frame,
     * colours, name, avatar, caption and click listener on every call.
     */
    @Override
    public View createView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        TopRankViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.top_ranks, parent, false);
            holder = new TopRankViewHolder();
            holder.picRank = (ImageView) convertView.findViewById(R.id.top_pic_rank);
            holder.rankIcon = (CircleImageView) convertView.findViewById(R.id
                    .top_rank_icon);
            holder.rankName = (TextView) convertView.findViewById(R.id.top_rank_name);
            holder.rankCount = (TextView) convertView.findViewById(R.id.top_rank_coumt);
            convertView.setTag(holder);
        } else {
            holder = (TopRankViewHolder) convertView.getTag();
        }
        if (position < data.size()) {
            final ExplorerRank item = data.get(position);
            if (!TextUtil.isBlank(item.getPlace())) {
                // Place must be an integer string: 1 gives the first frame, 2 the second, and 3 or
                // anything above 3 the third.
                int place = Integer.parseInt(item.getPlace());
                if (place > 3) {
                    holder.picRank.setBackgroundResource(frameResIds[2]);
                } else {
                    holder.picRank.setBackgroundResource(frameResIds[place - 1]);
                }
            } else {
                // Without a place the list position picks the frame; position 3 and above reuse
                // the third frame.
                holder.picRank.setBackgroundResource(frameResIds[position > 2 ? 2 : position]);
            }

            //设置名字的颜色

            int roleColor = roleResource.getRaceColor(String.valueOf(item.getRoleClass()));
            // A colour of 0 from getRaceColor leaves the avatar border and the name colour
            // unchanged.
            if (roleColor != 0) {
                holder.rankIcon.setBorderColor(roleColor);
                //设置联系人的名字的颜色
                holder.rankName.setTextColor(roleColor);
            }

            // A blank name marks an empty slot: the count is hidden, the default head is shown,
            // the name text is cleared and taps do nothing.
            if (TextUtil.isBlank(item.getName())) {
                holder.rankCount.setVisibility(View.GONE);
                // Cancelling the pending load stops an avatar request started for an earlier item
                // from landing on this recycled slot after it was cleared.
                ImageLoader.getInstance().cancelDisplayTask(holder.rankIcon);
                holder.rankIcon.setImageDrawable(null);
                holder.rankName.setText("");
                holder.rankIcon.setBackgroundResource(R.drawable
                        .common_head_default);
            } else {
                // Visibility is set back to VISIBLE because an empty slot may have hidden this
                // recycled view's caption; a max level of 12, for example, shows 最高层数  12层.
                holder.rankCount.setVisibility(View.VISIBLE);
                holder.rankCount.setBackgroundResource(R.drawable
                        .bg_top_general_information1);
                holder.rankCount.setText("最高层数" + "  " + item.getMaxLevel() + "层");
                // Named items load their thumbnail with the application's shared default avatar
                // options.
                ImageLoader.getInstance().displayImage(item.getThumbnail(), holder.rankIcon,
                        BaseApplication.getInstance().defaultAvatarOptions);
                holder.rankName.setText(item.getName());
            }

            // Reset on each bind so the tap opens the profile of the item now shown, not one the
            // recycled view held before; the event is recorded through trackOnce.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtil.isBlank(item.getName())) {
                        EventTracker.trackOnce(context,
                                "查看排行榜玩家详情");
                        Contact contact = new Contact();
                        contact.setPlayerId(item.getPlayerId());
                        contact.setName(
                                item.getName());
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
     * Child views of one cell: picRank carries the medal frame and rankCount the max-floor
     * caption.
     */
    class TopRankViewHolder {
        ImageView picRank;

        CircleImageView rankIcon;

        TextView rankName;

        //单个item的数量信息
        TextView rankCount;
    }

}
