/*
 * Binds Activities items into recycled meetingstone_offered_list_item rows that show the icon,
 * name, leader name, item level, creation time and an apply button. Rows are reused through the
 * view tag, so every field is set on each bind, with blanks reset explicitly, and no data from the
 * previous item stays on the row. An apply click on a score-0 item stores its position and opens a
 * role-selection dialog. When the handler gets case 3, it sets that item's score to 1 and redraws
 * the list.
 */
package com.netease.meetingstoneapp.task.adapter;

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
import com.netease.meetingstoneapp.helper.ToastHelper;
import com.netease.meetingstoneapp.dataResource.role.DataResourceManager;
import com.netease.meetingstoneapp.helper.RoleSelectDialog;
import com.netease.meetingstoneapp.task.bean.Activities;
import com.netease.meetingstoneapp.widgets.MeetingStoneButton;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.sh.utils.commom.misc.EventTracker;
import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.commom.misc.ToastUtil;
import ne.sh.utils.commom.misc.DateUtil;

/**
 * 活动基本信息展示，可预申请活动
 */
public class OfferedListAdapter extends NeBaseAdapter<Activities> {

    /**
     * createView and the handler both read items from this reference by index.
     */
    private List<Activities> activities;
    private Context context;
    private DataResourceManager roleColors;
    /**
     * Position of the last apply click on a score-0 item; it is read when the handler gets case 3.
     */
    private int selectedPosition;
    /**
     * One map placeholder covers loading, failure and an empty URL, and loaded icons are cached in
     * memory and on disk.
     */
    private DisplayImageOptions imageOptions;

    public OfferedListAdapter(List<Activities> activities, Context context) {
        super(activities, context);
        this.context = context;
        this.activities = activities;
        roleColors = new DataResourceManager();
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .showImageOnFail(R.drawable.bg_general_item_map_default)
                .showImageOnLoading(R.drawable.bg_general_item_map_default)
                .showImageForEmptyUri(R.drawable.bg_general_item_map_default)
                .build();
    }

    /**
     * Inflates only when there is no view to recycle; otherwise it reuses the holder from the tag.
     * The click cast requires the context to be an Activity.
     */
    @Override
    public View createView(int position, View convertView, ViewGroup viewGroup, LayoutInflater inflater) {

        OfferedListHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.meetingstone_offered_list_item, viewGroup, false);
            holder = new OfferedListHolder();
            holder.icon = convertView.findViewById(R.id.offered_list_item_icon);//活动小图标
            holder.name = convertView.findViewById(R.id.offered_name);//活动名称
            holder.level = convertView.findViewById(R.id.offered_level);//等级要求
            holder.roleName = convertView.findViewById(R.id.role_name);//领队名称
            holder.leaderLevel = convertView.findViewById(R.id.leader_level);//活动等级
            holder.time = convertView.findViewById(R.id.offered_time);//活动创建时间
            holder.applyButton = convertView.findViewById(R.id.pre_apply);//预申请按钮
            holder.leaderLayout = convertView.findViewById(R.id.offered_leader_lay);//等级信息
            convertView.setTag(holder);
        } else {
            holder = (OfferedListHolder) convertView.getTag();
        }

        final Activities activity = activities.get(position);

        // For a blank URL, any pending load on this recycled ImageView is cancelled before the
        // default is set. Without this, a late load of the previous row's icon could overwrite it.
        if (!TextUtil.isBlank(activity.getUrl())) {
            ImageLoader.getInstance().displayImage(activity.getUrl(), holder.icon, imageOptions);
        } else {
            ImageLoader.getInstance().cancelDisplayTask(holder.icon);
            holder.icon.setImageResource(R.drawable.bg_general_item_map_default);
        }
        // Cleared rather than skipped, so a recycled row does not keep the previous item's name.
        if (!TextUtil.isBlank(activity.getName())) {
            holder.name.setText(activity.getName());
        } else {
            holder.name.setText("");
        }
        // A null leader clears the name; the role-class colour is applied only when a leader
        // exists.
        if (activity.getLeader() != null) {
            holder.roleName.setText(activity.getLeader().getName());
            holder.roleName.setTextColor(roleColors.getRaceColor(activity.getLeader().getRoleClass()));
        } else {
            holder.roleName.setText("");
        }
        // An item level of 0 hides the level block; otherwise the number is shown.
        if (activity.getItemLevel() == 0) {
            holder.leaderLayout.setVisibility(View.GONE);
        } else {
            holder.leaderLayout.setVisibility(View.VISIBLE);
            holder.leaderLevel.setText(String.valueOf(activity.getItemLevel()));
        }
        // A new listener is set on every bind so it captures this row's item and position, not
        // those of the row the view was recycled from.
        holder.applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackEvent("\u70b9\u51fb\u9884\u7533\u8bf7button");
                if (activity.getScore() == 0) {
                    selectedPosition = position;
                    RoleSelectDialog.getInstance(context).show(
                            (Activity) context, activity.getId(), handler);
                } else {
                    ToastUtil.showToast(context, "\u5df2\u7533\u8bf7");
                }
            }
        });

        // Same rule as the click branch: score 0 gets the pre_apply_btn style, and any other score
        // gets the btn_applied style.
        if (activity.getScore() == 0) {
            holder.applyButton.setText("\u9884\u7533\u8bf7");
            holder.applyButton.setTextColor(Color.parseColor("#f8b700"));
            holder.applyButton.setBackgroundResource(R.drawable.pre_apply_btn);
        } else {
            holder.applyButton.setText("\u5df2\u7533\u8bf7");
            holder.applyButton.setTextColor(Color.parseColor("#979797"));
            holder.applyButton.setBackgroundResource(R.drawable.btn_applied);
        }

        // A blank creation time gives empty text instead of being passed to the formatter.
        if (!TextUtil.isBlank(activity.getCreateTime())) {
            holder.time.setText(DateUtil.formatRelativeTime(activity.getCreateTime()));
        } else {
            holder.time.setText("");
        }

        return convertView;
    }

    /**
     * Bound to the looper of the creating thread. Case 2 shows a fixed message, case 3 shows
     * msg.obj and marks the selected item, case 8 only shows msg.obj, and other codes are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    ToastHelper.getInstance(context).show("\u6570\u636e\u83b7\u53d6\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                    break;
                case 3:
                    ToastHelper.getInstance(context).show(String.valueOf(msg.obj));
                    // Looks up the item at the stored index when the message arrives; the redraw
                    // that follows switches its button to the btn_applied style.
                    activities.get(selectedPosition).setScore(1);
                    notifyDataSetChanged();
                    break;
                case 8:
                    ToastHelper.getInstance(context).show(String.valueOf(msg.obj));
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * View references looked up once per inflation and kept in the row's tag for reuse.
     */
    class OfferedListHolder {
        ImageView icon;
        MeetingStoneTextView name;
        MeetingStoneTextView level;
        MeetingStoneTextView roleName;
        MeetingStoneTextView leaderLevel;
        MeetingStoneTextView time;
        MeetingStoneButton applyButton;
        LinearLayout leaderLayout;
    }
}
