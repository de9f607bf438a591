/*
 * Binds stored notification records to list rows, showing each record's actor. createView inflates
 * or recycles a row, keeps its views in the holder field and fills them in the same call. Each row
 * gets an avatar, a class-colored name, a realm, a relative time and an HTML summary with gray
 * links. Tapping a link opens a popup for its URL when the network is up, and tapping the avatar
 * opens the actor's user info page. setActivity must be called first, because both click paths
 * pass activity on.
 */
package com.netease.meetingstoneapp.dynamicWall.feed;

import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import android.content.Context;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.dataResource.role.DataResourceManager;
import com.netease.meetingstoneapp.dungeons.DungeonSlotBinder;
import com.netease.meetingstoneapp.dynamicWall.DynamicNotificationActivity;
import com.netease.meetingstoneapp.dynamicWall.bean.DynamicwallBean2;
import com.netease.meetingstoneapp.userinfo.helper.UserInfoNavigator;
import com.netease.meetingstoneapp.dynamicWall.ViewHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.sh.utils.commom.misc.EventTracker;
import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.commom.misc.DateUtil;
import ne.sh.utils.nim.util.NetworkUtil;

public class NotificationAdapter extends NeBaseAdapter <DynamicwallBean2> {
    /**
     * Avatars are cached in memory and on disk and drawn as circles, with the default avatar shown
     * while loading, on failure or for an empty URI.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .displayer(new CircleBitmapDisplayer())
            .showImageOnFail(R.drawable.bg_general_avatar_default)
            .showImageOnLoading(R.drawable.bg_general_avatar_default)
            .showImageForEmptyUri(R.drawable.bg_general_avatar_default)
            .build();
    private TextUtil textHelper = new TextUtil();
    private ViewHelper linkNavigator = new ViewHelper();
    private DataResourceManager roleColors = new DataResourceManager();

    private DynamicNotificationActivity activity;

    public DynamicNotificationActivity getActivity() {
        return activity;
    }

    public void setActivity(DynamicNotificationActivity activity) {
        this.activity = activity;
    }

    /**
     * Set by each createView call and used within that same call, so it always refers to the row
     * being filled.
     */
    private NotificationViewHolder holder;

    public NotificationAdapter(List<DynamicwallBean2> data,Context context) {
        super(data,context);
    }

    @Override
    public View createView(final int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        // With no row to recycle, a new one is inflated and its views are looked up once and
        // stored in the tag.
        if (convertView == null){
            convertView = inflater.inflate(R.layout.dynamicnoticeitemxml, null);
            holder = new NotificationViewHolder();
            holder.avatarView = (ImageView) convertView.findViewById(R.id.dw_img_);
            holder.nameView = (TextView) convertView.findViewById(R.id.dy_name_);
            holder.realmView = (TextView) convertView.findViewById(R.id.dy_realm_);
            holder.timeView = (TextView) convertView.findViewById(R.id.dy_time_);
            holder.contentView = (TextView) convertView.findViewById(R.id.dy_content_);
            convertView.setTag(holder);
        }  else {
            holder = (NotificationViewHolder) convertView.getTag();
        }
        // Every shown field comes from getRecord().getActor(), the character who caused the
        // notification.
        ImageLoader.getInstance().displayImage(data.get(position).getRecord().getActor().getThumbnail(), holder.avatarView, imageOptions);
        // The actor's role class is passed as-is to pick the name color.
        holder.nameView.setTextColor(roleColors.getRaceColor(data.get(position).getRecord().getActor().getRoleclass()));
        holder.nameView.setText(data.get(position).getRecord().getActor().getName());
        holder.realmView.setText(data.get(position).getRecord().getActor().getRealm());
        // The record time is turned into a string and shown as a relative time.
        holder.timeView.setText(DateUtil.formatRelativeTime(data.get(position).getRecord().getTime() + ""));
        // Links tapped while offline only show a toast asking the user to check the network;
        // otherwise the URL opens in a popup anchored on the tapped view.
        textHelper.setHtmlWithGrayLinks(holder.contentView, data.get(position).getSummary(), new TextUtil.SpanClickListener() {
            @Override
            public void onSpanClick(View widget, URLSpan span) {
                if (NetworkUtil.isNetworkAvailable(getContext())) {
                    EventTracker.trackEvent("点击查看动态（装备/成就/光辉事迹）详情网页");
                    linkNavigator.initPopupwindow(activity, widget, span.getURL());
                } else {
                    Toast.makeText(getContext(), "数据获取失败，请检查网络状态后重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The actor is converted to a contact and opened in the user info page, with both
                // flags false.
                UserInfoNavigator.getInstance(getActivity()).openUserInfo(new DungeonSlotBinder().toContact(data.get(position).getRecord().getActor()), false, false);
            }
        });
        return convertView;
    }

    /**
     * Keeps a row's views in its tag so that recycled rows skip findViewById.
     */
    class NotificationViewHolder{
        ImageView avatarView;
        TextView nameView,realmView,timeView,contentView;
    }
}
