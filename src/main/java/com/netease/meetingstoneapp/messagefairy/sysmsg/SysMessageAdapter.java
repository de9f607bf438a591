/*
 * Shows a list of SysBean notices in two row layouts: a plain text bubble for fairy messages and a
 * card with title, time, picture and a show-more area for official-account posts. getItemViewType
 * picks the layout from the bean's type string, createView inflates or reuses a row and keeps its
 * views in the shared holder field, and bindItem then fills that holder for the same position.
 * Tapping show-more opens a web page for type 5 posts and a second-page activity carrying the
 * whole bean for type 6 posts.
 */
package com.netease.meetingstoneapp.messagefairy.sysmsg;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.dungeons.activities.WebViewActivity;
import com.netease.meetingstoneapp.messagefairy.bean.SysBean;
import com.netease.meetingstoneapp.messagefairy.fairyActivity.AdSecondPageActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.sh.utils.commom.misc.EventTracker;
import ne.sh.utils.commom.misc.ImageOptionsUtil;
import ne.sh.utils.nim.util.TimeFormatter;
import netease.ssapp.share.model.ShareContent;

public class SysMessageAdapter extends NeBaseAdapter<SysBean> {

    /**
     * createView sets this on every call and bindItem reads it right after, so bindItem only works
     * when run just after createView for the same row.
     */
    private ViewHolder holder;
    
    /**
     * getItemViewType returns only 1 to 3, which lies inside the 0 to 3 range that
     * getViewTypeCount allows.
     */
    private final int viewTypeWow = 1;
    private final int viewTypeGzh = 2;
    private final int viewTypeGzhLink = 3;
    private final int viewTypeAd = 4;


    public SysMessageAdapter(List<SysBean> list, Context context) {
        super(list, context);
    }

    @Override
    public View createView(final int position, View view, ViewGroup parent, LayoutInflater inflater) {

        // The list reuses rows per view type, so a recycled view comes back with a holder that
        // matches its layout.
        if (view == null) {
            holder = new ViewHolder();
            // Type 1 gets the wow layout; types 2 and 3 share the gzh layout and differ only in
            // how bindItem fills it.
            if (getItemViewType(position) == viewTypeWow) {
                view = inflater.inflate(R.layout.chat_sysmsg_wow, null);
                holder.timeText = (TextView) view.findViewById(R.id.textViewTime);
                holder.contentText = (TextView) view.findViewById(R.id.tv_chat_content);
                holder.wowTitleText = (TextView) view.findViewById(R.id.chat_sysmsg_title);
            } else if (getItemViewType(position) == viewTypeGzh || getItemViewType(position) == viewTypeGzhLink) {
                view = inflater.inflate(R.layout.chat_sysmsg_gzh, null);
                holder.gzhTitleText = (TextView) view.findViewById(R.id.tv_gzh_title);
                holder.gzhTimeText = (TextView) view.findViewById(R.id.tv_gzh_time);
                holder.gzhPicImage = (ImageView) view.findViewById(R.id.iv_gzh_pic);
                holder.gzhContentText = (TextView) view.findViewById(R.id.tv_gzh_content);
                holder.gzhMoreLayout = (RelativeLayout) view.findViewById(R.id.rlyt_gzh_showmore);
            }
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        bindItem(position);
        return view;
    }

    private class ViewHolder {
        //wow精灵
        TextView timeText;
        TextView contentText;
        TextView wowTitleText;
        //公众号
        TextView gzhTitleText;
        TextView gzhTimeText;
        ImageView gzhPicImage;
        TextView gzhContentText;
        RelativeLayout gzhMoreLayout;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // 3 maps to wow, 5 to gzh and 6 to gzh link; null or any other type falls back to the wow
        // layout, so a type 4 bean renders as a plain text bubble.
        if (data.get(position).getType() != null && data.get(position).getType().equals("3")) {
            return viewTypeWow;
        } else if (data.get(position).getType() != null && data.get(position).getType().equals("5")) {
            return viewTypeGzh;
        } else if (data.get(position).getType() != null && data.get(position).getType().equals("6")) {
            return viewTypeGzhLink;
        }
        return viewTypeWow;
    }

    private void bindItem(final int position) {
        if (getItemViewType(position) == viewTypeWow) {
            holder.contentText.setText(data.get(position).getCnt());
            // time is in seconds and 1000L keeps the product a long in milliseconds, e.g. 90
            // becomes 90000.
            holder.timeText.setText(TimeFormatter.formatTime(data.get(position).getTime() * 1000L, false));
            holder.wowTitleText.setVisibility(View.GONE);
        } else if (getItemViewType(position) == viewTypeGzh) {
            holder.gzhTitleText.setText(data.get(position).getTitle());
            holder.gzhTimeText.setText(TimeFormatter.formatTime(data.get(position).getTime() * 1000L, false));
            ImageLoader.getInstance().displayImage(data.get(position).getImage(), holder.gzhPicImage, ImageOptionsUtil.withPlaceholder(R.drawable.icon_chat_elf_default_normal));
            holder.gzhContentText.setText(data.get(position).getCnt());
            // A new listener is set on every bind because rows are recycled; it reads data for the
            // position captured at bind time.
            holder.gzhMoreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventTracker.trackEvent("集合石精灵_查看_"+data.get(position).getTitle());
                    ShareContent shareTemp = new ShareContent();
                    shareTemp.title = data.get(position).getTitle();
                    shareTemp.summary = data.get(position).getCnt();
                    shareTemp.targetUrl = data.get(position).getUrl();
                    WebViewActivity.openPageWithBack(context, data.get(position).getTitle(),
                            data.get(position).getUrl(), true, shareTemp, "", R.drawable.icon, true);
                }
            });
        } else if (getItemViewType(position) == viewTypeGzhLink) {
            holder.gzhTitleText.setText(data.get(position).getTitle());
            holder.gzhTimeText.setText(TimeFormatter.formatTime(data.get(position).getTime() * 1000L, false));
            // Link cards show the large image and the subtitle in place of image and cnt, and load
            // the image without placeholder options.
            ImageLoader.getInstance().displayImage(data.get(position).getLargeImageUrl(), holder.gzhPicImage);
            holder.gzhContentText.setText(data.get(position).getSubTitle());
            holder.gzhMoreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intentData = new Intent(getContext(), AdSecondPageActivity.class);
                    // The adapter's context may not be an Activity, and starting an activity from
                    // a non-Activity context requires a new task.
                    intentData.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The whole bean goes under adbean for the second page to read.
                    intentData.putExtra("adbean", data.get(position));
                    context.startActivity(intentData);
                }
            });
        }
    }

}
