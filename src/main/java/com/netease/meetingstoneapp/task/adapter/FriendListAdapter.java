/*
 * Binds a list of Facade friend entries to rows. Each row shows an avatar, the online state or
 * last-online time, a name coloured by role class, the item level, up to three summary texts, a
 * faction background, a stick toggle and a column of recent feed lines. createView inflates a row
 * once, caches its views in a FriendViewHolder tag and rebinds on reuse, clearing text and child
 * views a previous entry may have left. Tapping the stick icon calls StickManager to stick or
 * unstick the entry, changes its status only on result code 200 and posts message 3 to
 * stickHandler, which redraws the list. The adapter's context must be a MainActivity for the stick
 * and link popups.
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
import android.widget.LinearLayout.LayoutParams;
import android.widget.Toast;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.common.acivity.MainActivity;
import com.netease.meetingstoneapp.dataResource.role.DataResourceManager;
import com.netease.meetingstoneapp.helper.LoadingDialog;
import com.netease.meetingstoneapp.task.bean.Facade;
import com.netease.meetingstoneapp.task.bean.Feeds;
import com.netease.meetingstoneapp.task.bean.Summaries;
import com.netease.meetingstoneapp.task.stick.StickCallback;
import com.netease.meetingstoneapp.task.stick.StickManager;
import com.netease.meetingstoneapp.userinfo.helper.UserInfoNavigator;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;
import com.netease.meetingstoneapp.dynamicWall.ViewHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.sh.utils.commom.misc.ScreenUtil;
import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.nim.util.NetworkUtil;
import ne.sh.utils.nim.util.TimeFormatter;
import ne.sh.utils.view.CircleImageView;

public class FriendListAdapter extends NeBaseAdapter<Facade> {

    /**
     * The same list instance passed to the base adapter; positions are checked against its size
     * before use.
     */
    private List<Facade> facades;
    private Context context;
    private DisplayImageOptions avatarOptions;
    /**
     * One dialog is shared by all rows; it is shown on a stick click and dismissed in the
     * StickManager callback.
     */
    private LoadingDialog loading;
    /**
     * Maps role class to a name colour and race to a faction string.
     */
    private DataResourceManager roleHelper;
    private TextUtil textUtil;
    /**
     * Opens a popup for links tapped in feed text.
     */
    private ViewHelper urlOpener;

    public FriendListAdapter(List<Facade> facades, Context context) {
        super(facades, context);
        this.facades = facades;
        this.context = context;
        loading = new LoadingDialog();
        roleHelper = new DataResourceManager();
        // 头像显示选项，加载中、地址为空及失败时均显示默认头像
        avatarOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).showImageOnFail(R.drawable.bg_general_avatar_default_round)
                .showImageOnLoading(R.drawable.bg_general_avatar_default_round)
                .showImageForEmptyUri(R.drawable.bg_general_avatar_default_round).build();
        // Instance used for setHtmlWithGrayLinks on feed descriptions.
        textUtil = new TextUtil();
        urlOpener = new ViewHelper();
    }


    @Override
    public View createView(int position, View view, ViewGroup parent, LayoutInflater mInflater) {
        FriendViewHolder holder;
        // Views are looked up only for a fresh row. A recycled row reuses its tagged holder, so
        // each field below has to be set again for each entry.
        if (view == null) {
            view = mInflater.inflate(R.layout.meetingstone_fragment_list_content, parent, false);
            holder = new FriendViewHolder();
            holder.avatar = (CircleImageView) view.findViewById(R.id.meetingstone_fragment_list_content_roleclass_icon);
            holder.onlineIcon = (ImageView) view.findViewById(R.id.online_icon);
            holder.nameText = (MeetingStoneTextView) view.findViewById(R.id.meetingstone_fragment_list_content_user_name);
            holder.timeText = (MeetingStoneTextView) view.findViewById(R.id.meetingstone_fragment_list_content_user_time);
            holder.realmText = (MeetingStoneTextView) view.findViewById(R.id.meetingstone_fragment_list_content_user_relam);
            holder.levelText = (MeetingStoneTextView) view.findViewById(R.id.meetingstone_fragment_list_content_user_level);
            holder.summaryIcon1 =(ImageView) view.findViewById(R.id.meetingstone_fragment_list_content_user_summaries);
            holder.summaryIcon2 =(ImageView) view.findViewById(R.id.meetingstone_fragment_list_content_user_summaries_two);
            holder.summaryIcon3 =(ImageView) view.findViewById(R.id.meetingstone_fragment_list_content_user_summaries_three);
            holder.summaryNum1 =(MeetingStoneTextView) view.findViewById(R.id.meetingstone_fragment_list_content_user_summaries_num);
            holder.summaryNum2 =(MeetingStoneTextView) view.findViewById(R.id.meetingstone_fragment_list_content_user_summaries_two_num);
            holder.summaryNum3 =(MeetingStoneTextView) view.findViewById(R.id.meetingstone_fragment_list_content_user_summaries_three_num);
            holder.stickIcon = (ImageView)view.findViewById(R.id.meetingstone_fragment_list_content_stick);
            holder.feedContainer=(LinearLayout)view.findViewById(R.id.meetingstone_fragment_list_content_desc);
            holder.sideLayout = (LinearLayout)view.findViewById(R.id.meetingstone_fragment_list_content_user_side);
            view.setTag(holder);
        } else {
            holder = (FriendViewHolder) view.getTag();
        }
        // A position past the end, or a null entry, returns the view without rebinding it, so a
        // recycled row then keeps its earlier content.
        if (position < facades.size()) {
            final Facade facade = facades.get(position);
            if(facade!=null) {
                ImageLoader.getInstance().displayImage(facade.getThumbnail(), holder.avatar, avatarOptions);
                holder.avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserInfoNavigator.getInstance(context).openUserInfo(facade,false,false);
                    }
                });
                //设置在线状态
                if(facade.getOnline()==0) {
                    // An online value of 0 means offline: the last-online time is shown and the
                    // realm is hidden. Any other value counts as online.
                    holder.onlineIcon.setBackgroundResource(R.drawable.bg_player_avatar_frame_team);
                    // getLastOnLineTime must be a numeric string, because Long.parseLong throws
                    // NumberFormatException otherwise.
                    holder.timeText.setText(TimeFormatter.formatLastOnline(Long.parseLong(facade.getLastOnLineTime())));
                    // INVISIBLE rather than GONE keeps the row layout the same as in the online
                    // case.
                    holder.realmText.setVisibility(View.INVISIBLE);
                    //离线状态 设置字体颜色为灰色
                    holder.timeText.setTextColor(Color.parseColor("#727272"));
                }else {
                    // online
                    holder.onlineIcon.setBackgroundResource(R.drawable.bg_near_head_online);
                    holder.timeText.setText("在线");
                    holder.timeText.setTextColor(Color.parseColor("#37c80a"));
                    holder.realmText.setVisibility(View.VISIBLE);
                    // The realm text is set only when online, so the offline branch just hides
                    // whatever value a recycled row held.
                    holder.realmText.setText(facade.getZone());
                }
                holder.nameText.setText(facade.getName());
                holder.nameText.setTextColor(roleHelper.getRaceColor(facade.getRoleClass()));
                holder.levelText.setText(String.valueOf(facade.getItemLevel()));
                // Values other than -1, 0 and 1 fall to default and are hidden like -1.
                switch (facade.getStickStatus()) {
                    case -1://不显示
                        holder.stickIcon.setVisibility(View.INVISIBLE);
                        break;
                    case 0://未点亮
                        holder.stickIcon.setVisibility(View.VISIBLE);
                        holder.stickIcon.setBackgroundResource(R.drawable.btn_stone_home_top_normal);
                        break;
                    case 1://已点亮
                        holder.stickIcon.setVisibility(View.VISIBLE);
                        holder.stickIcon.setBackgroundResource(R.drawable.btn_stone_home_top_light);
                        break;
                    default:
                        holder.stickIcon.setVisibility(View.INVISIBLE);
                        break;
                }

                // The listener is set for every status, but an INVISIBLE icon receives no touch
                // events.
                holder.stickIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The cast requires the adapter's context to be a MainActivity.
                        loading.show((MainActivity)context);
                        // Status 1 unsticks; 0 or any other value sticks.
                        if(facade.getStickStatus() == 1) {
                            //需要unstick
                            StickManager.getInstance().unstick(facade.getID(), new StickCallback() {
                                @Override
                                public void onResult(int resultCode) {
                                    loading.dismiss();
                                    if(resultCode == 200) {
                                        // Status changes only when resultCode is 200; otherwise
                                        // the redraw shows the icon in its old state.
                                        facade.setStickStatus(0);
                                    }
                                    // The redraw goes through stickHandler, so
                                    // notifyDataSetChanged runs on the handler's looper thread,
                                    // whichever thread delivers the callback.
                                    stickHandler.sendEmptyMessage(3);
                                }
                            });
                        }else {
                            //需要stick
                            StickManager.getInstance().stick(facade.getID(), new StickCallback() {
                                @Override
                                public void onResult(int resultCode) {
                                    loading.dismiss();
                                    if(resultCode == 200) {
                                        facade.setStickStatus(1);
                                    }
                                    // Same redraw path as the unstick case.
                                    stickHandler.sendEmptyMessage(3);
                                }
                            });
                        }
                    }
                });
                // getListSummaries must not return null, because size() is called on it directly.
                List<Summaries> listSummaries = facade.getListSummaries();
                int summarySize = listSummaries.size();
                // The slots are cleared first so that fewer than three summaries leave the rest
                // blank. Entries after the third are ignored. Example: two summaries fill slots 1
                // and 2, and slot 3 stays empty.
                holder.summaryNum1.setText("");
                holder.summaryNum2.setText("");
                holder.summaryNum3.setText("");
                for(int j=0;j<summarySize;j++) {
                    Summaries summaries = listSummaries.get(j);
                    switch(j) {
                        case 0:
                            holder.summaryNum1.setText(summaries.getDesc());
                            break;
                        case 1:
                            holder.summaryNum2.setText(summaries.getDesc());
                            break;
                        case 2:
                            holder.summaryNum3.setText(summaries.getDesc());
                            break;
                        default:
                            break;
                    }
                }
                // A blank side, or any side other than alliance or horde, falls back to the normal
                // background.
                String side = roleHelper.getRaceSide(facade.getRace());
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
                //设置最新动态列表
                List<Feeds> listFeeds = facade.getListFeeds();
                // Null or empty feeds hide the container and drop any children a recycled row
                // carried.
                if (listFeeds != null && listFeeds.size()>0){
                    holder.feedContainer.setVisibility(View.VISIBLE);
                    // A recycled row keeps the previous entry's feed children, so they are removed
                    // before rebuilding.
                    holder.feedContainer.removeAllViews();
                    holder.feedContainer.setOrientation(LinearLayout.VERTICAL);
                    int feedSize = listFeeds.size();
                    // Each feed becomes one horizontal child holding the time text, then the
                    // description.
                    for(int i=0;i<feedSize;i++){
                        LinearLayout child = new LinearLayout(context);
                        child.setOrientation(LinearLayout.HORIZONTAL);
                        MeetingStoneTextView childTime = new MeetingStoneTextView(context);
                        MeetingStoneTextView childDes = new MeetingStoneTextView(context);
                        Feeds feed = listFeeds.get(i);
                        // A blank time leaves childTime empty; a non-blank time must parse as a
                        // long.
                        if (!TextUtil.isBlank(feed.getTime())) {
                            childTime.setText(TimeFormatter.formatFeedTime(Long.parseLong(feed.getTime())));
                        }
                        // spToPx already converts 11sp to pixels, so the size is applied with
                        // COMPLEX_UNIT_PX.
                        childTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.spToPx(11));
                        childTime.setTextColor(Color.parseColor("#8f8d82"));
                        childTime.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        LayoutParams timeParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        timeParam.setMargins(0, 0, ScreenUtil.dpToPx(6), 0);
                        child.addView(childTime, timeParam);

                        String desc = feed.getDesc();
                        if (!TextUtil.isBlank(desc)) {
                            // The description is rendered as HTML with grey links. Tapping a link
                            // opens the popup only when the network is available; otherwise a
                            // toast is shown.
                            textUtil.setHtmlWithGrayLinks(childDes, desc,new TextUtil.SpanClickListener() {
                                @Override
                                public void onSpanClick(View widget,URLSpan span) {
                                    if (!NetworkUtil.isNetworkAvailable(getContext())) {
                                        Toast.makeText(getContext(),"数据获取失败，请检查网络状态后重试",Toast.LENGTH_SHORT).show();
                                    }else {
                                        // This cast also requires a MainActivity context.
                                        urlOpener.initPopupwindow((MainActivity)context,widget,span.getURL());
                                    }
                                }

                            });
                        }
                        childDes.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.spToPx(11));
                        childDes.setTextColor(Color.parseColor("#8f8d82"));
                        childDes.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        childDes.setSingleLine(true);//设置单行显示
                        childDes.setEllipsize(TextUtils.TruncateAt.END);//超出范围部分以...展示
                        child.addView(childDes);

                        LayoutParams itemParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

                        // All feed rows are indented 68dp. With three feeds, the first gets 8dp
                        // top and 3dp bottom, the middle 0 and 3dp, and the last 0 and 8dp. A
                        // single feed matches i==0 first, so it gets 8dp top and only 3dp bottom.
                        if(i==0){
                            itemParam.setMargins(ScreenUtil.dpToPx(68), ScreenUtil.dpToPx(8), 0, ScreenUtil.dpToPx(3));
                        }else if(i==feedSize-1) {
                            itemParam.setMargins(ScreenUtil.dpToPx(68),0, 0, ScreenUtil.dpToPx(8));
                        }else {
                            itemParam.setMargins(ScreenUtil.dpToPx(68), 0, 0, ScreenUtil.dpToPx(3));
                        }
                        // Params go on the child itself because addView is called here without a
                        // params argument.
                        child.setLayoutParams(itemParam);
                        holder.feedContainer.addView(child);
                    }
                }else {
                    holder.feedContainer.setVisibility(View.GONE);
                    holder.feedContainer.removeAllViews();
                }
            }
        }
        // The same view is returned whether or not it was rebound.
        return view;
    }
    /**
     * Created with the adapter, so it is bound to the looper of the thread that built it; message
     * 3 is the only code acted on.
     */
    Handler stickHandler = new Handler(){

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
     * Cached views of one row, stored as the row's tag so lookups happen once per inflated view.
     */
    class FriendViewHolder{
        CircleImageView avatar;
        ImageView onlineIcon;
        MeetingStoneTextView nameText;
        MeetingStoneTextView levelText;
        MeetingStoneTextView timeText;
        MeetingStoneTextView realmText;
        ImageView summaryIcon1;
        MeetingStoneTextView summaryNum1;
        ImageView summaryIcon2;
        MeetingStoneTextView summaryNum2;
        ImageView summaryIcon3;
        MeetingStoneTextView summaryNum3;
        LinearLayout feedContainer;
        ImageView stickIcon;
        LinearLayout sideLayout;
    }

}
