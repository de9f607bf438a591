/*
 * Binds Activities items into recycled meetingstone_offered_list_item rows, showing only the icon,
 * name, item level, creation time and an apply button; the role section is hidden on every bind.
 * An apply click on a score-0 item stores its position and opens a role-selection dialog. When the
 * handler gets case 3, it sets that item's score to 1 and redraws.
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

public class OfferedSimpleAdapter extends NeBaseAdapter<Activities> {

    /**
     * createView and the handler both read items from this reference by index.
     */
    private List<Activities> activities;
    private Context context;
    /**
     * Set by the last apply click on a score-0 item and read when the handler gets case 3.
     */
    private int selectedPosition;

    /**
     * The empty-URI placeholder set here is what a null URL below displays.
     */
    private DisplayImageOptions imageOptions;

    public OfferedSimpleAdapter(List<Activities> activities, Context context) {
        super(activities, context);
        this.context = context;
        this.activities = activities;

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

        OfferedSimpleHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.meetingstone_offered_list_item, viewGroup, false);
            holder = new OfferedSimpleHolder();
            holder.icon = convertView.findViewById(R.id.offered_list_item_icon);
            holder.name = convertView.findViewById(R.id.offered_name);
            holder.level = convertView.findViewById(R.id.offered_level);
            holder.roleLayout = convertView.findViewById(R.id.role_layout);
            holder.leaderLevel = convertView.findViewById(R.id.leader_level);
            holder.leader = convertView.findViewById(R.id.offered_leader);
            holder.time = convertView.findViewById(R.id.offered_time);
            holder.applyButton = convertView.findViewById(R.id.pre_apply);
            holder.leaderLayout = convertView.findViewById(R.id.offered_leader_lay);
            convertView.setTag(holder);
        } else {
            holder = (OfferedSimpleHolder) convertView.getTag();
        }
        // A position at or beyond the list size skips all binding and returns the row as inflated
        // or recycled.
        if (position < activities.size()) {
            final Activities activity = activities.get(position);

            if (!TextUtil.isBlank(activity.getUrl())) {
                ImageLoader.getInstance().displayImage(activity.getUrl(), holder.icon,
                        imageOptions);
            } else {
                // Passing null makes the image loader show the empty-URI placeholder, which
                // replaces any icon left on a recycled view.
                ImageLoader.getInstance().displayImage(null, holder.icon, imageOptions);
            }
            // Cleared rather than skipped, so a recycled row does not keep the previous item's
            // name.
            if (!TextUtil.isBlank(activity.getName())) {
                holder.name.setText(activity.getName());
            } else {
                holder.name.setText("");
            }
            // Hidden on every bind, whatever the item holds.
            holder.roleLayout.setVisibility(View.GONE);
            // An item level of 0 hides the level block; otherwise the number is shown.
            if (activity.getItemLevel() == 0) {
                holder.leaderLayout.setVisibility(View.GONE);
            } else {
                holder.leaderLayout.setVisibility(View.VISIBLE);
                holder.leaderLevel.setText(String.valueOf(activity.getItemLevel()));
            }
            // A new listener is set on every bind so it captures this row's item and position.
            // Only score 0 opens the dialog; other scores show a toast.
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

            // Score 0 gets the pre_apply_btn background with #f8b700 text, and any other score
            // gets btn_applied with #979797.
            if (activity.getScore() == 0) {
                holder.applyButton.setText("\u9884\u7533\u8bf7");
                holder.applyButton.setTextColor(Color.parseColor("#f8b700"));
                holder.applyButton.setBackgroundResource(R.drawable.pre_apply_btn);
            } else {
                holder.applyButton.setText("\u5df2\u7533\u8bf7");
                holder.applyButton.setTextColor(Color.parseColor("#979797"));
                holder.applyButton.setBackgroundResource(R.drawable.btn_applied);
            }

            // The creation time goes to the formatter without a blank check.
            holder.time.setText(DateUtil.formatRelativeTime(activity.getCreateTime()));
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
                    // then gives its button the btn_applied style.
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
    class OfferedSimpleHolder {
        ImageView icon;
        MeetingStoneTextView name;
        MeetingStoneTextView level;
        LinearLayout roleLayout;
        MeetingStoneTextView leaderLevel;
        MeetingStoneTextView leader;
        MeetingStoneTextView time;
        MeetingStoneButton applyButton;
        LinearLayout leaderLayout;
    }
}
