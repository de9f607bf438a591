/*
 * Binds a list of Activities items into newly inflated rows that show the activity icon, name,
 * leader details, summary, relative creation time and an apply button. The two constructor flags
 * choose which optional sections appear. Clicking the button on an item whose score is 0 stores
 * that row in selectedPosition and opens a role-selection dialog, which reports back through the
 * handler. A case-3 message sets that item's score to 1 and redraws the list. The leader avatar
 * comes from a named NeCache keyed by player id plus realm; on a cache miss a profile request is
 * sent, and the returned thumbnail is cached and then displayed.
 */
package com.netease.meetingstoneapp.task.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.netease.meetingstoneapp.CurrentSession;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.helper.CryptoUtil;
import com.netease.meetingstoneapp.helper.ToastHelper;
import com.netease.meetingstoneapp.contacts.bean.Contact;
import com.netease.meetingstoneapp.contacts.bean.NeCache;
import com.netease.meetingstoneapp.dataResource.role.DataResourceManager;
import com.netease.meetingstoneapp.guild.bean.Configs;
import com.netease.meetingstoneapp.helper.RoleSelectDialog;
import com.netease.meetingstoneapp.http.NeCallback;
import com.netease.meetingstoneapp.http.NeHttp;
import com.netease.meetingstoneapp.http.Response;
import com.netease.meetingstoneapp.task.bean.Activities;
import com.netease.meetingstoneapp.userinfo.helper.UserInfoNavigator;
import com.netease.meetingstoneapp.widgets.MeetingStoneButton;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;
import com.netease.ssapp.resource.ServerUrls;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.sh.utils.commom.misc.EventTracker;
import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.commom.misc.ToastUtil;
import ne.sh.utils.commom.misc.DateUtil;
import ne.sh.utils.commom.misc.ScreenUtil;
import ne.sh.utils.view.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreActivitiesAdapter extends NeBaseAdapter<Activities> {

    /**
     * createView and the handler both read items from this reference by index, and it is also
     * handed to the base adapter constructor.
     */
    private List<Activities> activities;
    private Context context;
    /**
     * Maps a role class to the text colour used for leader and character names.
     */
    private DataResourceManager roleColors;
    private boolean showCharacters;
    private boolean compact;
    /**
     * Written by an apply click just before the dialog opens, and read when the handler gets case
     * 3, so it holds the row of the most recent click on a score-0 item.
     */
    private int selectedPosition;

    /**
     * Thumbnail URLs keyed by the leader's player id joined with the realm; a blank entry counts
     * as a miss and triggers a new profile request.
     */
    private NeCache avatarCache;

    /**
     * 开放活动的列表信息展示
     * param activities    活动列表数据
     * param context       上下文
     * param showCharacters     是否显示角色名称
     * param compact     是否显示关注好友
     */
    public MoreActivitiesAdapter(List<Activities> activities, Context context, boolean showCharacters, boolean compact) {
        super(activities, context);
        this.activities = activities;
        this.context = context;
        this.showCharacters = showCharacters;
        this.compact = compact;
        roleColors = new DataResourceManager();
        avatarCache = NeCache.get(context, "offered");

        // Item icons are cached in memory and on disk, and one map placeholder is used for
        // loading, failure and an empty URL, so a row shows the placeholder instead of nothing.
        mainImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .showImageOnFail(R.drawable.bg_general_item_map_default)
                .showImageOnLoading(R.drawable.bg_general_item_map_default)
                .showImageForEmptyUri(R.drawable.bg_general_item_map_default)
                .build();

        // Leader avatars use the same caching with the round avatar placeholder.
        avatarImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .showImageOnFail(R.drawable.bg_general_avatar_default_round)
                .showImageOnLoading(R.drawable.bg_general_avatar_default_round)
                .showImageForEmptyUri(R.drawable.bg_general_avatar_default_round)
                .build();

    }

    private DisplayImageOptions mainImageOptions;
    private DisplayImageOptions avatarImageOptions;

    private final int listLimit = 17;

    /**
     * Each call inflates a new row, so nothing from an earlier row carries over, and the branches
     * below only need to change the layout defaults. The click cast below requires the adapter's
     * context to be an Activity.
     */
    @Override
    public View createView(int position, View convertView, ViewGroup viewGroup, LayoutInflater inflater) {

        final MoreActivitiesHolder holder;

        //始终重新创建视图，不复用 convertView
        if (true) {
            convertView = inflater.inflate(R.layout.more_activities_layout, viewGroup, false);
            holder = new MoreActivitiesHolder();
            holder.moreContainer = convertView.findViewById(R.id.offered_list_item_more);//整个列表项
            holder.itemContainer = convertView.findViewById(R.id.offered_list_item);
            holder.applyButton = convertView.findViewById(R.id.pre_apply);//预申请按钮
            holder.icon = convertView.findViewById(R.id.offered_list_item_icon);//列表项中的小图标
            holder.name = convertView.findViewById(R.id.offered_name);//活动名称
            holder.leaderLevel = convertView.findViewById(R.id.leader_level);//领队等级信息
            holder.itemLevel = convertView.findViewById(R.id.offered_leader_level);//等级信息
            holder.time = convertView.findViewById(R.id.offered_time);//活动创建时间
            holder.leaderIcon = convertView.findViewById(R.id.offered_leader_icon);//领队小图标
            holder.characterName = convertView.findViewById(R.id.character_name);//角色名称
            holder.characterLocation = convertView.findViewById(R.id.character_location);//角色位置
            holder.contentDesc = convertView.findViewById(R.id.content_desc);//活动说明
            holder.leaderName = convertView.findViewById(R.id.offered_leader_name);//第一个角色的名称
            holder.leaderNameLayout = convertView.findViewById(R.id.offered_leader_name_lay);//角色名称布局
            holder.locationIcon = convertView.findViewById(R.id.character_location_icon);
            holder.focusFriends = convertView.findViewById(R.id.foucs_friends);//关注的好友
            holder.leaderLevelLayout = convertView.findViewById(R.id.offered_leader_level_lay);
            holder.leaderLevelContainer = convertView.findViewById(R.id.leader_level_lay);//是否有等级信息
            convertView.setTag(holder);

        } else {

            holder = (MoreActivitiesHolder) convertView.getTag();
        }

        final Activities activity = activities.get(position);

        holder.name.setText(activity.getName());
        // Widths up to 720 get 13sp and wider screens get 15sp, so 720 gives 13sp and 1080 gives
        // 15sp. The size is converted to pixels and applied in pixel units so it is not scaled a
        // second time.
        if (Configs.SCREEN_WIDTH <= 720) {
            holder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.spToPx(13.0F));
        } else {
            holder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.spToPx(15.0F));
        }

        ImageLoader.getInstance().displayImage(activity.getUrl(), holder.icon, mainImageOptions);

        // A leader item level of 0 hides the whole container instead of showing the number 0.
        if (activity.getLeaderItemLevel() == 0) {
            holder.leaderLevelContainer.setVisibility(View.GONE);
        } else {
            holder.leaderLevelContainer.setVisibility(View.VISIBLE);
            holder.leaderLevel.setText(String.valueOf(activity.getLeaderItemLevel()));
        }

        // getLeader() is dereferenced here and below without a null check, so every item in this
        // list must carry a leader.
        holder.leaderIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoNavigator.getInstance(context).openUserInfo(activity.getLeader(), false, false);
            }
        });

        //领队昵称
        holder.characterName.setText(activity.getLeader().getName());
        holder.characterName.setTextColor(roleColors.getRaceColor(activity.getLeader().getRoleClass()));
        // A blank location hides both the icon and the text, so no icon is left standing without a
        // location next to it.
        if (TextUtil.isBlank(activity.getLeader().getLocation())) {
            holder.characterLocation.setVisibility(View.GONE);
            holder.locationIcon.setVisibility(View.GONE);
        } else {
            holder.locationIcon.setVisibility(View.VISIBLE);
            holder.characterLocation.setVisibility(View.VISIBLE);
            holder.characterLocation.setText(activity.getLeader().getLocation());
        }

        // Plain string concatenation, so a null summary appears as the text "null" after the fixed
        // prefix.
        holder.contentDesc.setText("\u6d3b\u52a8\u8bf4\u660e\uff1a" + activity.getSummary());

        // Only score 0 opens the dialog; any other score shows a toast instead. selectedPosition
        // is set before show so the handler can find this item when the dialog reports back.
        holder.applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackEvent("\u70b9\u51fb\u9884\u7533\u8bf7button");
                if (activity.getScore() == 0) {
                    selectedPosition = position;
                    // The handler passed here receives the dialog's result messages.
                    RoleSelectDialog.getInstance(context).show(
                            (Activity) context, activity.getId(), handler);
                } else {
                    ToastUtil.showToast(context, "\u5df2\u7533\u8bf7");
                }
            }
        });

        // Matches the click branch above. Score 0 gets the pre_apply_btn background with #f8b700
        // text, and any other score gets btn_applied with #979797. After case 3 sets the score to
        // 1, the redraw switches the row to the second style.
        if (activity.getScore() == 0) {
            holder.applyButton.setText("\u9884\u7533\u8bf7");
            holder.applyButton.setTextColor(Color.parseColor("#f8b700"));
            holder.applyButton.setBackgroundResource(R.drawable.pre_apply_btn);
        } else {
            holder.applyButton.setText("\u5df2\u7533\u8bf7");
            holder.applyButton.setTextColor(Color.parseColor("#979797"));
            holder.applyButton.setBackgroundResource(R.drawable.btn_applied);
        }

        // May return before the avatar appears, because a cache miss loads it asynchronously.
        bindLeaderAvatar(holder, activity.getLeader());

        // With showCharacters set, the line shows the first character's name in its role-class
        // colour. A null or empty character list leaves the layout's default text.
        if (showCharacters) {
            holder.leaderNameLayout.setVisibility(View.VISIBLE);
            List<com.netease.meetingstoneapp.dungeons.bean.RecordCharacter> charList = activity.getCharacterList();
            if (charList != null && charList.size() > 0) {
                holder.leaderName.setText(charList.get(0).getName());
                holder.leaderName.setTextColor(roleColors.getRaceColor(charList.get(0).getRoleClass()));
            }
        } else
            holder.leaderNameLayout.setVisibility(View.GONE);

        holder.time.setText(DateUtil.formatRelativeTime(activity.getCreateTime()));

        // compact replaces the item level block with the focusFriends view. Otherwise the block is
        // shown only when the item level is non-zero.
        if (compact) {
            holder.leaderLevelLayout.setVisibility(View.GONE);
            holder.focusFriends.setVisibility(View.VISIBLE);
        } else {
            holder.leaderLevelLayout.setVisibility(View.VISIBLE);
            holder.focusFriends.setVisibility(View.GONE);
            // Overrides the VISIBLE set just above when the item level is 0.
            if (activity.getItemLevel() == 0) {
                holder.leaderLevelLayout.setVisibility(View.GONE);
            } else {
                holder.leaderLevelLayout.setVisibility(View.VISIBLE);
                holder.itemLevel.setText(String.valueOf(activity.getItemLevel()));
            }
        }

        return convertView;
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the adapter. Case 2 shows a fixed message, case 3 also marks the selected item, case 8 only
     * shows msg.obj, and any other code is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    ToastHelper.getInstance(context).show("\u6570\u636e\u83b7\u53d6\u5931\u8d25\uff0c\u8bf7\u7a0d\u5019\u91cd\u8bd5");
                    break;
                case 3:
                    ToastHelper.getInstance(context).show(String.valueOf(msg.obj));
                    // The item is looked up by index when the message arrives, using the position
                    // stored by the last apply click. notifyDataSetChanged then rebinds the rows
                    // so the button takes the score-1 style.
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
     * On a cache hit the stored URL is displayed at once. On a miss a profile request is built
     * with the current timestamp, the session's currentcid ("0" when blank), realm, name and
     * player id, and the query from CryptoUtil.buildSignedQuery(false) is appended. The response
     * is written into the holder captured here.
     */
    private void bindLeaderAvatar(final MoreActivitiesHolder holder, final Contact leader) {
        String thumbnailUrl = avatarCache.getAsString(leader.getPlayerId() + leader.getRealm());
        if (TextUtil.isBlank(thumbnailUrl)) {
            String url = ServerUrls.nosBaseUrl + "/api/character/profile" + "?timestamp=" + DateUtil.getNowMillis() +
                    "&nonce=kAmdeqDlkjQsikdfiQF&currentcid=" + (TextUtil.isBlank(CurrentSession.userInfo.getCurrentCid()) ? "0" : CurrentSession.userInfo.getCurrentCid()) +
                    "&realm=" + leader.getRealm() +
                    "&name=" + leader.getName() +
                    "&player_id=" + leader.getPlayerId() +
                    CryptoUtil.buildSignedQuery(false);
            NeHttp.getInstance().getRequest(url, new NeCallback() {
                @Override
                public void onResponse(Response response) {
                    // Only status 200 is handled; for any other status nothing is cached and the
                    // icon keeps its layout default.
                    if (response.getCode() == 200) {
                        try {
                            JSONObject result = new JSONObject(response.getReslut());
                            JSONObject c = result.getJSONObject("character");
                            // optString returns an empty string when "thumbnail" is missing. That
                            // blank value is cached, and because blank counts as a miss, the next
                            // bind of this leader sends the request again.
                            avatarCache.put(leader.getPlayerId() + leader.getRealm(), c.optString("thumbnail"));
                            // The holder belongs to the row inflated for this bind, because
                            // createView does not reuse views.
                            ImageLoader.getInstance().displayImage(c.optString("thumbnail"), holder.leaderIcon, avatarImageOptions);
                        } catch (JSONException e) {
                            // A malformed body only logs the stack trace; nothing is cached and
                            // the icon is left unchanged.
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            ImageLoader.getInstance().displayImage(thumbnailUrl, holder.leaderIcon, avatarImageOptions);
        }
    }


    /**
     * Holds the view references looked up once per inflation; it is stored as the row's tag.
     */
    class MoreActivitiesHolder {
        RelativeLayout moreContainer;//列表项每一项的父容器
        RelativeLayout itemContainer;
        MeetingStoneButton applyButton;//预申请按钮
        ImageView icon;//活动icon图标
        MeetingStoneTextView name;//活动名称
        MeetingStoneTextView leaderLevel;//领队等级信息
        MeetingStoneTextView itemLevel;//活动等级信息
        MeetingStoneTextView time;//活动创建时间
        CircleImageView leaderIcon;//领队小图标
        MeetingStoneTextView characterName;//角色名称
        MeetingStoneTextView characterLocation;//玩家位置
        MeetingStoneTextView contentDesc;//活动说明
        MeetingStoneTextView leaderName;//第一个角色的名称
        ImageView locationIcon;//角色位置图标
        LinearLayout leaderNameLayout;//角色名称布局
        MeetingStoneTextView focusFriends;//关注的好友
        LinearLayout leaderLevelLayout;//是否有等级信息
        LinearLayout leaderLevelContainer;
    }

}
