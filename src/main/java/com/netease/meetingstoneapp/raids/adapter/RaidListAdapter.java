/*
 * Builds the rows of a raid list in one of two layouts, chosen for the whole list by the value
 * passed to setViewType. createView inflates a new row, fills a holder from the raid at that
 * position and attaches click listeners. The contact layout shows the raid's contact (class color,
 * gear level, zone, online state and faction background) and opens either a profile or the raid
 * detail screen. The difficulty layout shows difficulty badges and opens the detail screen, or,
 * once setSource has given a non-null source, saves a screenshot of the row and opens a share
 * dialog. Listeners read the adapter fields only when clicked, so setSource and setSourceIndex
 * take effect on rows already drawn.
 */
package com.netease.meetingstoneapp.raids.adapter;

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
import com.netease.meetingstoneapp.helper.ShareHelper;
import com.netease.meetingstoneapp.contacts.bean.Contact;
import com.netease.meetingstoneapp.dataResource.role.DataResourceManager;
import com.netease.meetingstoneapp.epicstone.EpicStoneShareActivity;
import com.netease.meetingstoneapp.message.bean.CustomerRecentContact;
import com.netease.meetingstoneapp.message.bean.FromEnum;
import com.netease.meetingstoneapp.raids.RaidsDetailActivity;
import com.netease.meetingstoneapp.raids.bean.Raids;
import com.netease.meetingstoneapp.userinfo.UserInfoActivity2;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.sh.utils.commom.misc.EventTracker;
import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.view.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class RaidListAdapter extends NeBaseAdapter<Raids> {

    /**
     * Same list instance that is handed to the base adapter, so rows read whatever the caller's
     * list holds at draw time; each position is checked against its size before lookup.
     */
    private List<Raids> raids = new ArrayList();
    /**
     * Read only by the difficulty layout's detail click: 0 records the character-page events, and
     * any other value, including the default -1, records the dungeon-page event.
     */
    private int sourceIndex = -1;

    /**
     * This value minus one becomes the type of every row: 2 selects the contact layout, and
     * anything else, including the default 0 (giving -1), selects the difficulty layout.
     */
    private int viewType;

    private Activity activity;
    /**
     * Supplies the class colors and faction side names used by the contact layout.
     */
    private DataResourceManager dataStore;
    /**
     * Shared by both raid images in every row; it caches in memory and on disk, so a row drawn
     * again can reuse images already loaded.
     */
    private DisplayImageOptions imageOptions;
    /**
     * A non-null source makes the difficulty layout share instead of opening details; source,
     * recentContact and contact are passed unchanged to the share dialog.
     */
    private FromEnum source;
    private CustomerRecentContact recentContact;
    /**
     * Share target from setSource, separate from each raid's own contact; only the share listener
     * reads this field.
     */
    private Contact contact;


    public RaidListAdapter(List<Raids> list, Activity activity) {
        super(list, activity);
        this.raids = list;
        this.activity = activity;
        this.dataStore = new DataResourceManager();
        this.imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    }

    /**
     * Values are read when a row is clicked, not when it is drawn, so passing a null source here
     * switches existing rows back to opening the detail screen.
     */
    public void setSource(FromEnum source, CustomerRecentContact recentContact, Contact contact) {
        this.source = source;
        this.recentContact = recentContact;
        this.contact = contact;
    }

    public void setSourceIndex(int sourceIndex) {
        this.sourceIndex = sourceIndex;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public int getItemViewType(int position) {
        // Ignores position, so every row has the same type. Example: setViewType(2) returns 1, the
        // contact layout; setViewType(1) returns 0, the difficulty layout.
        return this.viewType - 1;
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        // Assigned once in whichever branch runs and captured by that row's listeners, so each
        // click acts on the raid the row was drawn from.
        final Raids raid;
        RaidItemHolder holder = null;
        RaidItemTwoHolder holder1 = null;
        if (getItemViewType(position) == 1) {
            // rows are always inflated anew, convertView is not reused
            View viewu = null;

            if (viewu == null) {
                viewu = inflater.inflate(R.layout.raid_list_item_two, parent, false);
                holder1 = new RaidItemTwoHolder();
                holder1.icon = (ImageView) viewu.findViewById(R.id.raids_list_item_icon);
                holder1.bigSecretIcon = (ImageView) viewu.findViewById(R.id.big_secret_icon);
                holder1.bossName = (MeetingStoneTextView) viewu.findViewById(R.id.raids_list_item_name);
                holder1.mapName = (MeetingStoneTextView) viewu.findViewById(R.id.raids_list_item_title);
                holder1.timeText = (MeetingStoneTextView) viewu.findViewById(R.id.raid_list_item_time);
                holder1.avatar = (CircleImageView) viewu.findViewById(R.id.icon);
                holder1.contactContent = (LinearLayout) viewu.findViewById(R.id.contact_content);
                holder1.contactName = (MeetingStoneTextView) viewu.findViewById(R.id.contact_name);
                holder1.onlineIcon = (ImageView) viewu.findViewById(R.id.online_icon);
                holder1.onlineText = (MeetingStoneTextView) viewu.findViewById(R.id.online_tv);
                holder1.levelText = (MeetingStoneTextView) viewu.findViewById(R.id.level);
                holder1.relamText = (MeetingStoneTextView) viewu.findViewById(R.id.relam_tv);
                viewu.setTag(holder1);
            } else {
                holder1 = (RaidItemTwoHolder) viewu.getTag();
            }

            // For a position past the end of the list the inflated row is still returned, but with
            // layout defaults and no click listener.
            if (position < raids.size()) {
                raid = raids.get(position);
                // Both images load asynchronously through the shared ImageLoader, so the text
                // fields below are set before the images appear.
                ImageLoader.getInstance().displayImage(raid.getMapImage(), holder1.bigSecretIcon, imageOptions);
                ImageLoader.getInstance().displayImage(raid.getBossImage(), holder1.icon, imageOptions);
                holder1.bossName.setText(raid.getBossName());
                holder1.mapName.setText(raid.getMapName());
                // A blank time description leaves the layout's default text in place.
                if (!TextUtil.isBlank(raid.getTimeDes())) {
                    holder1.timeText.setText(raid.getTimeDes());
                }

                // This local contact belongs to the raid and hides the contact field inside this
                // branch. If it is null or has a blank name, the whole contact block keeps its
                // layout defaults and the avatar gets no listener.
                final Contact contact = raid.getContact();
                if (contact != null && !TextUtil.isBlank(contact.getName())) {
                    holder1.contactName.setText(contact.getName());
                    holder1.contactName.setTextColor(dataStore.getRaceColor(contact.getRoleClass()));
                    String level = contact.getLevelItem();
                    // A level of "0" is handled like a missing one; INVISIBLE rather than GONE
                    // keeps the row's spacing.
                    if (!TextUtil.isBlank(level) && !level.equals("0")) {
                        holder1.levelText.setVisibility(View.VISIBLE);
                        holder1.levelText.setText("装备等级：" + level);
                    } else {
                        holder1.levelText.setVisibility(View.INVISIBLE);
                    }

                    // Writing an empty string when the zone is blank keeps the label from showing
                    // stale text.
                    if (!TextUtil.isBlank(contact.getZone())) {
                        holder1.relamText.setText(contact.getZone());
                    } else {
                        holder1.relamText.setText("");
                    }

                    ImageLoader.getInstance().displayImage(contact.getThumbnail(), holder1.avatar, BaseApplication.getInstance().defaultAvatarOptions);
                    // The profile screen receives the raid's contact as the "contact" extra.
                    holder1.avatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventTracker.trackEvent("推荐数据用户头像-团本");
                            Intent intent = new Intent(activity, UserInfoActivity2.class);
                            intent.putExtra("contact", contact);
                            activity.startActivity(intent);
                        }
                    });

                    // The border color is set only when a side name comes back; a side other than
                    // the two matched strings still gets the border but the normal background.
                    String race = dataStore.getRaceSide(contact.getRace());
                    if (!TextUtil.isBlank(race)) {
                        holder1.avatar.setBorderColor(dataStore.getRaceColor(contact.getRoleClass()));
                        switch (race) {
                            case "alliance":
                                holder1.contactContent.setBackgroundResource(R.drawable.bg_stone_home_avatar_alliance);
                                break;
                            case "horde":
                                holder1.contactContent.setBackgroundResource(R.drawable.bg_stone_home_avatar_horde);
                                break;
                            default:
                                holder1.contactContent.setBackgroundResource(R.drawable.bg_stone_home_avatar_normal);
                                break;
                        }
                    } else {
                        holder1.contactContent.setBackgroundResource(R.drawable.bg_stone_home_avatar_normal);
                    }

                    // Any value other than 0 counts as online. Zone visibility is decided here,
                    // after its text was set above, so an offline contact hides the zone label
                    // even when a zone exists.
                    int online = contact.getOnline();
                    if (online == 0) {
                        holder1.onlineText.setText("离线");
                        holder1.relamText.setVisibility(View.INVISIBLE);
                        holder1.onlineText.setTextColor(Color.parseColor("#ccefe3d2"));
                        holder1.onlineIcon.setBackgroundResource(R.drawable.bg_near_head_offline);
                    } else {
                        holder1.onlineText.setText("在线");
                        holder1.relamText.setVisibility(View.VISIBLE);
                        holder1.onlineText.setTextColor(Color.parseColor("#37c80a"));
                        holder1.onlineIcon.setBackgroundResource(R.drawable.bg_near_head_online);
                    }
                }

                viewu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both events are recorded before the contact check, so clicks on raids
                        // without a contact are still counted.
                        EventTracker.trackOncePerDay(getContext(), "副本详情_" + raid.getBossName());
                        EventTracker.trackEvent("推荐数据用户数据详情-团本");
                        // The detail screen needs the player id, so a raid without a contact
                        // opens nothing.
                        if (raid.getContact() == null) {
                            return;
                        }

                        // Both layouts put the same five extras on the detail intent, so
                        // RaidsDetailActivity receives one shape from either layout.
                        Intent intent = new Intent(activity, RaidsDetailActivity.class);
                        intent.putExtra("playerId", raid.getContact().getPlayerId());
                        intent.putExtra("raidId", raid.getRaidId());
                        intent.putExtra("title", raid.getBossName());
                        intent.putExtra("name", raid.getMapName());
                        intent.putExtra("kill", raid.getMaxPlayers());
                        activity.startActivity(intent);
                    }
                });
            }
            return viewu;
        } else {
            // rows are always inflated anew, convertView is not reused
            View viewu = null;

            if (viewu == null) {
                viewu = inflater.inflate(R.layout.raid_list_item, parent, false);
                holder = new RaidItemHolder();
                holder.icon = (ImageView) viewu.findViewById(R.id.raids_list_item_icon);
                holder.bigSecretIcon = (ImageView) viewu.findViewById(R.id.big_secret_icon);
                holder.bossName = (MeetingStoneTextView) viewu.findViewById(R.id.raids_list_item_name);
                holder.mapName = (MeetingStoneTextView) viewu.findViewById(R.id.raids_list_item_title);
                holder.roleBackground = (ImageView) viewu.findViewById(R.id.raid_list_item_role_bg);
                holder.roleIcon = (ImageView) viewu.findViewById(R.id.raid_list_item_role_icon);
                holder.roleText = (MeetingStoneTextView) viewu.findViewById(R.id.raid_list_item_role);
                holder.roleLevelText = (MeetingStoneTextView) viewu.findViewById(R.id.raid_list_item_role_level);
                holder.timeText = (MeetingStoneTextView) viewu.findViewById(R.id.raid_list_item_time);
                viewu.setTag(holder);
            } else {
                holder = (RaidItemHolder) viewu.getTag();
            }

            if (position < raids.size()) {
                raid = raids.get(position);
                ImageLoader.getInstance().displayImage(raid.getMapImage(), holder.bigSecretIcon, imageOptions);
                ImageLoader.getInstance().displayImage(raid.getBossImage(), holder.icon, imageOptions);
                holder.bossName.setText(raid.getBossName());
                holder.mapName.setText(raid.getMapName());
                // The label next to the difficulty badge shows the raid's maxPlayers value.
                holder.roleText.setText(raid.getMaxPlayers());

                // Only 14, 15 and 16 change the badge; any other value leaves the icon, label and
                // background as inflated. 14 hides the skeleton icon, while 15 and 16 show it with
                // their own icon and background.
                switch (raid.getDifficulty()) {
                    case 14://普通
                        holder.roleIcon.setVisibility(View.GONE);
                        holder.roleLevelText.setText("普通");
                        holder.roleBackground.setBackgroundResource(R.drawable.icon_raid_difficulty_common);
                        break;
                    case 15://英雄
                        holder.roleIcon.setVisibility(View.VISIBLE);
                        holder.roleLevelText.setText("英雄");
                        holder.roleIcon.setBackgroundResource(R.drawable.icon_raid_difficulty_skeletons_heros);
                        holder.roleBackground.setBackgroundResource(R.drawable.icon_raid_difficulty_heros);
                        break;
                    case 16://史诗
                        holder.roleIcon.setVisibility(View.VISIBLE);
                        holder.roleLevelText.setText("史诗");
                        holder.roleIcon.setBackgroundResource(R.drawable.icon_raid_difficulty_skeletons_mythic);
                        holder.roleBackground.setBackgroundResource(R.drawable.icon_raid_difficulty_mythic);
                        break;
                }

                if (!TextUtil.isBlank(raid.getTimeDes())) {
                    holder.timeText.setText(raid.getTimeDes());
                }

                // Final copy of the row so that the anonymous listener can pass the whole row to
                // the screenshot call.
                final View shareView = viewu;
                viewu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The choice is made at click time from the source field, so a later
                        // setSource call changes what an existing row does.
                        if (source == null) {//点击团本跳转到详情界面
                            EventTracker.trackOncePerDay(getContext(), "副本详情_" + raid.getBossName());
                            if (sourceIndex == 0) {
                                EventTracker.trackEvent("角色信息页_团队副本数据详情");
                                EventTracker.trackEvent("角色信息页_团队副本数据详情_" + raid.getBossName());
                            } else {
                                EventTracker.trackEvent("副本_团队副本详情");
                            }

                            //跳转团本详情
                            Intent intent = new Intent(activity, RaidsDetailActivity.class);
                            intent.putExtra("playerId", raid.getContact().getPlayerId());
                            intent.putExtra("raidId", raid.getRaidId());
                            intent.putExtra("title", raid.getBossName());
                            intent.putExtra("name", raid.getMapName());
                            intent.putExtra("kill", raid.getMaxPlayers());
                            activity.startActivity(intent);
                        } else {//点击团本分享
                            // The raid fields are nested under "teamRaidDetail". If a put throws,
                            // the exception is printed and the possibly partial object is still
                            // sent to the dialog.
                            JSONObject jsonObject = new JSONObject();
                            try {
                                JSONObject dataJson = new JSONObject();
                                dataJson.put("playerId", raid.getContact().getPlayerId());
                                dataJson.put("raidId", raid.getRaidId());
                                dataJson.put("bossName", raid.getBossName());
                                dataJson.put("mapName", raid.getMapName());
                                dataJson.put("maxPlayers", raid.getMaxPlayers());
                                jsonObject.put("teamRaidDetail", dataJson);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // The screenshot is saved before the delay starts, and the same path
                            // is passed as both path arguments of showShareDialog.
                            String shotPath = new ShareHelper().saveViewShot(activity, shareView);
                            final String finalShotPath = shotPath;
                            final JSONObject finalJsonObject = jsonObject;
                            // The Handler binds to the looper of the thread handling the click, so
                            // the dialog opens on that thread one second after the click.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    EpicStoneShareActivity.showShareDialog(activity, source, recentContact, contact, finalShotPath, finalShotPath, finalJsonObject.toString());
                                }
                            }, 1000);
                        }
                    }
                });


            }
            return viewu;
        }

    }

    /**
     * Views of the difficulty layout, looked up once for each inflated row and stored as the row's
     * tag.
     */
    class RaidItemHolder {
        ImageView icon;
        ImageView bigSecretIcon;
        MeetingStoneTextView bossName;
        MeetingStoneTextView mapName;
        ImageView roleBackground;
        ImageView roleIcon;
        MeetingStoneTextView roleText;
        MeetingStoneTextView roleLevelText;
        MeetingStoneTextView timeText;
    }

    /**
     * Views of the contact layout. The avatar is a CircleImageView so its border can take the
     * contact's class color.
     */
    class RaidItemTwoHolder {
        ImageView icon;
        ImageView bigSecretIcon;
        MeetingStoneTextView bossName;
        MeetingStoneTextView mapName;
        MeetingStoneTextView timeText;
        CircleImageView avatar;
        MeetingStoneTextView contactName;
        ImageView onlineIcon;
        MeetingStoneTextView onlineText;
        LinearLayout contactContent;
        MeetingStoneTextView levelText;
        MeetingStoneTextView relamText;
    }
}
