/*
 * Binds recommended Activities into rows showing an image, a name, an item level when non-zero, a
 * creation time and a pre-apply button; the role area is always hidden. Tapping a row whose score
 * is 0 stores the position in mIndex and opens the SelectDialogUtils dialog with the activity id
 * and mHandler. mHandler shows the dialog's result. On code 3 it also sets that row's score to 1
 * and refreshes the list, so the button redraws as applied.
 */
package com.netease.meetingstoneapp.task.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.task.bean.Activities;
import com.netease.meetingstoneapp.utils.SelectDialogUtils;
import com.netease.meetingstoneapp.utils.ToastDialogUtils;
import com.netease.meetingstoneapp.widgets.MeetingStoneButton;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.sh.utils.commom.misc.EventTracker;
import ne.sh.utils.commom.util.TextUtil;
import ne.sh.utils.commom.util.ToastUtil;
import ne.sh.utils.commom.util.Util_GetSysTime;

/**
 * 可申请的活动
 *
 */
public class MeetingStoneRecommedAdapter extends NeBaseAdapter<Activities> {
    private DisplayImageOptions options;
    private Context mContext;
    private List<Activities> mList;
    /**
     * The row of the last opened dialog. The success branch of mHandler updates only this row.
     */
    private int mIndex;

    public MeetingStoneRecommedAdapter(List<Activities> arrayList, Context context) {
        super(arrayList, context);
        this.mContext = context;
        // A null list keeps mList null, and createView then reads from it, so a non-null list is
        // needed.
        if (arrayList != null) {
            this.mList = arrayList;
        }
        // One placeholder covers loading, failure and an empty URI. Images are cached in memory
        // and on disk.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnFail(R.drawable.bg_general_item_map_default) // 下载失败显示的图片
                .showImageOnLoading(R.drawable.bg_general_item_map_default) // 加载中显示的图片
                .showImageForEmptyUri(R.drawable.bg_general_item_map_default)
                .build();
    }

    @SuppressLint("ResourceAsColor")
    @SuppressWarnings("unused")
    @Override
    public View createView(final int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        Holder holder;
        // Recycled rows reuse the Holder from the tag, so each view is reset on every bind.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.meetingstone_offered_list_item, parent, false);
            holder = new Holder();
            holder.im_icon = (ImageView) convertView.findViewById(R.id.offered_list_item_icon);
            holder.tv_name = (MeetingStoneTextView) convertView.findViewById(R.id.offered_name);
            holder.tv_level = (MeetingStoneTextView) convertView.findViewById(R.id.offered_level);
            holder.tv_role_name = (LinearLayout) convertView.findViewById(R.id.role_layout);
            holder.tv_offered_leader_level = (MeetingStoneTextView) convertView.findViewById(R.id.leader_level);
            holder.tv_offered_leader = (MeetingStoneTextView) convertView.findViewById(R.id.offered_leader);
            holder.tv_offered_time = (MeetingStoneTextView) convertView.findViewById(R.id.offered_time);
            holder.bt_pre_apply = (MeetingStoneButton) convertView.findViewById(R.id.pre_apply);
            holder.offered_leader_lay = (LinearLayout) convertView.findViewById(R.id.offered_leader_lay);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final Activities activities = mList.get(position);
        if (!TextUtil.isEmpty(activities.getUrl())) {
            ImageLoader.getInstance().displayImage(activities.getUrl(), holder.im_icon, options);
        } else {
            // Cancelling first stops a load still running for the recycled view's earlier URL from
            // later replacing the placeholder set on the next line.
            ImageLoader.getInstance().cancelDisplayTask(holder.im_icon);
            holder.im_icon.setImageResource(R.drawable.bg_general_item_map_default);
        }
        if (!TextUtil.isEmpty(activities.getName())) {
            holder.tv_name.setText(activities.getName());
        } else {
            holder.tv_name.setText("");
        }
        // The role layout is hidden on every bind, so recommended rows never show a role.
        holder.tv_role_name.setVisibility(View.GONE);
        // Item level 0 hides the level layout. Any other value shows its number, for example 870
        // as "870".
        if (activities.getItemLevel() == 0) {
            holder.offered_leader_lay.setVisibility(View.GONE);
        } else {
            holder.offered_leader_lay.setVisibility(View.VISIBLE);
            holder.tv_offered_leader_level.setText(String.valueOf(activities.getItemLevel()));
        }
        // Set on every bind so that the listener uses this row's position and Activities.
        holder.bt_pre_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackEvent("点击预申请button");
                if (activities.getScore() == 0) {
                    mIndex = position;
                    // The cast needs mContext to be an Activity.
                    SelectDialogUtils.getInstance(mContext).show((Activity) mContext, activities.getId(), mHandler);
                } else {
                    ToastUtil.showText(mContext, "已申请");
                }
            }
        });
        // Score 0 means not yet applied and gives the yellow pre-apply button. Otherwise the
        // button shows the grey applied look.
        if (activities.getScore() == 0) {
            holder.bt_pre_apply.setText("预申请");
            holder.bt_pre_apply.setTextColor(Color.parseColor("#f8b700"));
            holder.bt_pre_apply.setBackgroundResource(R.drawable.pre_apply_btn);
        } else {
            holder.bt_pre_apply.setText("已申请");
            holder.bt_pre_apply.setTextColor(Color.parseColor("#979797"));
            holder.bt_pre_apply.setBackgroundResource(R.drawable.btn_applied);
        }
        holder.tv_offered_time.setText(Util_GetSysTime.getTime(activities.getCreateTime()));
        return convertView;
    }

    /**
     * Caches the row's child views so that findViewById runs only on inflation.
     */
    class Holder {
        ImageView im_icon;
        MeetingStoneTextView tv_name;
        MeetingStoneTextView tv_level;
        LinearLayout tv_role_name;
        MeetingStoneTextView tv_offered_leader_level;
        MeetingStoneTextView tv_offered_leader;
        MeetingStoneTextView tv_offered_time;
        MeetingStoneButton bt_pre_apply;
        LinearLayout offered_leader_lay;
    }

    /**
     * Created along with the adapter, so it handles messages on that thread. Codes 2 and 8 only
     * show a message.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    ToastDialogUtils.getInstance(mContext).show("数据获取失败，请稍后重试");
                    break;
                case 8:
                    ToastDialogUtils.getInstance(mContext).show("" + msg.obj);
                    break;
                case 3:
                    ToastDialogUtils.getInstance(mContext).show("" + msg.obj);
                    // Score 1 makes the rebind draw the applied button, and later taps only show a
                    // toast.
                    mList.get(mIndex).setScore(1);
                    notifyDataSetChanged();
                    break;

            }
        }
    };
}
