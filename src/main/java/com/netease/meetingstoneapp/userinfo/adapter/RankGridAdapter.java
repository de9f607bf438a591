/*
 * Fills grid cells with rank entries, each showing a region label, a name built from lookups, and
 * a rank icon and frame loaded asynchronously. createView reuses inflated cells through a holder
 * kept as the view tag and reads the entry from the list given to the constructor. Entries with
 * status "0" show a maintenance label, and entries without a rank show a no-ranking label.
 */
package com.netease.meetingstoneapp.userinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.rank.bean.Ranks;

import ne.sh.utils.commom.util.TextUtil;

import com.netease.meetingstoneapp.dataResource.role.DataResourceManager;

import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;

public class RankGridAdapter extends NeBaseAdapter<Ranks> {


    private List<Ranks> ranks;
    private DataResourceManager rankIconHelper;
    private String rankType;

    public RankGridAdapter(List<Ranks> list, Context context, String rankType) {
        super(list, context);
        ranks = list;
        rankIconHelper = new DataResourceManager();
        this.rankType = rankType;
    }

    @Override
    public View createView(int viewType, View convertView, ViewGroup parent, LayoutInflater inflater) {
        RankViewHolder holder;
        if (convertView == null) {
            holder = new RankViewHolder();

            convertView = mInflater.inflate(R.layout.user_info_grid_item, parent, false);
            holder.geoText = (TextView) convertView.findViewById(R.id.user_info_rank_geo);
            holder.nameText = (TextView) convertView.findViewById(R.id.user_info_rank_name);
            holder.achievementIcon = (ImageView) convertView.findViewById(R.id.other_icon_achievement);
            holder.legendIcon = (ImageView) convertView.findViewById(R.id.user_info_wow_common_legend);
            convertView.setTag(holder);
        } else {
            holder = (RankViewHolder) convertView.getTag();
        }

        // The viewType argument serves as the position index into the list.
        Ranks rank = ranks.get(viewType);

        // A recycled cell may still have loads pending for its previous entry, so they are
        // cancelled and the images cleared before rebinding.
        ImageLoader.getInstance().cancelDisplayTask(holder.achievementIcon);
        ImageLoader.getInstance().cancelDisplayTask(holder.legendIcon);
        holder.achievementIcon.setImageDrawable(null);
        holder.legendIcon.setImageDrawable(null);
        // Status "0" also skips both image loads, so these cells keep the cleared images.
        if (rank.getStatus().equals("0")) {
            holder.geoText.setText("正在维护");
            holder.nameText.setVisibility(View.GONE);
        } else {
            if (!TextUtil.isEmpty(rank.getRank())) {
                holder.nameText.setVisibility(View.VISIBLE);
                // Only the value "district" selects the district label; any other value shows the
                // province.
                if (rank.getDistrict().equals("district")) {
                    holder.geoText.setText(rank.getGeoDistrict());
                } else {
                    holder.geoText.setText(rank.getProvince());
                }
                // Joins the statistic name looked up by ID with the rank name looked up by rank.
                holder.nameText.setText(rankIconHelper.getStatisticName(rank.getID()) + rankIconHelper.getRankName(rank.getRank()));
            } else {
                holder.geoText.setText("暂无排名");
                holder.nameText.setVisibility(View.GONE);
            }
            // Loads happen only when a frame URL exists for the rank, even if the entry has no
            // rank; otherwise both images stay empty.
            if (!TextUtil.isEmpty(rankIconHelper.getRankFrameUrl(rank.getRank()))) {
                ImageLoader.getInstance().displayImage(rankIconHelper.getRankIconUrl(rank.getRank()), holder.achievementIcon);
                ImageLoader.getInstance().displayImage(rankIconHelper.getRankFrameUrl(rank.getRank()), holder.legendIcon);
            }
        }

        return convertView;
    }

    /**
     * Caches the cell's child views so findViewById runs only when a cell is first inflated.
     */
    class RankViewHolder {

        TextView geoText;
        TextView nameText;
        ImageView achievementIcon;
        ImageView legendIcon;
    }
}
