/*
 * Binds the top entries of a ranking to top_ranks cells, each showing a place frame, a round
 * avatar bordered in the player's class color, the name and the ranked value. Cells are reused
 * through a TopRanksViewHolder kept in the view tag, so every bind sets or resets each element it
 * touches. A blank name marks an empty slot: the avatar load is cancelled and a default head is
 * shown. Otherwise a click records an event and opens that player's profile through
 * UserInfoNavigator.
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

import com.netease.meetingstoneapp.BaseApplication;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.dataResource.role.DataResourceManager;
import com.netease.meetingstoneapp.rank.bean.TopRanks;
import com.netease.meetingstoneapp.userinfo.helper.UserInfoNavigator;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.sh.utils.commom.misc.EventTracker;
import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.view.CircleImageView;

public class TopRanksAdapter extends NeBaseAdapter<TopRanks> {

    private DataResourceManager dataSource;
    private List<TopRanks> ranks;
    /**
     * Frames for places 1, 2 and 3 in that order; every index used below is clamped to 0..2.
     */
    private int[] headFrames = { R.drawable.bg_top_head_frame_first ,R.drawable.bg_top_head_frame_second, R.drawable.bg_top_head_frame_third };
    private Context context;

    public TopRanksAdapter(List<TopRanks> list,Context context) {
        super(list, context);
        ranks=list;
        this.context=context;
        dataSource=new DataResourceManager();
    }

    @Override
    public View createView(final int i, View view, ViewGroup viewGroup, LayoutInflater layoutInflater) {

        TopRanksViewHolder holder;

        if (view == null) {
            view = mInflater.inflate(R.layout.top_ranks, viewGroup, false);
            holder = new TopRanksViewHolder();
            holder.rankImage = (ImageView) view.findViewById(R.id.top_pic_rank);
            holder.headIcon = (CircleImageView) view.findViewById(R.id.top_rank_icon);
            holder.nameText = (TextView) view.findViewById(R.id.top_rank_name);
            holder.countText = (TextView) view.findViewById(R.id.top_rank_coumt);
            // Read once at inflation, before any class color is applied, so a reused cell can
            // return to the layout's own colors.
            holder.defaultNameColors = holder.nameText.getTextColors();
            view.setTag(holder);
        } else {
            holder = (TopRanksViewHolder) view.getTag();
        }

        // A position past the list end returns the view without binding it.
        if (i<ranks.size()) {
            final TopRanks topRank = ranks.get(i);
            if (!TextUtil.isBlank(topRank.getPlace())) {
                // The place must be a number of at least 1: for example, place 1 picks index 0 and
                // place 5 picks index 2, while place 0 would give index -1 and a non-number makes
                // parseInt throw.
                int place = Integer.parseInt(topRank.getPlace());
                // places beyond the third reuse the third frame
                holder.rankImage
                        .setBackgroundResource(headFrames[place > 3 ? 2 : place - 1]);
            } else {
                // The position fallback maps positions 0..2 directly. Position 3 and above reuse
                // the third frame.
                holder.rankImage.setBackgroundResource(headFrames[i > 2 ? 2 : i]);
            }

            int color = dataSource.getRaceColor(topRank.getRoleClass());
            // 0 means no class color. The name then returns to its default color, and the border
            // is cleared.
            if (color != 0) {
                holder.headIcon.setBorderColor(color);
                holder.nameText.setTextColor(color);
            } else {
                holder.headIcon.setBorderColor(Color.TRANSPARENT);
                holder.nameText.setTextColor(holder.defaultNameColors);
            }

            if (TextUtil.isBlank(topRank.getName())) {
                holder.countText.setVisibility(View.GONE);
                holder.nameText.setText("");
                // Cancelling the pending load keeps a late avatar from an earlier item from
                // landing on this empty slot after it is cleared.
                ImageLoader.getInstance().cancelDisplayTask(holder.headIcon);
                holder.headIcon.setImageDrawable(null);
                holder.headIcon.setBackgroundResource(R.drawable.common_head_default);
            } else {
                holder.countText.setVisibility(View.VISIBLE);
                holder.countText.setBackgroundResource(R.drawable.bg_top_general_information1);
                // The id must parse as an int. Integer division truncates: 123456789 gives 12345,
                // which is at least 10000, so the text shows "1y"; 56789 gives 5, shown as "5w";
                // and 9999 gives 0, so the raw 9999 is shown.
                if (dataSource.isTextStatistic(Integer.parseInt(topRank.getId()))){

                    // large values are abbreviated: "w" for 10^4, "y" for 10^8
                    long count=Long.parseLong(topRank.getRankPoint());
                    long temporary=count/10000;
                    if (temporary>=10000){
                        holder.countText.setText(dataSource.getStatisticName(topRank.getId())+":"+String.valueOf(temporary/10000)+"y");
                    }else if (temporary>=1){
                        holder.countText.setText(dataSource.getStatisticName(topRank.getId())+":"+String.valueOf(temporary)+"w");
                    }else {
                        holder.countText.setText(dataSource.getStatisticName(topRank.getId())+":"+String.valueOf(count));
                    }
                }else {
                    // Statistics that are not text keep the rank point string exactly as received.
                    holder.countText.setText(dataSource.getStatisticName(topRank.getId())+":"+topRank.getRankPoint());
                }
                ImageLoader.getInstance().displayImage(topRank.getThumbnail(),holder.headIcon, BaseApplication.getInstance().defaultAvatarOptions);
                holder.nameText.setText(topRank.getName());
            }

            // The listener is set again on every bind and captures this item, so a recycled cell
            // opens the player it now shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The name is checked again at click time, so clicks on an empty slot do
                    // nothing; otherwise the event is tracked before navigating.
                    if (!TextUtil.isBlank(topRank.getName())) {
                        EventTracker.trackEvent("查看排行榜玩家详情");
                        UserInfoNavigator.getInstance(context).openUserInfo(topRank,false,false);
                    }
                }
            });
        }


        return view;
    }

    class TopRanksViewHolder {
        ImageView rankImage;
        CircleImageView headIcon;
        TextView nameText;
        TextView countText;
        /**
         * Saved so the name color can be restored when a player has no class color.
         */
        ColorStateList defaultNameColors;

    }

}
