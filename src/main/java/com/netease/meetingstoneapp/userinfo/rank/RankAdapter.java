/*
 * Fills each grid cell with one Ranks entry: a location line, a combined statistic-and-rank name,
 * and an icon with its frame. Cells are recycled through a ViewHolder kept in the view's tag, so
 * every bind clears the images and cancels pending loads before deciding what to show. Name
 * lookups and image URLs come from one DataResourceManager created per adapter.
 */
package com.netease.meetingstoneapp.userinfo.rank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.dataResource.role.DataResourceManager;
import com.netease.meetingstoneapp.rank.bean.Ranks;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.sh.utils.commom.misc.TextUtil;

public class RankAdapter extends NeBaseAdapter<Ranks>{
    private List<Ranks> ranks;
    private DataResourceManager resourceHelper;
    private String type;

    /**
     * @param mDatas  Data source list
     * @param ctx     Activity context object
     */
    public RankAdapter(List<Ranks> mDatas, Context ctx , String type) {
        super(mDatas, ctx);
        // Keeps its own reference to the list given to the base class; createView reads rows from
        // it by position.
        this.ranks = mDatas;
        this.resourceHelper = new DataResourceManager();
        this.type = type;
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.user_info_grid_item, parent, false);
            holder.geoText = (TextView) convertView.findViewById(R.id.user_info_rank_geo);
            holder.nameText = (TextView) convertView.findViewById(R.id.user_info_rank_name);
            holder.achievementIcon = (ImageView) convertView.findViewById(R.id.other_icon_achievement);
            holder.legendIcon = (ImageView) convertView.findViewById(R.id.user_info_wow_common_legend);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Ranks dataItem = ranks.get(position);
        // A recycled cell may still have a load running for an earlier row. Cancelling it and
        // clearing the drawables keeps that row's images from appearing here.
        ImageLoader.getInstance().cancelDisplayTask(holder.achievementIcon);
        ImageLoader.getInstance().cancelDisplayTask(holder.legendIcon);
        holder.achievementIcon.setImageDrawable(null);
        holder.legendIcon.setImageDrawable(null);
        // Status "0" shows only the maintenance text and skips the icons, because the icon block
        // sits in the else branch.
        if(dataItem.getStatus().equals("0")) {//维护中
            holder.geoText.setText("正在维护");
            holder.nameText.setVisibility(View.GONE);
        } else {
            if (TextUtil.isBlank(dataItem.getRank())) {
                holder.geoText.setText("暂无排名");
                holder.nameText.setVisibility(View.GONE);
            } else {
                holder.nameText.setVisibility(View.VISIBLE);
                // A district value of "district" shows the geo district; any other value shows the
                // province.
                if (dataItem.getDistrict().equals("district")) {
                    holder.geoText.setText(dataItem.getGeoDistrict());
                } else {
                    holder.geoText.setText(dataItem.getProvince());
                }
                holder.nameText.setText(resourceHelper.getStatisticName(dataItem.getID()) + resourceHelper.getRankName(dataItem.getRank()));
            }
            // Both icons load only when the rank has a non-blank frame URL. Otherwise they stay
            // empty from the reset above.
            if (!TextUtil.isBlank(resourceHelper.getRankFrameUrl(dataItem.getRank()))) {
                ImageLoader.getInstance().displayImage(resourceHelper.getRankIconUrl(dataItem.getRank()), holder.achievementIcon);
                ImageLoader.getInstance().displayImage(resourceHelper.getRankFrameUrl(dataItem.getRank()), holder.legendIcon);
            }
        }
        return convertView;
    }

    /**
     * Save in memory associated with the control, to avoid to repeat positioning view
     *
     */
    class ViewHolder {
        TextView geoText;
        TextView nameText;
        ImageView achievementIcon;
        ImageView legendIcon;
    }
}
