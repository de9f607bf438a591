/*
 * Renders system-fairy beans as chat-style rows showing the text and a formatted time, with the
 * title view hidden. Recycled rows reuse the ViewHolder kept in their tag.
 */
package com.netease.meetingstoneapp.messagefairy.dataHelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.messagefairy.bean.SysBean;

import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.sh.utils.nim.util.TimeUtil;

public class WowFairyAdpter extends NeBaseAdapter<SysBean> {
    /**
     * Holds the holder of the row being bound. It is reassigned on every createView call, so it
     * only refers to the current row.
     */
    private ViewHolder viewHolder;

    public WowFairyAdpter(List<SysBean> data, Context context) {
        super(data, context);
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.chat_sysmsg_wow, null);
            viewHolder.textViewTime = (TextView) convertView.findViewById(R.id.textViewTime);
            viewHolder.tv_chat_content = (TextView) convertView.findViewById(R.id.tv_chat_content);
            viewHolder.chat_sysmsg_title = (TextView) convertView.findViewById(R.id.chat_sysmsg_title);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tv_chat_content.setText(data.get(position).getCnt());
        // SysBean time is in seconds, so it is scaled to milliseconds; for example, a stored 60
        // becomes 60000 ms.
        viewHolder.textViewTime.setText(TimeUtil.getTimeShowString(data.get(position).getTime() * 1000L, false));
        // 隐藏标题
        viewHolder.chat_sysmsg_title.setVisibility(View.GONE);

        return convertView;
    }

    class ViewHolder {
        TextView tv_chat_content;
        TextView textViewTime;
        TextView chat_sysmsg_title;
    }
}
