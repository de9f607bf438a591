/*
 * List adapter that draws each recent-contact bean as a row showing time, name, send status,
 * avatar, message text and unread badge. createView inflates or reuses a row, stores its view
 * holder in a field, and setSecItemView then fills that holder from the bean at the position.
 * Because the holder is a single field shared by the setters, setSecItemView and setItem must run
 * right after createView assigns it for that row. The avatar for the two fixed "hoself" ids is
 * loaded from drawables through a round image option; every other row is handed to an optional
 * RecentContactImageBinder.
 */
package com.netease.meetingstoneapp.ssmessage.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.meetingstoneapp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import java.util.List;

import ne.sh.chat.ugdRcentcontact.callback.RecentContactImageBinder;
import ne.sh.chat.ugdRcentcontact.recentBean.RecentContactBean_ugd;
import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.sh.utils.commom.util.ViewUtil;
import ne.sh.utils.nim.util.TimeUtil;

/**
 * 最近消息列表的适配器
 */
public class RecentDataAdpter_wow_ugd extends NeBaseAdapter<RecentContactBean_ugd> {
    /**
     * Holds only the row currently being bound and is reassigned on every createView call, so it
     * is not per-row state.
     */
    private SecItemHolder secItemHolder;
    /**
     * Round display, cached in memory and on disk, decoded as RGB_565.
     */
    private DisplayImageOptions options_myImage_round = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).displayer(new CircleBitmapDisplayer()).bitmapConfig(Bitmap.Config.RGB_565).build();
    /**
     * Null until set. While null, other rows' avatars are not bound, so a recycled view keeps its
     * previous image.
     */
    private RecentContactImageBinder setRecentBtgAndHeadImage;//对recent扩展的背景和头像处理自定义

    public RecentDataAdpter_wow_ugd(List<RecentContactBean_ugd> data, Context context) {
        super(data, context);
    }

    public RecentContactImageBinder getSetRecentBtgAndHeadImage() {
        return setRecentBtgAndHeadImage;
    }

    /**
     * 设置对recent的背景和头像扩展的监听器
     */
    public void setSetRecentBtgAndHeadImage(RecentContactImageBinder setRecentBtgAndHeadImage) {
        this.setRecentBtgAndHeadImage = setRecentBtgAndHeadImage;
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        // A new row inflates the layout and caches its holder in the view tag; a recycled row
        // takes the holder back from the tag instead of calling findViewById again.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.menu_chat_news_listview_second_item_wow, null);
            secItemHolder = new SecItemHolder();
            secItemHolder.layout_chat_msg = (RelativeLayout) convertView.findViewById(R.id.layout_chat_msg);
            secItemHolder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            secItemHolder.tv_btltag = (TextView) convertView.findViewById(R.id.tv_btltag);
            secItemHolder.tv_msg = (TextView) convertView.findViewById(R.id.tv_msg);
            secItemHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            secItemHolder.tv_notification = (TextView) convertView.findViewById(R.id.tv_notification);
            secItemHolder.iv_send_failed = (ImageView) convertView.findViewById(R.id.iv_send_failed);
            secItemHolder.iv_sending = (ImageView) convertView.findViewById(R.id.iv_sending);
            secItemHolder.iv_pic_border = (ImageView) convertView.findViewById(R.id.iv_pic_border);
            convertView.setTag(secItemHolder);
        } else {
            secItemHolder = (SecItemHolder) convertView.getTag();
        }

        //设置信息
        setSecItemView(position);
        return convertView;
    }

    private void setSecItemView(int position) {
        String timeString = TimeUtil.getTimeShowString(data.get(position).getTime(), true);
        secItemHolder.tv_time.setText(timeString);
        // Overwritten below for the two fixed ids, which always show fixed titles.
        secItemHolder.tv_btltag.setText(data.get(position).getName());
        //发送状态
        switch (data.get(position).getMsgStatusEnum()) {
            case fail:
                secItemHolder.iv_send_failed.setVisibility(View.VISIBLE);
                secItemHolder.iv_sending.setVisibility(View.GONE);
                break;
            case sending:
                secItemHolder.iv_send_failed.setVisibility(View.GONE);
                secItemHolder.iv_sending.setVisibility(View.VISIBLE);
                break;
            default://读取；发送成功 or black list intercepted
                secItemHolder.iv_send_failed.setVisibility(View.GONE);
                secItemHolder.iv_sending.setVisibility(View.GONE);
                break;
        }

        //头像
        switch (data.get(position).getContactId()) {
            case "hoself1":
                secItemHolder.tv_btltag.setText("留言板通知");
                ImageLoader.getInstance().displayImage("drawable://2130838216", secItemHolder.iv_pic, options_myImage_round);
                break;
            case "hoself2":
                secItemHolder.tv_btltag.setText("验证消息");
                ImageLoader.getInstance().displayImage("drawable://2130838217", secItemHolder.iv_pic, options_myImage_round);
                break;
            default:
                if (setRecentBtgAndHeadImage != null) {
                    setRecentBtgAndHeadImage.bindAvatar(secItemHolder.iv_pic, data.get(position));
                }
                break;
        }

        // Text and badge are applied last, through the same shared holder.
        setItem(data.get(position).getContent(), data.get(position).getUnreadCount());
    }

    void setItem(String content, int unreadLetters) {
        secItemHolder.tv_msg.setText(content);//显示消息文本
        // A count of 0 or less hides the badge. From 1 to 98 it shows the number in a fixed 18dp
        // square; from 99 upward it shows "99+" with a wrap_content size and a different
        // background, so 98 shows "98" and 150 shows "99+". Both branches reset the size because a
        // recycled badge may keep the other size.
        if (unreadLetters > 0) {//有新信息
            secItemHolder.tv_notification.setVisibility(View.VISIBLE);
            if (unreadLetters >= 99) {//显示数字为99+
                secItemHolder.tv_notification.setText("99+");
                secItemHolder.tv_notification.setBackgroundResource(R.drawable.chat_prompt2_pic);
                RelativeLayout.LayoutParams params_ = (RelativeLayout.LayoutParams) secItemHolder.tv_notification.getLayoutParams();
                params_.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                params_.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                secItemHolder.tv_notification.setLayoutParams(params_);
            } else {//显示为未读信息数值
                secItemHolder.tv_notification.setText(unreadLetters + "");
                secItemHolder.tv_notification.setBackgroundResource(R.drawable.chat_prompt_pic);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) secItemHolder.tv_notification.getLayoutParams();
                params.width = ViewUtil.dip2pixel(18.0F);
                params.height = ViewUtil.dip2pixel(18.0F);
                secItemHolder.tv_notification.setLayoutParams(params);
            }
        } else {//没有未读信息，不显示头像右上角未读提示
            secItemHolder.tv_notification.setVisibility(View.GONE);
        }
    }

    /**
     * 第二个item项元素
     */
    class SecItemHolder {
        /**
         * Filled in createView but never set by this adapter.
         */
        RelativeLayout layout_chat_msg;//背景
        ImageView iv_pic;//头像
        TextView tv_btltag;//好友名
        TextView tv_msg;//聊天内容
        TextView tv_time;//聊天时间
        TextView tv_notification;//未读数
        ImageView iv_send_failed;//发送失败
        ImageView iv_sending;//发送中
        /**
         * Filled in createView but never set by this adapter.
         */
        ImageView iv_pic_border;//头像背景图
    }
}
