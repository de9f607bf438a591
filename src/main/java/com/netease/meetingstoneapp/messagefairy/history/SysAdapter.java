/*
 * Binds system notices to list rows: each row shows an image loaded through Universal Image
 * Loader, a title, the content text and a formatted time. Rows are recycled through a ViewHolder
 * stored in the view tag, and one DisplayImageOptions instance serves every image load.
 */
package com.netease.meetingstoneapp.messagefairy.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.messagefairy.bean.SysBean;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.sh.utils.commom.misc.ImageOptionsUtil;
import ne.sh.utils.nim.util.TimeFormatter;

public class SysAdapter extends NeBaseAdapter<SysBean> {

    public SysAdapter(List<SysBean> data, Context context) {
        super(data, context);
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent, LayoutInflater layoutInflater) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated with a null parent, so the layout parameters on the item layout's root are
            // not applied when the row is created.
            convertView = layoutInflater.inflate(R.layout.wow_fairy_search_item, null);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.wow_fairy_search_item_img);
            viewHolder.titleView = (MeetingStoneTextView) convertView.findViewById(R.id.wow_fairy_search_item_title);
            viewHolder.contentView = (MeetingStoneTextView) convertView.findViewById(R.id.wow_fairy_search_item_content);
            viewHolder.timeView = (MeetingStoneTextView) convertView.findViewById(R.id.wow_fairy_search_item_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // getTime() is multiplied by 1000L before TimeFormatter sees it. This forces long
        // arithmetic, so 2,000,000,000 seconds becomes 2,000,000,000,000 ms instead of overflowing
        // an int.
        SysBean sysBean = data.get(position);
        ImageLoader.getInstance().displayImage(sysBean.getImage(), viewHolder.icon, imageOptions);
        viewHolder.titleView.setText(sysBean.getTitle());
        viewHolder.contentView.setText(sysBean.getCnt());
        // time is stored in seconds
        viewHolder.timeView.setText(TimeFormatter.format(sysBean.getTime() * 1000L));
        return convertView;
    }

    private class ViewHolder {
        private ImageView icon;
        private TextView titleView;
        private TextView contentView;
        private TextView timeView;
    }

    /**
     * Created once per adapter from the bg_search_news_default drawable and passed to every
     * displayImage call.
     */
    private DisplayImageOptions imageOptions = ImageOptionsUtil.createOptions(R.drawable.bg_search_news_default);
}
