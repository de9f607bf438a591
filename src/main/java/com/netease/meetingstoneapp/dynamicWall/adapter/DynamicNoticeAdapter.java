/*
 * Binds each cached dynamic feed item to one row of a notice list: a circular avatar, the name
 * colored by role class, the realm, a relative time and an HTML summary whose links open in a
 * popup. Inflated rows are reused through a view holder kept in each row's tag, and the single
 * holder field is reassigned on every createView call. Link taps and avatar taps both read the
 * activity injected through setActivity, so until that setter runs they receive null.
 */
package com.netease.meetingstoneapp.dynamicWall.adapter;

import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import android.content.Context;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.dungeons.DungeonSlotBinder;
import com.netease.meetingstoneapp.dataResource.role.DataResourceManager;
import com.netease.meetingstoneapp.dynamicWall.DynamicNotificationActivity;
import com.netease.meetingstoneapp.dynamicWall.bean.DynamicFeedItem;
import com.netease.meetingstoneapp.userinfo.helper.UserInfoNavigator;

import com.netease.meetingstoneapp.dynamicWall.ViewHelper;

import ne.sh.utils.commom.misc.EventTracker;
import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.commom.misc.DateUtil;

import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.sh.utils.nim.util.NetworkUtil;

public class DynamicNoticeAdapter extends NeBaseAdapter<DynamicFeedItem> {

    /**
     * Holds the views of the row most recently bound; replaced on every createView call.
     */
    private ViewHolder holder;
    private TextUtil richTextHelper;
    private ViewHelper linkOpener;
    private DataResourceManager roleColorResolver;
    private DisplayImageOptions imageOptions;
    private DynamicNotificationActivity activity;

    public DynamicNoticeAdapter(List<DynamicFeedItem> data, Context ctx) {
        super(data, ctx);
        // Avatars are cached in memory and on disk, drawn as a circle, and show the default avatar
        // while loading, on failure and for an empty URI.
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).displayer(new CircleBitmapDisplayer()).showImageOnFail(R.drawable
                .bg_general_avatar_default).showImageOnLoading(R.drawable.bg_general_avatar_default)
                .showImageForEmptyUri(R.drawable.bg_general_avatar_default).build();
        richTextHelper = new TextUtil();
        linkOpener = new ViewHelper();
        roleColorResolver = new DataResourceManager();
    }

    @Override
    public View createView(final int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        // A fresh row is inflated and its views looked up once; a recycled row gets the same
        // holder back from its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.dynamicnoticeitemxml, null);
            holder = new ViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.dw_img_);
            holder.nameView = (TextView) convertView.findViewById(R.id.dy_name_);
            holder.realmView = (TextView) convertView.findViewById(R.id.dy_realm_);
            holder.timeView = (TextView) convertView.findViewById(R.id.dy_time_);
            holder.contentView = (TextView) convertView.findViewById(R.id.dy_content_);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every value below is read from data at the captured position; info and character are
        // dereferenced without checks, so each item must carry both.
        ImageLoader.getInstance().displayImage(data.get(position).getInfo().getCharacter().getThumbnail(), holder.avatar, imageOptions);
        holder.nameView.setTextColor(roleColorResolver.getRaceColor(data.get(position).getInfo().getCharacter().getRoleclass()));
        holder.nameView.setText(data.get(position).getInfo().getCharacter().getName());
        holder.realmView.setText(data.get(position).getInfo().getCharacter().getRealm());
        // The long timestamp is turned into text before formatting, e.g. 1500 becomes "1500".
        holder.timeView.setText(DateUtil.formatRelativeTime("" + data.get(position).getInfo().getTimestamp()));
        richTextHelper.setHtmlWithGrayLinks(holder.contentView, data.get(position).getSummary(), new TextUtil.SpanClickListener() {
            @Override
            public void onSpanClick(View view, URLSpan span) {
                // Without a network connection a short toast is shown, and neither the tracking
                // event nor the popup fires.
                if (!NetworkUtil.isNetworkAvailable(getContext())){
                    Toast.makeText(getContext(),"数据获取失败，请检查网络状态后重试",Toast.LENGTH_SHORT).show();
                    return;
                }
                EventTracker.trackEvent("点击查看动态（装备/成就/光辉事迹）详情网页");
                // The popup is anchored on the tapped view, loads the span's URL, and uses the
                // activity given to setActivity.
                linkOpener.initPopupwindow(activity, view, span.getURL());
            }
        });

        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tapped row's character is converted to a contact, and the user-info screen
                // is opened with both flags false.
                UserInfoNavigator.getInstance(getActivity()).openUserInfo(new DungeonSlotBinder().toContact(data.get(position).getInfo().getCharacter()), false, false);
            }
        });

        return convertView;
    }

    public DynamicNotificationActivity getActivity() {
        return activity;
    }

    /**
     * Supplies the activity used by link popups and avatar taps; before this call getActivity
     * returns null.
     */
    public void setActivity(DynamicNotificationActivity activity) {
        this.activity = activity;
    }

    class ViewHolder {
        ImageView avatar;
        TextView nameView;
        TextView realmView;
        TextView timeView;
        TextView contentView;
    }
}
