/*
 * Binds Activities entries to rows. Each row shows an icon, a name, the first listed friend's name
 * coloured by role class, a relative creation time and a pre-apply button whose look follows the
 * entry's score. A score of 0 means not yet applied: tapping the button then records the row
 * position and opens RoleSelectDialog with applyHandler, while any other score only shows a toast.
 * applyHandler handles the dialog's messages: 3 marks the recorded row as applied and redraws,
 * while 2 and 8 only show a toast. The context must be an Activity.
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

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.dataResource.role.DataResourceManager;
import com.netease.meetingstoneapp.helper.RoleSelectDialog;
import com.netease.meetingstoneapp.helper.ToastHelper;
import com.netease.meetingstoneapp.task.bean.Activities;
import com.netease.meetingstoneapp.widgets.MeetingStoneButton;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.sh.utils.commom.misc.DateUtil;
import ne.sh.utils.commom.misc.EventTracker;
import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.commom.misc.ToastUtil;

public class OfferedActivityAdapter extends NeBaseAdapter<Activities> {
    private Context context;
    private DisplayImageOptions imageOptions;
    private List<Activities> activities;
    /**
     * Position of the last row whose button opened the dialog. Message 3 marks that index, so the
     * list must keep its order between the click and the reply.
     */
    private int clickedPosition;

    public OfferedActivityAdapter(List<Activities> activities, Context context) {
        super(activities, context);
        this.context =context;
        this.activities = activities;
        // 活动图标显示选项，加载中、地址为空及失败时均显示默认图
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).showImageOnFail(R.drawable.bg_general_item_map_default)
                .showImageOnLoading(R.drawable.bg_general_item_map_default)
                .showImageForEmptyUri(R.drawable.bg_general_item_map_default).build();
    }

    @Override
    public View createView(int position, View view, ViewGroup parent, LayoutInflater mInflater) {
        OfferedViewHolder holder;
        if (view == null) {
            view = mInflater.inflate(R.layout.meetingstone_offered_list_item, parent, false);
            holder = new OfferedViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.offered_list_item_icon);
            holder.nameText = (MeetingStoneTextView) view.findViewById(R.id.offered_name);
            holder.levelText = (MeetingStoneTextView) view.findViewById(R.id.offered_level);
            holder.roleTitleText = (MeetingStoneTextView) view.findViewById(R.id.role_title);
            holder.roleNameText = (MeetingStoneTextView) view.findViewById(R.id.role_name);
            holder.leaderText = (MeetingStoneTextView) view.findViewById(R.id.offered_leader);
            holder.timeText = (MeetingStoneTextView) view.findViewById(R.id.offered_time);
            holder.applyButton=(MeetingStoneButton) view.findViewById(R.id.pre_apply);
            view.setTag(holder);

        } else {
            holder = (OfferedViewHolder) view.getTag();
        }
        final Activities activity = activities.get(position);
        // A blank url passes null so the empty-uri default image replaces any icon left on a
        // recycled row.
        if (!TextUtil.isBlank(activity.getUrl())) {
            ImageLoader.getInstance().displayImage(activity.getUrl(), holder.icon, imageOptions);
        } else {
            ImageLoader.getInstance().displayImage(null, holder.icon, imageOptions);
        }
        if (!TextUtil.isBlank(activity.getName())) {
            holder.nameText.setText(activity.getName());
        } else {
            // Cleared so a recycled row does not keep the previous name.
            holder.nameText.setText("");
        }
        holder.roleTitleText.setText("好友：");
        // 只显示第一个角色
        List<com.netease.meetingstoneapp.dungeons.bean.RecordCharacter> characterList =activity.getCharacterList();
        com.netease.meetingstoneapp.dungeons.bean.RecordCharacter character;
        // The list must not be null. An empty list clears the friend name.
        if(characterList.size()>0){
            character = characterList.get(0);
        }else{
            character=null;
        }

        if (character!=null) {
            holder.roleNameText.setText(character.getName());
            holder.roleNameText.setTextColor(new DataResourceManager().getRaceColor(character.getRoleClass()));
        } else {
            holder.roleNameText.setText("");
        }
        holder.leaderText.setText("申请了集合石活动");
        holder.applyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EventTracker.trackEvent("点击预申请button");
                // The score is read at click time from the entry captured for this row.
                if(activity.getScore()==0){
                    clickedPosition =position;
                    // The cast requires the context to be an Activity; the dialog reports back
                    // through applyHandler.
                    RoleSelectDialog.getInstance(context).show((Activity)context, activity.getId(),applyHandler);
                }else{
                    ToastUtil.showToast(context, "已申请");
                }

            }
        });
        // The button style is set on every bind so a recycled row matches the current entry's
        // score.
        if(activity.getScore()==0){
            holder.applyButton.setText("预申请");
            holder.applyButton.setTextColor(Color.parseColor("#f8b700"));
            holder.applyButton.setBackgroundResource(R.drawable.pre_apply_btn);
        }else{
            holder.applyButton.setText("已申请");
            holder.applyButton.setTextColor(Color.parseColor("#979797"));
            holder.applyButton.setBackgroundResource(R.drawable.btn_applied);
        }
        // getCreateTime is passed straight to DateUtil for relative text.
        holder.timeText.setText(DateUtil.formatRelativeTime(activity.getCreateTime()));
        return view;
    }



    class OfferedViewHolder {
        ImageView icon;
        MeetingStoneTextView nameText;
        MeetingStoneTextView levelText;
        MeetingStoneTextView roleNameText;
        MeetingStoneTextView roleTitleText;
        MeetingStoneTextView leaderText;
        MeetingStoneTextView timeText;
        MeetingStoneButton applyButton;
    }
    /**
     * Created when the adapter is constructed, so its messages are handled on the looper of that
     * thread.
     */
    Handler applyHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2: //申请失败
                    ToastHelper.getInstance(context).show("数据获取失败，请稍后重试");
                    break;
                case 3://申请成功
                    // msg.obj is shown as text; String.valueOf turns a null obj into the text
                    // null.
                    ToastHelper.getInstance(context).show(String.valueOf(msg.obj));
                    // Setting score 1 makes the next bind show the applied style, and further taps
                    // then only show a toast.
                    activities.get(clickedPosition).setScore(1);
                    notifyDataSetChanged();
                    break;
                case 8:
                    ToastHelper.getInstance(context).show(String.valueOf(msg.obj));
                    break;
            }
        }

    };



}
