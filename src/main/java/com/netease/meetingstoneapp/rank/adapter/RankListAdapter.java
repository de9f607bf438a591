/*
 * Binds a list of Ranks to rank_list_item rows, reusing rows through a RankViewHolder kept in the
 * view tag. Each bind first clears what a recycled row may still carry, then picks one of three
 * states. Status "0" shows a maintenance notice, a non-blank rank shows the region plus the
 * statistic and rank names, and a blank rank shows a no-ranking notice. Names, icon URLs and frame
 * URLs come from a DataResourceManager, and Universal Image Loader loads the images
 * asynchronously.
 */
package com.netease.meetingstoneapp.rank.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.dataResource.role.DataResourceManager;
import com.netease.meetingstoneapp.rank.bean.Ranks;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.sh.utils.commom.misc.TextUtil;

public class RankListAdapter extends NeBaseAdapter<Ranks> {

    /**
     * One instance per adapter, queried by rank id for statistic data and by rank code for rank
     * names and frame URLs.
     */
    private DataResourceManager dataSource;
    private DisplayImageOptions topIconOptions;
    private DisplayImageOptions rankOptions;
    private List<Ranks> ranks;
    private Context context;

    public RankListAdapter(List<Ranks> list, Context context) {
        super(list, context);
        ranks = list;
        this.context = context;

        dataSource=new DataResourceManager();
        // Cached in memory and on disk, with top_icon_loading shown while loading, on failure and
        // for an empty URI.
        topIconOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnFail(R.drawable.top_icon_loading)
                .showImageOnLoading(R.drawable.top_icon_loading)
                .showImageForEmptyUri(R.drawable.top_icon_loading).build();
        // Same caching for the statistic title image, with wow_common_recruit as its placeholder.
        rankOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnFail(R.drawable.wow_common_recruit)
                .showImageOnLoading(R.drawable.wow_common_recruit)
                .showImageForEmptyUri(R.drawable.wow_common_recruit).build();

    }

    @Override
    public View createView(final int i, View view, ViewGroup viewGroup, LayoutInflater layoutInflater) {
        // A new row is inflated only when no recycled view is given, and its holder saves repeated
        // findViewById calls.
        RankViewHolder holder;
        if (view == null) {
            holder = new RankViewHolder();
            view = mInflater.inflate(R.layout.rank_list_item, viewGroup, false);
            holder.geoText = (MeetingStoneTextView) view.findViewById(R.id.rank_geo);
            holder.nameText = (MeetingStoneTextView) view.findViewById(R.id.rank_name);
            holder.bgImage = (ImageView) view.findViewById(R.id.top_bg_list);
            holder.timeIcon = (ImageView) view.findViewById(R.id.top_icon_time);
            holder.energyIcon = (ImageView) view.findViewById(R.id.top_icon_energy);
            holder.legendIcon = (ImageView) view.findViewById(R.id.wow_common_legend);
            holder.patternImage = (ImageView) view.findViewById(R.id.rank_pic_pattern);
            holder.pressedImage = (ImageView) view.findViewById(R.id.rank_head_top_bg_list_pressed);
            view.setTag(holder);
        } else {
            holder = (RankViewHolder) view.getTag();
        }

        Ranks rank = ranks.get(i);
        // A recycled row may still carry the warning icon and legend overlays from an earlier
        // item, so these are cleared before the state is chosen.
        holder.geoText.setCompoundDrawables(null, null, null, null);
        holder.patternImage.setVisibility(View.INVISIBLE);
        holder.pressedImage.setVisibility(View.INVISIBLE);
        // getStatus must not be null here, or equals throws; the status check is made before the
        // rank check.
        if (rank.getStatus().equals("0")) {
            Drawable clock = context.getResources().getDrawable(R.drawable.icon_warning);
            // setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds are
            // set to the drawable's own minimum size.
            clock.setBounds(0, 0, clock.getMinimumWidth(), clock.getMinimumHeight());
            holder.geoText.setCompoundDrawables(clock, null, null, null);

            holder.geoText.setText("榜单维护中...");
            holder.nameText.setVisibility(View.GONE);
            holder.legendIcon.setBackgroundResource(R.drawable.wow_common_recruit);

        } else
        if (!TextUtil.isBlank(rank.getRank())) {
            holder.nameText.setVisibility(View.VISIBLE);
            // The district value picks which region text to show, and any other value leaves
            // geoText as it was; a null district throws, because switch on a String calls
            // hashCode.
            switch (rank.getDistrict()) {
                case "district":
                    holder.geoText.setText(rank.getGeoDistrict());
                    break;
                case "city":
                    holder.geoText.setText(rank.getCity());
                    break;
                case "province":
                    holder.geoText.setText(rank.getProvince());
                    break;
                default:
                    break;
            }

            // The label is the statistic name for this id followed by the rank name for this code,
            // joined with no separator.
            holder.nameText.setText(dataSource.getStatisticName(rank.getID())+dataSource.getRankName(rank.getRank()));
            // The overlays show for rank code "6" or for a rank whose name is "传说", so either the
            // code or the name alone turns them on.
            if (rank.getRank().equals("6") || dataSource.getRankName(rank.getRank()).equals("传说")) {
                holder.patternImage.setVisibility(View.VISIBLE);
                holder.pressedImage.setVisibility(View.VISIBLE);
            } else {
                holder.patternImage.setVisibility(View.INVISIBLE);
                holder.pressedImage.setVisibility(View.INVISIBLE);
            }

        } else {
            holder.geoText.setText("暂无排名");
            holder.nameText.setVisibility(View.GONE);
        }

        // Icons load only when the id maps to a known statistic; the icon URL goes to timeIcon and
        // the title URL to energyIcon.
        if (dataSource.getStatistic(rank.getID())!=null){
            ImageLoader.getInstance().displayImage(dataSource.getStatistic(rank.getID()).getIconUrl(), holder.timeIcon, topIconOptions);
            ImageLoader.getInstance().displayImage(dataSource.getStatistic(rank.getID()).getTitleUrl(), holder.energyIcon, rankOptions);
            // A rank with no frame URL falls back to the recruit drawable as a background.
            if (!TextUtil.isBlank(dataSource.getRankFrameUrl(rank.getRank()))) {
                ImageLoader.getInstance().displayImage(dataSource.getRankFrameUrl(rank.getRank()), holder.legendIcon, DisplayImageOptions.createSimple());
            } else {
                holder.legendIcon.setBackgroundResource(R.drawable.wow_common_recruit);
            }
        }


        return view;
    }

    class RankViewHolder {
        ImageView bgImage;
        ImageView timeIcon;
        ImageView energyIcon;
        ImageView legendIcon;
        MeetingStoneTextView geoText;
        MeetingStoneTextView nameText;
        ImageView patternImage;
        ImageView pressedImage;
    }
}
