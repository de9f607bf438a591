/*
 * Binds each ranked player in a list to a row of the top_ranks layout, reusing rows through a view
 * holder kept in the row's tag. For each row it picks a place frame and colours the avatar border
 * and name by role class. It also formats the rank points with a unit suffix, loads the avatar
 * through ImageLoader and opens the player's profile on click. Class colours, whether points are
 * shortened and the label before the points all come from one DataResourceManager that the adapter
 * creates.
 */
package com.netease.meetingstoneapp.rank.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.netease.meetingstoneapp.BaseApplication;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.rank.bean.TopRanks;
import com.netease.meetingstoneapp.resource.DataResourceManager;
import com.netease.meetingstoneapp.userinfo.helper.UserInfoNavigator;

import base.app.core.helper.util.AnalyticsLogger;
import base.app.core.helper.util.StringUtils;

import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.sh.utils.view.CircleImageView;

/**
 * 排行榜前三名adapter.
 */
public class TopRankAdapter extends NeBaseAdapter<TopRanks> {
    // 排行前三头像的背景图
    private int[] frameResIds = new int[]{
            R.drawable.bg_top_head_frame_first,
            R.drawable.bg_top_head_frame_second,
            R.drawable.bg_top_head_frame_third};

    /**
     * This is the same list given to the base adapter, and positions at or past its size are left
     * unbound.
     */
    private List<TopRanks> topRanks;
    private Context context;

    /**
     * One lookup serves every row for class colours, point abbreviation and the statistic label.
     */
    private DataResourceManager rankHelper;

    public TopRankAdapter(List<TopRanks> objects, Context context) {
        super(objects, context);
        this.topRanks = objects;
        this.context = context;
        rankHelper = new DataResourceManager();
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        TopRankViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.top_ranks, parent, false);
            holder = new TopRankViewHolder();
            holder.rankPic = (ImageView) convertView.findViewById(R.id.top_pic_rank);
            holder.icon = (CircleImageView) convertView.findViewById(R.id.top_rank_icon);
            holder.nameText = (TextView) convertView.findViewById(R.id.top_rank_name);
            holder.countText = (TextView) convertView.findViewById(R.id.top_rank_coumt);
            // The colours are captured once at inflation, before any class colour is applied, so a
            // reused row can get the layout's original name colour back.
            holder.defaultNameColors = holder.nameText.getTextColors();
            convertView.setTag(holder);
        } else {
            holder = (TopRankViewHolder) convertView.getTag();
        }

        // A row outside the list is returned as it is, with no data and no click listener.
        if (position < this.topRanks.size()) {

            final TopRanks topRank = this.topRanks.get(position);

            if (!StringUtils.isEmpty(topRank.getPlace())) {
                // Places 1 to 3 map to frames 0 to 2, and any higher place uses the third frame;
                // for example, place 5 gives index 2.
                final int place = Integer.parseInt(topRank.getPlace());
                holder.rankPic.setBackgroundResource(frameResIds[place > 3 ? 2 : place - 1]);
            } else {
                //没有名次时按列表位置显示边框，第四位起沿用第三个边框
                int rid = frameResIds[position > 2 ? 2 : position];
                holder.rankPic.setBackgroundResource(rid);
            }

            // Zero means no class colour: the border is then cleared and the name gets its default
            // colour back.
            int roleClass = rankHelper.getRoleClassColor(topRank.getRoleClass());

            if (roleClass != 0) {
                holder.icon.setBorderColor(roleClass);
                holder.nameText.setTextColor(roleClass);
            } else {
                holder.icon.setBorderColor(Color.TRANSPARENT);
                holder.nameText.setTextColor(holder.defaultNameColors);
            }

            if (!StringUtils.isEmpty(topRank.getName())) {
                holder.countText.setVisibility(View.VISIBLE);
                holder.countText.setBackgroundResource(R.drawable.bg_top_general_information1);
                if (rankHelper.shouldAbbreviatePoints(Integer.parseInt(topRank.getId()))) {
                    long rankPoint = Long.parseLong(topRank.getRankPoint());
                    // Integer division truncates. 123456789 points gives divPoint 12345 and shows
                    // "12345w". 150000000000 gives 15000000, which is at least 10000, so it shows
                    // "1500y". 9999 gives 0 and is shown unchanged.
                    long divPoint = rankPoint / 10000;
                    if (divPoint >= 10000) {
                        holder.countText.setText(rankHelper.getStatisticName(topRank.getId()) + ":" + String.valueOf(divPoint / 10000) + "y");
                    } else if (divPoint >= 1) {
                        holder.countText.setText(rankHelper.getStatisticName(topRank.getId()) + ":" + String.valueOf(divPoint) + "w");
                    } else
                        holder.countText.setText(rankHelper.getStatisticName(topRank.getId()) + ":" + String.valueOf(rankPoint));
                } else {
                    holder.countText.setText(rankHelper.getStatisticName(topRank.getId()) + ":" + topRank.getRankPoint());
                }
                ImageLoader.getInstance().displayImage(topRank.getThumbnail(), holder.icon, BaseApplication.getInstance().defaultOptions);
                holder.nameText.setText(topRank.getName());

            } else {
                // An empty name marks an empty slot, so the avatar, name and count are cleared and
                // a reused row shows nothing of the player it held before.
                holder.icon.setImageDrawable(null);
                holder.icon.setBackgroundResource(R.drawable.common_head_default);
                holder.nameText.setText("");
                holder.countText.setVisibility(View.GONE);
            }

            // The listener is set again on every bind so that it refers to this row's player, not
            // to one the reused view showed earlier.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A click on an empty slot does nothing.
                    if (!StringUtils.isEmpty(topRank.getName())) {
                        AnalyticsLogger.logEvent("查看排行榜玩家详情");
                        UserInfoNavigator.getInstance(context).openUserInfo(topRank,false,false);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Holds the row's child views and its default name colours between binds.
     */
    class TopRankViewHolder {
        ImageView rankPic;
        CircleImageView icon;
        TextView nameText;
        TextView countText;
        ColorStateList defaultNameColors;

    }
}
