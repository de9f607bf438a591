/*
 * Binds each Facade in a list to a recycled row showing an avatar, online state, a name coloured
 * by role class, item level, a stick toggle, up to three summary texts, a faction background and a
 * stack of feed lines. createView inflates a row once and caches its child views in a ViewHolder
 * tag, then rebinds the row's fields on each call. Tapping the stick icon shows a loading dialog
 * and asks StickManager to stick or unstick the entry. The callback updates the Facade's status on
 * code 200 and posts message 3 to the handler, which refreshes the list. Feed descriptions get
 * clickable links that open a popup for the tapped URL when the network is up.
 */
package com.netease.meetingstoneapp.task.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.netease.meetingstoneapp.dynamicWall.ViewHelper;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.common.acivity.MainActivity;
import com.netease.meetingstoneapp.dataResource.role.DataResourceManager;
import com.netease.meetingstoneapp.task.stick.StickCallback;
import com.netease.meetingstoneapp.task.stick.StickManager;
import com.netease.meetingstoneapp.task.bean.Facade;
import com.netease.meetingstoneapp.task.bean.Feeds;
import com.netease.meetingstoneapp.task.bean.Summaries;
import com.netease.meetingstoneapp.helper.LoadingDialog;
import com.netease.meetingstoneapp.userinfo.helper.UserInfoNavigator;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;

import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.commom.misc.ScreenUtil;

import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.sh.utils.nim.util.DateUtil;
import ne.sh.utils.nim.util.NetworkUtil;
import ne.sh.utils.view.CircleImageView;

public class FacadeAdapter extends NeBaseAdapter<Facade> {

    /**
     * Reference given to the constructor; createView reads rows from it by index, so changes to it
     * show after notifyDataSetChanged.
     */
    private List<Facade> facades;
    private DataResourceManager classHelper;
    /**
     * Used to build feed views and open user info; the stick and link click handlers cast it to
     * MainActivity, so it must be one for those clicks to work.
     */
    private Context context;
    /**
     * Caches avatars in memory and on disk, and shows the same default round avatar while loading,
     * on failure and for an empty URI.
     */
    private DisplayImageOptions imageOptions;
    private TextUtil textLinkifier;
    private LoadingDialog loadingDialog;
    private ViewHelper linkHandler;

    /**
     * Message code 3 is the only one handled and calls notifyDataSetChanged; stick callbacks send
     * it so the icon redraws from the updated status. The no-argument Handler binds to the Looper
     * of the thread that builds the adapter, so the refresh runs there even if a callback arrives
     * on another thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Helpers are built once per adapter, so every row shares the same loading dialog, image
     * options, link helper and popup helper.
     */
    public FacadeAdapter(List<Facade> facades, Context context) {
        super(facades, context);
        this.facades = facades;
        this.context = context;

        loadingDialog = new LoadingDialog();

        classHelper = new DataResourceManager();
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnFail(R.drawable.bg_general_avatar_default_round)
                .showImageOnLoading(R.drawable.bg_general_avatar_default_round)
                .showImageForEmptyUri(R.drawable.bg_general_avatar_default_round)
                .build();
        textLinkifier = new TextUtil();
        linkHandler = new ViewHelper();
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        View view;
        ViewHolder holder;
        // A null convertView means there is no row to recycle: inflate the layout and store the
        // looked-up children in a ViewHolder tag so later calls skip findViewById.
        if (convertView == null) {
            view = inflater.inflate(R.layout.meetingstone_fragment_list_content, parent, false);
            holder = new ViewHolder();
            holder.avatar = (CircleImageView) view.findViewById(R.id.meetingstone_fragment_list_content_roleclass_icon);
            holder.onlineIcon = (ImageView) view.findViewById(R.id.online_icon);
            holder.nameText = (MeetingStoneTextView) view.findViewById(R.id.meetingstone_fragment_list_content_user_name);
            holder.timeText = (MeetingStoneTextView) view.findViewById(R.id.meetingstone_fragment_list_content_user_time);
            holder.realmText = (MeetingStoneTextView) view.findViewById(R.id.meetingstone_fragment_list_content_user_relam);
            holder.levelText = (MeetingStoneTextView) view.findViewById(R.id.meetingstone_fragment_list_content_user_level);
            holder.summaryIcon1 = (ImageView) view.findViewById(R.id.meetingstone_fragment_list_content_user_summaries);
            holder.summaryIcon2 = (ImageView) view.findViewById(R.id.meetingstone_fragment_list_content_user_summaries_two);
            holder.summaryIcon3 = (ImageView) view.findViewById(R.id.meetingstone_fragment_list_content_user_summaries_three);
            holder.summaryNum1 = (MeetingStoneTextView) view.findViewById(R.id.meetingstone_fragment_list_content_user_summaries_num);
            holder.summaryNum2 = (MeetingStoneTextView) view.findViewById(R.id.meetingstone_fragment_list_content_user_summaries_two_num);
            holder.summaryNum3 = (MeetingStoneTextView) view.findViewById(R.id.meetingstone_fragment_list_content_user_summaries_three_num);
            holder.stickIcon = (ImageView) view.findViewById(R.id.meetingstone_fragment_list_content_stick);
            holder.descLayout = (LinearLayout) view.findViewById(R.id.meetingstone_fragment_list_content_desc);
            holder.sideLayout = (LinearLayout) view.findViewById(R.id.meetingstone_fragment_list_content_user_side);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        // Positions past the end of the list, and null entries, return the view without binding
        // it.
        if (position < facades.size()) {
            final Facade facade = facades.get(position);
            if (facade == null)
                return view;
            ImageLoader.getInstance().displayImage(facade.getThumbnail(), holder.avatar, imageOptions);
            // Listeners are set again on each bind, so a recycled row's clicks act on the Facade
            // it now shows, captured here as final.
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserInfoNavigator.getInstance(context).openUserInfo(facade, false, false);
                }
            });
            // Online 0 means offline: the time text shows the last online moment, which must be a
            // decimal string because parseLong throws otherwise. The realm is made INVISIBLE so it
            // keeps its space. Any other value shows the green online label and the zone.
            if (facade.getOnline() == 0) {
                holder.onlineIcon.setBackgroundResource(R.drawable.bg_player_avatar_frame_team);
                holder.timeText.setText(DateUtil.formatLastOnline(Long.parseLong(facade.getLastOnLineTime())));
                holder.realmText.setVisibility(View.INVISIBLE);
                holder.timeText.setTextColor(Color.parseColor("#727272"));
            } else {
                holder.onlineIcon.setBackgroundResource(R.drawable.bg_near_head_online);
                holder.timeText.setText("在线");
                holder.timeText.setTextColor(Color.parseColor("#37c80a"));
                holder.realmText.setVisibility(View.VISIBLE);
                holder.realmText.setText(facade.getZone());
            }
            holder.nameText.setText(facade.getName());

            holder.nameText.setTextColor(classHelper.getRaceColor(facade.getRoleClass()));
            holder.levelText.setText(String.valueOf(facade.getItemLevel()));
            // -1 and any unknown status hide the toggle; 0 shows the normal icon and 1 the lit
            // one.
            switch (facade.getStickStatus()) {
                case -1:
                    holder.stickIcon.setVisibility(View.INVISIBLE);
                    break;
                case 0:
                    holder.stickIcon.setVisibility(View.VISIBLE);
                    holder.stickIcon.setBackgroundResource(R.drawable.btn_stone_home_top_normal);
                    break;
                case 1:
                    holder.stickIcon.setVisibility(View.VISIBLE);
                    holder.stickIcon.setBackgroundResource(R.drawable.btn_stone_home_top_light);
                    break;
                default:
                    holder.stickIcon.setVisibility(View.INVISIBLE);
                    break;
            }
            holder.stickIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog stays up until the StickManager callback dismisses it, whatever
                    // the result code.
                    loadingDialog.show((MainActivity) context);

                    // Status 1 unsticks; any other status, including 0, sticks.
                    if (facade.getStickStatus() == 1) {
                        StickManager.getInstance().unstick(facade.getID(), new StickCallback() {
                            @Override
                            public void onResult(int code) {
                                loadingDialog.dismiss();
                                // Only code 200 flips the stored status; other codes leave it
                                // unchanged. The message is still sent, so the list redraws either
                                // way.
                                if (code == 200) {
                                    facade.setStickStatus(0);
                                }
                                handler.sendEmptyMessage(3);
                            }
                        });
                    } else {
                        StickManager.getInstance().stick(facade.getID(), new StickCallback() {
                            @Override
                            public void onResult(int code) {
                                loadingDialog.dismiss();
                                if (code == 200) {
                                    facade.setStickStatus(1);
                                }
                                handler.sendEmptyMessage(3);
                            }
                        });
                    }
                }
            });
            // All three texts are cleared first, because a recycled row would keep old values when
            // this Facade has fewer than three summaries.
            holder.summaryNum1.setText("");
            holder.summaryNum2.setText("");
            holder.summaryNum3.setText("");
            List<Summaries> summaries = facade.getListSummaries();
            Summaries summary;
            int tl = summaries.size();
            // Only indices 0 to 2 are shown. With five summaries the last two are skipped; with
            // one, only the first text is filled. The summary list must not be null.
            for (int i = 0; i < tl; i++) {
                summary = summaries.get(i);
                switch (i) {
                    case 0:
                        holder.summaryNum1.setText(summary.getDesc());
                        break;
                    case 1:
                        holder.summaryNum2.setText(summary.getDesc());
                        break;
                    case 2:
                        holder.summaryNum3.setText(summary.getDesc());
                        break;
                }
            }
            String side = classHelper.getRaceSide(facade.getRace());

            // The blank check keeps a null side out of the string switch, which would throw; blank
            // and unknown sides both get the normal background.
            if (!TextUtil.isBlank(side)) {
                switch (side) {
                    case "alliance":
                        holder.sideLayout.setBackgroundResource(R.drawable.bg_stone_home_avatar_alliance);
                        break;
                    case "horde":
                        holder.sideLayout.setBackgroundResource(R.drawable.bg_stone_home_avatar_horde);
                        break;
                    default:
                        holder.sideLayout.setBackgroundResource(R.drawable.bg_stone_home_avatar_normal);
                        break;
                }
            } else {
                holder.sideLayout.setBackgroundResource(R.drawable.bg_stone_home_avatar_normal);
            }

            List<Feeds> feeds = facade.getListFeeds();
            // A null or empty feed list hides the layout and drops its old child rows.
            if (feeds != null && feeds.size() > 0) {
                holder.descLayout.setVisibility(View.VISIBLE);
                // Previous rows are removed first because the layout comes from a recycled view
                // and would otherwise keep old feeds above the new ones.
                holder.descLayout.removeAllViews();
                holder.descLayout.setOrientation(LinearLayout.VERTICAL);
                int tli = feeds.size();
                for (int i = 0; i < tli; i++) {
                    // Each feed becomes a horizontal row holding a time label followed by a
                    // single-line description that ends in an ellipsis when it overflows.
                    LinearLayout l = new LinearLayout(context);
                    l.setOrientation(LinearLayout.HORIZONTAL);
                    TextView time = new MeetingStoneTextView(context);
                    MeetingStoneTextView desc = new MeetingStoneTextView(context);
                    Feeds f = feeds.get(i);
                    // A blank time leaves the label empty; a non-blank one must parse as a long.
                    if (!TextUtil.isBlank(f.getTime()))
                        time.setText(DateUtil.formatFeedTime(Long.parseLong(f.getTime())));
                    time.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.spToPx(11f));
                    time.setTextColor(Color.parseColor("#8f8d82"));
                    time.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    LinearLayout.LayoutParams timeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    timeParams.setMargins(0, 0, ScreenUtil.dpToPx(6f), 0);
                    l.addView(time, timeParams);
                    String dt = f.getDesc();
                    // The description is set only when non-blank, through setHtmlWithGrayLinks
                    // with a listener for its link spans.
                    if (!TextUtil.isBlank(dt))
                        textLinkifier.setHtmlWithGrayLinks(desc, dt, new TextUtil.SpanClickListener() {
                            @Override
                            public void onSpanClick(View v, URLSpan spans) {
                                // Without a network, a toast says fetching data failed and no
                                // popup opens; otherwise the popup receives the tapped span's URL.
                                if (!NetworkUtil.isNetworkAvailable(getContext())) {
                                    Toast.makeText(getContext(), "数据获取失败，请检查网络状态后重试", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                linkHandler.initPopupwindow((MainActivity) context, v, spans.getURL());
                            }
                        });
                    desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.spToPx(11f));
                    desc.setTextColor(Color.parseColor("#8f8d82"));
                    desc.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    desc.setSingleLine(true);
                    desc.setEllipsize(TextUtils.TruncateAt.END);
                    l.addView(desc);

                    LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Every row is indented 68dp. The first row gets 8dp above and 3dp below, the
                    // last gets 8dp below, and middle rows get 3dp below. With three feeds that
                    // gives 8 above the first row, 3 after rows one and two, and 8 after the last.
                    // A single feed takes the first branch, so it ends with 3dp rather than 8dp.
                    if (i == 0) {
                        descParams.setMargins(ScreenUtil.dpToPx(68f), ScreenUtil.dpToPx(8f), 0, ScreenUtil.dpToPx(3f));
                    } else if (i == (tli - 1)) {
                        descParams.setMargins(ScreenUtil.dpToPx(68f), 0, 0, ScreenUtil.dpToPx(8f));
                    } else {
                        descParams.setMargins(ScreenUtil.dpToPx(68f), 0, 0, ScreenUtil.dpToPx(3f));
                    }
                    l.setLayoutParams(descParams);
                    holder.descLayout.addView(l);
                }
            } else {
                holder.descLayout.setVisibility(View.GONE);
                holder.descLayout.removeAllViews();
            }
        }
        return view;
    }

    /**
     * Holds one row's child views, stored as the row's tag, so createView looks them up once per
     * inflated layout.
     */
    class ViewHolder {
        CircleImageView avatar;
        ImageView onlineIcon;
        MeetingStoneTextView nameText;
        MeetingStoneTextView timeText;
        MeetingStoneTextView realmText;
        MeetingStoneTextView levelText;
        ImageView summaryIcon1;
        MeetingStoneTextView summaryNum1;
        ImageView summaryIcon2;
        MeetingStoneTextView summaryNum2;
        ImageView summaryIcon3;
        MeetingStoneTextView summaryNum3;
        ImageView stickIcon;
        LinearLayout descLayout;
        LinearLayout sideLayout;
    }
}
