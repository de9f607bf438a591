/*
 * Binds a list of BigSecret runs to rows in one of two layouts, and makes each row click either
 * open DungeonDetailActivity or share a screenshot of the row. setViewMode picks the layout for
 * every row. getItemViewType turns it into a type, and createView fills a ContactViewHolder row
 * (the run plus the contact who ran it) for type 1 and a SecretViewHolder row otherwise.
 * setShareInfo and setEntryPage only change what a click on a plain row does. The click listeners
 * read those fields when the click happens, so they can be set at any time before then. Both
 * layouts render the run fields with the same parsing and switch rules.
 */
package com.netease.meetingstoneapp.bigsercet.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.netease.meetingstoneapp.BaseApplication;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.bigsercet.DungeonDetailActivity;
import com.netease.meetingstoneapp.bigsercet.bean.BigSecret;
import com.netease.meetingstoneapp.helper.ShareHelper;
import com.netease.meetingstoneapp.contacts.bean.Contact;
import com.netease.meetingstoneapp.dataResource.role.DataResourceManager;
import com.netease.meetingstoneapp.epicstone.EpicStoneShareActivity;
import com.netease.meetingstoneapp.message.bean.CustomerRecentContact;
import com.netease.meetingstoneapp.message.bean.FromEnum;
import com.netease.meetingstoneapp.userinfo.UserInfoActivity2;
import com.netease.meetingstoneapp.widgets.MeetingStoneStrokeTextView;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.sh.utils.commom.misc.EventTracker;
import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.nim.util.TimeFormatter;
import ne.sh.utils.view.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows come from the data list held by NeBaseAdapter, and createView builds each row from
 * data.get(position) plus this adapter's fields.
 */
public class BigSecretAdapter extends NeBaseAdapter<BigSecret> {

    /**
     * Caches dungeon icons in memory and on disk; contact avatars use the application's
     * defaultAvatarOptions instead.
     */
    private DisplayImageOptions imageOptions;

    private Activity activity;
    /**
     * Maps a contact's role class to the colour used for the name and avatar border, and a race to
     * a side name that picks the avatar background.
     */
    private DataResourceManager colorHelper;
    /**
     * Only the value 0 is checked: a detail click on a plain row then records the role-info-page
     * events, while any other value, including the default -1, records the dungeon-page event.
     */
    private int entryPage = -1;
    private Contact shareContact;
    /**
     * Stays null until setShareInfo gives it a value; while it is null, plain-row clicks open the
     * detail page, and otherwise they share the row.
     */
    private FromEnum source;
    /**
     * Read only through getItemViewType: 2 selects the contact layout, and the default 0 or any
     * other value selects the plain layout.
     */
    private int viewMode; // base/two
    private CustomerRecentContact recentContact;

    public BigSecretAdapter(List<BigSecret> data, Activity activity) {
        super(data, activity);
        this.activity = activity;
        colorHelper = new DataResourceManager();
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }


    /**
     * A non-null source switches plain-row clicks from opening details to sharing, and
     * recentContact and shareContact are passed unchanged to the share dialog.
     */
    public void setShareInfo(FromEnum source,CustomerRecentContact recentContact,Contact shareContact){
        this.source = source;
        this.recentContact = recentContact;
        this.shareContact = shareContact;
    }


    public void setEntryPage(int page){
        this.entryPage = page;
    }


    /**
     * Applies to all rows at once, because getItemViewType ignores the position.
     */
    public void setViewMode(int viewMode){
        this.viewMode = viewMode;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: viewMode 2 gives type 1, the contact layout; the default 0 gives -1, which
        // createView handles in the plain branch.
        return viewMode-1;
    }

    @Override
    public View createView(int position, View v, ViewGroup viewGroup, LayoutInflater inflater) {
        View view = null;
        if (getItemViewType(position)==1){
            ContactViewHolder holder = new ContactViewHolder();
            if (view == null) {
                view = inflater.inflate(R.layout.big_secret_list_item_two,viewGroup, false);
                holder.time = (MeetingStoneStrokeTextView)view.findViewById(R.id.big_secret_time);
                holder.icon = (ImageView)view.findViewById(R.id.big_secret_icon);
                holder.level = (MeetingStoneTextView)view.findViewById(R.id.big_secret_level);
                holder.title = (MeetingStoneTextView)view.findViewById(R.id.big_secret_title);
                holder.raise = (ImageView)view.findViewById(R.id.big_secret_raise);
                holder.reward = (MeetingStoneStrokeTextView)view.findViewById(R.id.big_secret_reward);
                holder.passTime = (MeetingStoneTextView)view.findViewById(R.id.big_secret_passtime);
                holder.contactContent = (LinearLayout)view.findViewById(R.id.contact_content);
                holder.avatar = (CircleImageView)view.findViewById(R.id.icon);
                holder.contactName = (MeetingStoneTextView)view.findViewById(R.id.contact_name);
                holder.onlineIcon = (ImageView)view.findViewById(R.id.online_icon);
                holder.onlineText = (MeetingStoneTextView)view.findViewById(R.id.online_tv);
                holder.levelText = (MeetingStoneTextView)view.findViewById(R.id.level);
                holder.realmText = (MeetingStoneTextView)view.findViewById(R.id.relam_tv);
                holder.affixText = (MeetingStoneTextView)view.findViewById(R.id.big_secret_cz);
                view.setTag(holder);
            }else{
                holder = (ContactViewHolder) view.getTag();
            }

            // A position beyond the list returns the row with only its layout defaults and no
            // click listener.
            if (position<data.size()){
                final BigSecret secret = data.get(position);
                List<String> list = secret.getmAffixes();
                String additional = "";//副词条
                // Joins the affixes with slashes, so [A, B, C] becomes A/B/C; an empty list leaves
                // the text empty.
                for (int i=0;i<list.size();i++){
                    additional += list.get(i);
                    if (i!=list.size() -1 ){
                        additional += "/";
                    }
                }
                holder.affixText.setText(additional);
                // timeUsed must parse as a long; a blank or non-numeric value throws
                // NumberFormatException here.
                holder.time.setText(TimeFormatter.formatDuration (Long.parseLong(secret.getTimeUsed())));
                ImageLoader.getInstance().displayImage(secret.getDungeonImage(), holder.icon, imageOptions);
                holder.level.setText(secret.getDungeonLevel());
                holder.title.setText(secret.getDungeonName());
                // A blank description leaves whatever text the layout already holds.
                if (!TextUtil.isBlank(secret.getTimeDes ())) {
                    holder.passTime.setText(secret.getTimeDes());
                }
                // A null appraisal throws NullPointerException in the string switch; any value
                // other than the five listed keeps the layout's background.
                switch (secret.getAppRaise()){
                    case "sss":
                        holder.raise.setBackgroundResource(R.drawable.icon_mythic_appraise_sss);
                        break;
                    case "ss":
                        holder.raise.setBackgroundResource(R.drawable.icon_mythic_appraise_ss);
                        break;
                    case "s":
                        holder.raise.setBackgroundResource(R.drawable.icon_mythic_appraise_s);
                        break;
                    case "a":
                        holder.raise.setBackgroundResource(R.drawable.icon_mythic_appraise_a);
                        break;
                    case "b":
                        holder.raise.setBackgroundResource(R.drawable.icon_mythic_appraise_b);
                        break;
                }
                int rewardInt;
                // A blank reward counts as 0 and shows the first label; numbers outside 0 to 3
                // leave the text unchanged, and a non-numeric value throws NumberFormatException.
                rewardInt = Integer.parseInt(TextUtil.isBlank(secret.getReward())?"0":secret.getReward());
                switch (rewardInt) {
                    case 0:
                        holder.reward.setText("低保到手");
                        break;
                    case 1:
                        holder.reward.setText("惊险一箱");
                        break;
                    case 2:
                        holder.reward.setText("实力两箱");
                        break;
                    case 3:
                        holder.reward.setText("完美三箱");
                        break;
                }

                final Contact contact = secret.getContact();
                // Without a contact, or with a blank name, the whole contact block keeps its
                // layout defaults and the avatar gets no click listener.
                if (contact != null && !TextUtil.isBlank(contact.getName ())) {
                    holder.contactName.setText(contact.getName());
                    holder.contactName.setTextColor(colorHelper.getRaceColor(contact.getRoleClass()));

                    //显示数据
                    String levelStr = contact.getLevelItem();
                    // An item level of 0 is treated like a missing one; INVISIBLE keeps the view's
                    // space so the rest of the block does not shift.
                    if (!TextUtil.isBlank(levelStr) && !levelStr.equals("0")){
                        holder.levelText.setVisibility(View.VISIBLE);
                        holder.levelText.setText("装备等级：" + levelStr);
                    }else {
                        holder.levelText.setVisibility(View.INVISIBLE);
                    }

                    if (!TextUtil.isBlank(contact.getZone ())){
                        holder.realmText.setText(contact.getZone());
                    }else {
                        holder.realmText.setText("");
                    }

                    ImageLoader.getInstance().displayImage(contact.getThumbnail(), holder.avatar, BaseApplication.getInstance().defaultAvatarOptions);
                    // Opens the profile page for this row's contact, passing the Contact object as
                    // the contact extra.
                    holder.avatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventTracker.trackEvent ("推荐数据用户头像-大秘境");
                            Intent intent = new Intent(activity,UserInfoActivity2.class);
                            intent.putExtra("contact",contact);
                            activity.startActivity(intent);
                        }
                    });

                    String race = colorHelper.getRaceSide(contact.getRace());

                    // A blank side leaves the border colour unset and uses the neutral background;
                    // an unknown side also gets the neutral background, but with the class colour
                    // on the border.
                    if (!TextUtil.isBlank(race)){
                        holder.avatar.setBorderColor(colorHelper.getRaceColor(contact.getRoleClass()));
                        switch (race){
                            case "horde":
                                holder.contactContent.setBackgroundResource(R.drawable.bg_stone_home_avatar_horde);
                                break;
                            case "alliance":
                                holder.contactContent.setBackgroundResource(R.drawable.bg_stone_home_avatar_alliance);
                                break;
                            default:
                                holder.contactContent.setBackgroundResource(R.drawable.bg_stone_home_avatar_normal);
                        }
                    }else{
                        holder.contactContent.setBackgroundResource(R.drawable.bg_stone_home_avatar_normal);
                    }

                    // Only 0 counts as offline and any other value shows online; the realm text is
                    // hidden while the contact is offline.
                    if (contact.getOnline() == 0) {
                        holder.onlineText.setText("离线");
                        holder.realmText.setVisibility(View.INVISIBLE);
                        holder.onlineText.setTextColor(Color.parseColor("#ccefe3d2"));
                        holder.onlineIcon.setBackgroundResource(R.drawable.bg_near_head_offline);
                    }else{
                        holder.onlineText.setText("在线");
                        holder.realmText.setVisibility(View.VISIBLE);
                        holder.onlineText.setTextColor(Color.parseColor("#37c80a"));
                        holder.onlineIcon.setBackgroundResource(R.drawable.bg_near_head_online);
                    }
                }

                // Both tracking events fire before the null check, so a row without a contact
                // still records them.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventTracker.trackOncePerDay(getContext(),"副本详情_"+secret.getDungeonName());
                        EventTracker.trackEvent("推荐数据用户数据详情-大秘境");
                        if (contact == null) {
                            return;
                        }
                        Intent intent =  new Intent(activity,DungeonDetailActivity.class);
                        // Reads the player id from the row's contact. A row without a contact
                        // opens nothing.
                        intent.putExtra("playerId",contact.getPlayerId());
                        intent.putExtra("dungeonid",secret.getDungeonId());
                        intent.putExtra("name",secret.getDungeonName());
                        activity.startActivity(intent);
                    }
                });
            }
        }else {
            // Plain layout: the same run fields as above, without the contact block.
            SecretViewHolder holder = new SecretViewHolder();
            if (view == null) {
                view = inflater.inflate(R.layout.big_secret_list_item,viewGroup, false);
                holder.time = (MeetingStoneStrokeTextView)view.findViewById(R.id.big_secret_time);
                holder.icon = (ImageView)view.findViewById(R.id.big_secret_icon);
                holder.level = (MeetingStoneTextView)view.findViewById(R.id.big_secret_level);
                holder.title = (MeetingStoneTextView)view.findViewById(R.id.big_secret_title);
                holder.raise = (ImageView)view.findViewById(R.id.big_secret_raise);
                holder.reward = (MeetingStoneStrokeTextView)view.findViewById(R.id.big_secret_reward);
                holder.passTime = (MeetingStoneTextView)view.findViewById(R.id.big_secret_passtime);
                holder.affixText = (MeetingStoneTextView)view.findViewById(R.id.big_secret_cz);
                view.setTag(holder);
            }else{
                holder = (SecretViewHolder) view.getTag();
            }

            // Renders the run fields exactly as the contact branch does, so the same parse and
            // switch rules apply.
            if (position<data.size()){
                final BigSecret secret = data.get(position);
                List<String> list = secret.getmAffixes();
                String additional = "";//副词条
                for (int i=0;i<list.size();i++){
                    additional += list.get(i);
                    if (i!=list.size() -1 ){
                        additional += "/";
                    }
                }
                holder.affixText.setText(additional);
                holder.time.setText(TimeFormatter.formatDuration (Long.parseLong(secret.getTimeUsed())));
                ImageLoader.getInstance().displayImage(secret.getDungeonImage(), holder.icon, imageOptions);
                holder.level.setText(secret.getDungeonLevel());
                holder.title.setText(secret.getDungeonName());
                if (!TextUtil.isBlank(secret.getTimeDes ())) {
                    holder.passTime.setText(secret.getTimeDes());
                }
                switch (secret.getAppRaise()){
                    case "sss":
                        holder.raise.setBackgroundResource(R.drawable.icon_mythic_appraise_sss);
                        break;
                    case "ss":
                       holder.raise.setBackgroundResource(R.drawable.icon_mythic_appraise_ss);
                        break;
                    case "s":
                        holder.raise.setBackgroundResource(R.drawable.icon_mythic_appraise_s);
                        break;
                    case "a":
                        holder.raise.setBackgroundResource(R.drawable.icon_mythic_appraise_a);
                        break;
                    case "b":
                        holder.raise.setBackgroundResource(R.drawable.icon_mythic_appraise_b);
                        break;
                }
                int rewardInt;
                rewardInt = Integer.parseInt(TextUtil.isBlank(secret.getReward())?"0":secret.getReward());
                switch (rewardInt) {
                    case 0:
                        holder.reward.setText("低保到手");
                        break;
                    case 1:
                        holder.reward.setText("惊险一箱");
                        break;
                    case 2:
                        holder.reward.setText("实力两箱");
                        break;
                    case 3:
                        holder.reward.setText("完美三箱");
                        break;
                }
                // This final copy lets the listener take a screenshot of this row when it shares.
                final View shareView = view;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // source is read when the click happens, so a later setShareInfo call
                        // changes what rows that already exist do.
                        if (source == null){
                            EventTracker.trackOncePerDay(getContext(),"副本详情_"+secret.getDungeonName());
                            if (entryPage == 0){
                                EventTracker.trackEvent("角色信息页_大秘境数据详情");
                                EventTracker.trackEvent("角色信息页_大秘境数据详情_"+secret.getDungeonName());
                            }else {
                                EventTracker.trackEvent("副本_大秘境详情");
                            }
                            Intent intent =  new Intent(activity,DungeonDetailActivity.class);
                            // Requires the run to carry a contact; without one, this line throws
                            // NullPointerException on click.
                            intent.putExtra("playerId",secret.getContact().getPlayerId());
                            intent.putExtra("dungeonid",secret.getDungeonId());
                            intent.putExtra("name",secret.getDungeonName());
                            activity.startActivity(intent);
                        }else {
                            // Builds
                            // {"dungeonDetail":{"playerId":…,"dungeonId":…,"dungeonName":…}}. Its
                            // dungeonId key differs in case from the dungeonid extra that the
                            // detail intent uses.
                            final JSONObject object = new JSONObject();
                            JSONObject object1 = new JSONObject();
                            try {
                                object1.put("playerId",secret.getContact().getPlayerId());
                                object1.put("dungeonId",secret.getDungeonId());
                                object1.put("dungeonName",secret.getDungeonName());
                                object.put("dungeonDetail",object1);

                            } catch (JSONException e) {
                                // After a JSONException, the partly filled object is still passed
                                // to the share dialog below.
                                e.printStackTrace();
                            }
                            ShareHelper shareHelper = new ShareHelper();
                            // The saved screenshot path is passed as both image arguments of the
                            // share dialog.
                            final String picPath = shareHelper.saveViewShot(activity,shareView);
                            // Created inside onClick, so it posts to the thread that handles the
                            // click.
                            Handler handler = new Handler();
                            // 延迟一秒后打开分享
                            Runnable r = new Runnable() {
                                public void run() {
                                    // The JSON is turned into a string only when the delayed
                                    // Runnable runs, just before the dialog opens.
                                    EpicStoneShareActivity.showShareDialog(activity,source,recentContact,shareContact,picPath,picPath,object.toString());
                                }
                            };
                            handler.postDelayed(r, 1000);
                        }
                    }
                });
            }
        }

        return view;
    }

    /**
     * Holds the views of big_secret_list_item_two: the run fields that SecretViewHolder also has,
     * plus the contact block.
     */
    class ContactViewHolder {

        MeetingStoneStrokeTextView time; // 时间
        ImageView icon; // 副本图标
        MeetingStoneTextView level;// 等级
        MeetingStoneTextView title; // 标题
        /**
         * Shows the appraisal badge chosen by the sss/ss/s/a/b switch.
         */
        ImageView raise;
        MeetingStoneStrokeTextView reward;//奖励
        /**
         * Set only when the run's time description is non-blank.
         */
        MeetingStoneTextView passTime;

        LinearLayout contactContent;//联系人内容
		CircleImageView avatar;//头像
		MeetingStoneTextView contactName;//名称
		ImageView onlineIcon;//状态图标
		MeetingStoneTextView onlineText;//状态
		MeetingStoneTextView levelText;//装备等级
		MeetingStoneTextView realmText;//服务器

        MeetingStoneTextView affixText;//词条
    }
    /**
     * Holds the views of big_secret_list_item, the plain layout; its fields match the run fields
     * of ContactViewHolder.
     */
    class SecretViewHolder {

        MeetingStoneStrokeTextView time; // 时间
        ImageView icon; // 副本图标
        MeetingStoneTextView level;// 等级
        MeetingStoneTextView title; // 标题
        ImageView raise;
        MeetingStoneStrokeTextView reward;//奖励
        MeetingStoneTextView passTime;
        MeetingStoneTextView affixText;//词条
    }
}
