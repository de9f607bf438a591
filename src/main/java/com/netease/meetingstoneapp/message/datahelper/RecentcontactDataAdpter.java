package com.netease.meetingstoneapp.message.datahelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.meetingstoneapp.BaseApplication;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.message.bean.CustomerRecentContact;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.sh.utils.commom.util.ViewUtil;
import ne.sh.utils.nim.util.TimeUtil;

/**
 * List adapter for recent contacts; rows reuse one view holder per recycled view, so every field a
 * row can show must be set on every bind.
 */
public  class RecentcontactDataAdpter extends NeBaseAdapter<CustomerRecentContact> {
    /**
     * Holds only the holder of the row bound last; each createView call overwrites it.
     */
    private RecHoder recHoder;

    public RecentcontactDataAdpter(List<CustomerRecentContact> data, Context context)
    {
        super(data,context);

    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        // A new row inflates and caches its child views in the tag. A recycled row keeps whatever
        // the previous contact left in those views.
        if(convertView==null)
        {
            recHoder=new RecHoder();
            convertView=inflater.inflate(R.layout.rectentcontact_listview_item,null);
            recHoder.layout_chat_msg= (RelativeLayout) convertView.findViewById(R.id.layout_chat_msg);
            recHoder.iv_pic= (ImageView) convertView.findViewById(R.id.iv_pic);
            recHoder.tv_btltag= (TextView) convertView.findViewById(R.id.tv_btltag);
            recHoder.tv_msg= (TextView) convertView.findViewById(R.id.tv_msg);
            recHoder.tv_time= (TextView) convertView.findViewById(R.id.tv_time);
            recHoder.tv_notification= (TextView) convertView.findViewById(R.id.tv_notification);

            recHoder.iv_send_failed= (ImageView) convertView.findViewById(R.id.iv_send_failed);
            recHoder.iv_sending= (ImageView) convertView.findViewById(R.id.iv_sending);
            recHoder.iv_pic_border= (ImageView) convertView.findViewById(R.id.iv_pic_border);

            convertView.setTag(recHoder);
        }else
        {
            recHoder= (RecHoder) convertView.getTag();
        }

       refreshItemByPosition(recHoder,position);
        return (convertView);
    }
    /**
     * Positions at or past data.size() are skipped, so such a row keeps the content of the view it
     * was recycled from.
     */
    public void refreshItemByPosition(RecHoder recHoder,int position)
    {
        if(position<data.size()) {
            CustomerRecentContact customerRecentContact = data.get(position);
            recHoder.tv_msg.setText(customerRecentContact.getContent());
            String timestring = TimeUtil.getTimeShowString(customerRecentContact.getTime(), true);
            recHoder.tv_time.setText(timestring);

            // A count of zero or less hides the badge. Any positive count makes it visible again,
            // since a recycled row may have hidden it.
            if(customerRecentContact.getUnreadnum()>0)
            {
                recHoder.tv_notification.setVisibility(View.VISIBLE);
                // At 99 or more the badge reads "99+" and wraps its content. Below that it is a
                // fixed 18dp square, e.g. a count of 5 shows "5". Both branches set the size
                // because a recycled view keeps the last size set.
                if(customerRecentContact.getUnreadnum()>=99){
                    recHoder.tv_notification.setText("99+");
                    recHoder.tv_notification.setBackgroundResource(R.drawable.chat_prompt2_pic);
                    RelativeLayout.LayoutParams params_= (RelativeLayout.LayoutParams) recHoder.tv_notification.getLayoutParams();
                    params_.width=RelativeLayout.LayoutParams.WRAP_CONTENT;
                    params_.height=RelativeLayout.LayoutParams.WRAP_CONTENT;
                    recHoder.tv_notification.setLayoutParams(params_);
                }else {
                    recHoder.tv_notification.setText(""+customerRecentContact.getUnreadnum());
                    recHoder.tv_notification.setBackgroundResource(R.drawable.chat_prompt_pic);
                    RelativeLayout.LayoutParams params= (RelativeLayout.LayoutParams) recHoder.tv_notification.getLayoutParams();
                    params.width=ViewUtil.dip2pixel(18);
                    params.height=ViewUtil.dip2pixel(18);
                    recHoder.tv_notification.setLayoutParams(params);
                }
            }else {
                recHoder.tv_notification.setVisibility(View.GONE);
            }
            recHoder.tv_btltag.setText(customerRecentContact.getName());

            // With a null type the icon is not loaded, so a recycled row keeps the previous
            // contact's image.
            if(customerRecentContact.getType()!=null)
            {
                switch (customerRecentContact.getType())
                {
                    case WOWINFO://角色
                        ImageLoader.getInstance().displayImage(customerRecentContact.getIconurl(),  recHoder.iv_pic,BaseApplication.getInstance().roundAvatarOptions);
                        break;
                    // Guild, realm and region share guildAvatarOptions; role and all other types
                    // use roundAvatarOptions.
                    case WOWGUILD:
                    case WOWREALM:
                    case WOWREGION:
                        ImageLoader.getInstance().displayImage(customerRecentContact.getIconurl(), recHoder.iv_pic,BaseApplication.getInstance().guildAvatarOptions);
                        break;
                    default:
                        ImageLoader.getInstance().displayImage(customerRecentContact.getIconurl(), recHoder.iv_pic, BaseApplication.getInstance().roundAvatarOptions);
                        break;

                }
            }

            // Each branch sets both indicators so no stale icon survives recycling. Unlike the
            // type, the status has no null check, and switching on a null enum throws
            // NullPointerException.
            switch (customerRecentContact.getStatus())
            {
                case fail:
                    recHoder.iv_send_failed.setVisibility(View.VISIBLE);
                    recHoder.iv_sending.setVisibility(View.GONE);
                    break;
                case sending:
                    recHoder.iv_send_failed.setVisibility(View.GONE);
                    recHoder.iv_sending.setVisibility(View.VISIBLE);
                    break;
                default:
                    recHoder.iv_send_failed.setVisibility(View.GONE);
                    recHoder.iv_sending.setVisibility(View.GONE);
                    break;
            }
        }
    }

    public class RecHoder
    {
        RelativeLayout layout_chat_msg;
        ImageView iv_pic;
        TextView tv_btltag;
        TextView tv_msg;
        TextView tv_time;
        TextView tv_notification;

        ImageView iv_send_failed;
        ImageView iv_sending;
        ImageView iv_pic_border;

    }


}
