/*
 * Binds a list of Activities into rows that show an image, a name, the first friend's name in its
 * class colour, a fixed note, a creation time and a pre-apply button. Tapping the button on a row
 * whose score is 0 records the row position in mIndex and opens the SelectDialogUtils dialog with
 * the activity id and mHandler. mHandler reports the dialog's result: code 3 marks the row at
 * mIndex as applied and refreshes the list, while codes 2 and 8 only show a message. The button's
 * label, colour and background are redrawn from the score on every bind.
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

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.dataResource.datahelper.DataHelper;
import com.netease.meetingstoneapp.task.bean.Activities;
import com.netease.meetingstoneapp.dungeons.bean.RecordCharacter;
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
public class MeetingStoneApplyAdapter extends NeBaseAdapter<Activities> {
    private DataHelper mDataHelper;
    private DisplayImageOptions options;
    private Context mContext;
    private List<Activities> mList;
    /**
     * Holds the position of the row whose dialog was opened last. mHandler uses it on success, so
     * only one pending request is tracked.
     */
    private int mIndex;

    public MeetingStoneApplyAdapter(List<Activities> arrayList, Context context) {
        super(arrayList, context);
        this.mContext = context;
        // With a null list, mList stays null, and createView reads rows from mList, so a non-null
        // list is required.
        if (arrayList != null) {
            this.mList = arrayList;
        }
        mDataHelper = new DataHelper();
        // One placeholder drawable covers loading, failure and an empty URI. Images are cached in
        // memory and on disk.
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
        // Rows are recycled through the Holder stored in the tag, so every field is set on every
        // bind. This includes the empty-string branches, which clear values left by an earlier
        // row.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.meetingstone_offered_list_item, parent, false);
            holder = new Holder();
            holder.im_icon = (ImageView) convertView.findViewById(R.id.offered_list_item_icon);
            holder.tv_name = (MeetingStoneTextView) convertView.findViewById(R.id.offered_name);
            holder.tv_level = (MeetingStoneTextView) convertView.findViewById(R.id.offered_level);
            holder.tv_role_title = (MeetingStoneTextView) convertView.findViewById(R.id.role_title);
            holder.tv_role_name = (MeetingStoneTextView) convertView.findViewById(R.id.role_name);
            holder.tv_offered_leader_level = (MeetingStoneTextView) convertView.findViewById(R.id.offered_leader);
            holder.tv_offered_time = (MeetingStoneTextView) convertView.findViewById(R.id.offered_time);
            holder.bt_pre_apply = (MeetingStoneButton) convertView.findViewById(R.id.pre_apply);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final Activities activities = mList.get(position);
        if (!TextUtil.isEmpty(activities.getUrl())) {
            ImageLoader.getInstance().displayImage(activities.getUrl(), holder.im_icon, options);
        } else {
            // A null URI makes the loader show the empty-URI placeholder in place of any image
            // left in the recycled view.
            ImageLoader.getInstance().displayImage(null, holder.im_icon, options);
        }
        if (!TextUtil.isEmpty(activities.getName())) {
            holder.tv_name.setText(activities.getName());
        } else {
            holder.tv_name.setText("");
        }
        holder.tv_role_title.setText("好友：");
        // Only the first friend is shown. The list must not be null. When it is empty, the role
        // name is cleared.
        List<RecordCharacter> characterList = activities.getCharacterList();
        RecordCharacter character=null;
        if (characterList.size() > 0) {
            character = characterList.get(0);
        }
        if (character != null) {
            holder.tv_role_name.setText(character.getName());
            holder.tv_role_name.setTextColor(new DataHelper().getRaceColor(character.getRoleClass()));
        } else {
            holder.tv_role_name.setText("");
        }
        holder.tv_offered_leader_level.setText("申请了集合石活动");
        // A new listener is set on each bind so that it captures this row's position and
        // Activities.
        holder.bt_pre_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackEvent("点击预申请button");
                if (activities.getScore() == 0) {
                    mIndex = position;
                    // mContext must be an Activity here, or the cast throws.
                    SelectDialogUtils.getInstance(mContext).show((Activity) mContext, activities.getId(), mHandler);
                } else {
                    ToastUtil.showText(mContext, "已申请");
                }
            }
        });
        // Score 0 means not yet applied and gives the yellow pre-apply button. Any other score
        // shows the grey applied state.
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
     * Caches the row's child views so that findViewById runs only when a row is first inflated.
     */
    class Holder {
        ImageView im_icon;
        MeetingStoneTextView tv_name;
        MeetingStoneTextView tv_level;
        MeetingStoneTextView tv_role_title;
        MeetingStoneTextView tv_role_name;
        MeetingStoneTextView tv_offered_leader_level;
        MeetingStoneTextView tv_offered_time;
        MeetingStoneButton bt_pre_apply;
    }

    /**
     * Created along with the adapter, so it runs on the thread that builds the adapter. The dialog
     * reports its result through msg.what.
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
                    // Setting score 1 makes the next bind show the applied button, and further
                    // taps then only show a toast.
                    mList.get(mIndex).setScore(1);
                    notifyDataSetChanged();
                    break;

            }
        }
    };
}
