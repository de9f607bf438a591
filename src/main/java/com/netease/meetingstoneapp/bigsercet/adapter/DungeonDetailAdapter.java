/*
 * Renders one row per party member on a dungeon or raid detail screen, in the list that
 * EpicStoneDetailActivity shows. A row whose role type is "default" gets a placeholder with a
 * default avatar, a fixed name and a notice. Any other row shows the avatar, role icon, an output
 * figure in 万 units with its percentage, a class-coloured bar scaled to screen width, and a rank
 * badge or rank text. Tapping a row marks exactly one member as selected across the shared list,
 * redraws the list and hands that member to the activity's bindCharacter. Tapping an avatar opens
 * that member's profile.
 */
package com.netease.meetingstoneapp.bigsercet.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.netease.meetingstoneapp.CurrentSession;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.bigsercet.bean.DungeonCharacter;
import com.netease.meetingstoneapp.common.acivity.EpicStoneDetailActivity;
import com.netease.meetingstoneapp.contacts.bean.Contact;
import com.netease.meetingstoneapp.dataResource.role.DataResourceManager;
import com.netease.meetingstoneapp.guild.bean.Configs;
import com.netease.meetingstoneapp.userinfo.helper.UserInfoNavigator;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.sh.utils.commom.misc.EventTracker;
import ne.sh.utils.commom.misc.ScreenUtil;
import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.commom.misc.ToastUtil;
import ne.sh.utils.view.CircleImageView;

public class DungeonDetailAdapter extends NeBaseAdapter<DungeonCharacter> {
    /**
     * Read once from activity.stoneName when the adapter is built, and compared with each row's
     * player id to pick the highlight; later changes to stoneName are not seen.
     */
    private String playerId; // 我的角色信息
    /**
     * Selects which tracking event a click sends; only "DungeonDetailActivity" and
     * "RaidsDetailActivity" send one. It must be non-null, because both click handlers call equals
     * on it.
     */
    private String sourceActivity;
    private EpicStoneDetailActivity activity;
    private DisplayImageOptions imageOptions;
    /**
     * The constructor replaces this initial list with the same list it passes to the base adapter,
     * so the click handlers clear selection flags on the very items being displayed.
     */
    private List<DungeonCharacter> characters = new ArrayList<>();
    /**
     * Turns a race into a faction side, and a role class into a name colour and a class name;
     * createView uses all three.
     */
    private DataResourceManager resourceMapper;

    /**
     * activity must be non-null: its stoneName is read here, and the click handlers later write
     * its character field and call bindCharacter.
     */
    public DungeonDetailAdapter(List<DungeonCharacter> characters, EpicStoneDetailActivity activity, String from) {
        super(characters, activity);
        this.activity = activity;
        this.characters = characters;
        playerId = activity.stoneName;
        sourceActivity = from;
        resourceMapper = new DataResourceManager();
        // Every failure, loading and empty-URI case falls back to the round default avatar, so a
        // row that passes a null URI shows that avatar.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .showImageOnFail(R.drawable.bg_general_avatar_default_round)
                .showImageOnLoading(R.drawable.bg_general_avatar_default_round)
                .showImageForEmptyUri(R.drawable.bg_general_avatar_default_round)
                .build();
    }

    /**
     * Builds or reuses a row view and binds it to the member at this position. Each view setting
     * changed in one branch is reset in the other, because recycled views carry state from the
     * last member they showed.
     */
    @Override
    public View createView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        ViewHolder holder;
        // The first time a view is inflated its children are looked up once and cached in a
        // ViewHolder stored as the tag. Reused views take the holder back from the tag instead of
        // searching again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.dungeon_detail_list_item, parent, false);
            holder.icon = (CircleImageView) convertView.findViewById(R.id.dungeon_detail_icon);
            holder.role = (ImageView) convertView.findViewById(R.id.dungeon_detail_role);
            holder.name = (MeetingStoneTextView) convertView.findViewById(R.id.dungeon_detail_name);
            holder.progress = (ImageView) convertView.findViewById(R.id.dungeon_detail_progress);
            holder.description = (MeetingStoneTextView) convertView.findViewById(R.id.dungeon_detail_desc);
            holder.descIcon = (MeetingStoneTextView) convertView.findViewById(R.id.dungeon_detail_desc_icon);
            holder.dps = (MeetingStoneTextView) convertView.findViewById(R.id.dungeon_detail_dps);
            holder.background = (LinearLayout) convertView.findViewById(R.id.friends_rank_adapter_bg);
            holder.dpsLayout = (RelativeLayout) convertView.findViewById(R.id.dps_layout);
            holder.currentMark = (ImageView) convertView.findViewById(R.id.current_id);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A position past the end of the list returns the view without binding it, so a recycled
        // view would keep its old content.
        if (position < characters.size()) {
            final DungeonCharacter character = characters.get(position);
            // getRoleType must be non-null because equals is called on it; "default" marks a
            // member without the plugin, and that row gets placeholder content.
            if (character.getRoleType().equals("default")) { // 未安装石放的时候
                holder.icon.setBackgroundResource(R.drawable.bg_general_avatar_default_round); // 默认头像
                // A null URI makes the loader show the empty-URI avatar from imageOptions, in
                // place of a recycled member's photo.
                ImageLoader.getInstance().displayImage(null, holder.icon, imageOptions);
                // Listeners and the highlight are cleared so that a placeholder row reused from a
                // real member cannot be tapped and does not stay highlighted.
                holder.icon.setOnClickListener(null);
                convertView.setOnClickListener(null);
                holder.currentMark.setBackgroundDrawable(null);
                holder.name.setText("未知目标"); // 名字默认显示未知目标
                holder.name.setTextColor(Color.parseColor("#F8B700")); // 名字颜色
                holder.description.setText("当前角色暂未安装集合石插件"); // 描述信息
                holder.description.setTextColor(Color.parseColor("#F8B700")); // 描述信息颜色
                holder.role.setBackgroundResource(R.drawable.icon_general_role_default); // 角色默认图标
                // The side comes from the signed-in user's current character, not from this row,
                // so every row uses the user's own faction background. A blank side or any other
                // value falls back to the neutral background.
                String raceSide = resourceMapper.getRaceSide(
                        String.valueOf(CurrentSession.userInfo.getCurrentCharacter().getRace()));
                if (!TextUtil.isBlank(raceSide)) {
                    switch (raceSide) {
                        case "alliance":
                            holder.background.setBackgroundResource(R.drawable.bg_chat_contact_aillance);
                            break;
                        case "horde":
                            holder.background.setBackgroundResource(R.drawable.bg_chat_contact_horder);
                            break;
                        default:
                            holder.background.setBackgroundResource(R.drawable.bg_chat_contact_naturl);
                            break;
                    }
                } else {
                    holder.background.setBackgroundResource(R.drawable.bg_chat_contact_naturl);
                }
                // Hidden because this row has no rank or output data; the other branch makes both
                // visible again.
                holder.descIcon.setVisibility(View.INVISIBLE);
                holder.dps.setVisibility(View.INVISIBLE); // 默认隐藏dps数据
            } else { // 已安装石放的时候（是否开启了展示数据）

                // Your own row always gets the light2 highlight. Another member gets the plain
                // highlight only while its select flag is set; otherwise the mark is cleared.
                if (playerId.equals(character.getPlayerId())) { // 是我自己
                    holder.currentMark.setBackgroundResource(R.drawable.bg_chat_contact_light2);
                } else { // 是其他的队伍成员
                    if (character.isSelect()) {
                        holder.currentMark.setBackgroundResource(R.drawable.bg_chat_contact_light);
                    } else {
                        holder.currentMark.setBackgroundDrawable(null);
                    }
                }
                // The session character's player id is compared here, not the playerId field. Your
                // own row is always selectable and sends no tracking event. Another member can be
                // selected only when getShowData() is 1; any other value shows a privacy toast and
                // leaves the selection as it was.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) { // 点击事件
                        if (CurrentSession.userInfo.character.getPlayerId().equals(character.getPlayerId())) {
                            // All flags are cleared before this one is set, so at most one member
                            // is selected. notifyDataSetChanged then redraws every row's
                            // highlight, and the activity's character field is set before
                            // bindCharacter runs.
                            for (DungeonCharacter d : characters) {
                                d.setSelect(false);
                            }
                            character.setSelect(true);
                            notifyDataSetChanged();
                            activity.character = character;
                            activity.bindCharacter(character);
                        } else if (character.getShowData() == 1) {
                            for (DungeonCharacter d : characters) {
                                d.setSelect(false);
                            }
                            character.setSelect(true);
                            notifyDataSetChanged();
                            activity.character = character;
                            activity.bindCharacter(character);
                            if (sourceActivity.equals("DungeonDetailActivity")) {
                                EventTracker.trackEvent("大秘境数据详情其他队伍成员数据");
                            } else if (sourceActivity.equals("RaidsDetailActivity")) {
                                EventTracker.trackEvent("团队副本数据详情其他队伍成员数据");
                            }
                        } else {
                            ToastUtil.showToast(getContext(), "对方开启了隐私设置，无法查看数据");
                        }
                    }
                });
                // Made visible again here because a placeholder row reused for this view had
                // hidden them.
                holder.descIcon.setVisibility(View.VISIBLE);
                holder.description.setVisibility(View.VISIBLE);
                holder.dps.setVisibility(View.VISIBLE); // 已安装石放的时候，显示dps数据
                StringBuilder sb = new StringBuilder();
                if (character != null) {
                    ImageLoader.getInstance().displayImage(character.getThumbnail(), holder.icon, imageOptions); // 头像
                    // Tanks use the same "伤害：" label and icon type as damagers. Any other role
                    // type adds no label and leaves the role icon as it was.
                    switch (character.getRoleType()) {
                        case "damager":
                            holder.role.setBackgroundResource(R.drawable.icon_general_professional_attack);
                            sb.append("伤害：");
                            break;
                        case "healer":
                            holder.role.setBackgroundResource(R.drawable.icon_general_professional_healer);
                            sb.append("治疗：");
                            break;
                        case "tank":
                            holder.role.setBackgroundResource(R.drawable.icon_general_professional_tank);
                            sb.append("伤害：");
                            break;
                    }
                    // 角色dps数据
                    long tempDps = TextUtil.isBlank(character.getOut()) ? 0 : Long.parseLong(character.getOut());
                    // The raw value is shown in units of 10000. When the tens digit is 0 it gets
                    // one decimal: 123406 gives "12.3万". When the hundreds-and-thousands pair is
                    // not 00 it gets two: 123456 gives "12.35万". Otherwise it is truncated to a
                    // whole number: 120050 gives "12万".
                    if (tempDps != 0) {
                        if ((tempDps / 10) % 10 == 0) { // 保留最后一位小数
                            sb.append(new DecimalFormat("0.0").format((1.0) * (tempDps) / (10000)) + "万");
                        } else if ((tempDps / 100) % 100 != 0) { // 保留最后两位小数
                            sb.append(new DecimalFormat("0.00").format((1.0) * (tempDps) / (10000)) + "万");
                        } else {
                            sb.append((tempDps / 10000) + "万");
                        }
                        holder.dps.setVisibility(View.VISIBLE);
                    } else {
                        // A zero output hides the whole text view, including the percentage
                        // appended below.
                        holder.dps.setVisibility(View.INVISIBLE);
                    }
                    // The percentage is appended as returned, inside parentheses, with no
                    // formatting.
                    sb.append("(" + character.getOutPercent() + ")");
                    holder.dps.setText(sb.toString()); // dps数据
                    // Same rule as the placeholder row: the background follows the signed-in
                    // user's faction, not this member's.
                    String raceSide = resourceMapper.getRaceSide(
                            String.valueOf(CurrentSession.userInfo.getCurrentCharacter().getRace()));
                    if (!TextUtil.isBlank(raceSide)) {
                        switch (raceSide) {
                            case "alliance":
                                holder.background.setBackgroundResource(R.drawable.bg_chat_contact_aillance);
                                break;
                            case "horde":
                                holder.background.setBackgroundResource(R.drawable.bg_chat_contact_horder);
                                break;
                            default:
                                holder.background.setBackgroundResource(R.drawable.bg_chat_contact_naturl);
                                break;
                        }
                    } else {
                        holder.background.setBackgroundResource(R.drawable.bg_chat_contact_naturl);
                    }
                    // Sends the tracking event for the source screen, then builds a Contact from
                    // the row's cid, name, realm and player id and opens that profile. This also
                    // happens on your own row.
                    holder.icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (sourceActivity.equals("DungeonDetailActivity")) {
                                EventTracker.trackEvent("大秘境数据详情其他队伍成员头像");
                            } else if (sourceActivity.equals("RaidsDetailActivity")) {
                                EventTracker.trackEvent("团队副本数据详情其他队伍成员头像");
                            }

                            Contact contact = new Contact();
                            contact.setID(character.getCid());
                            contact.setName(character.getName());
                            contact.setRealm(character.getRelam());
                            contact.setPlayerId(character.getPlayerId());
                            UserInfoNavigator.getInstance(activity).openUserInfo(contact, false, false);
                        }
                    });
                    // The name colour is looked up by the member's role class, converted to a
                    // string, using getRaceColor.
                    holder.name.setText(character.getName());
                    holder.name.setTextColor(resourceMapper.getRaceColor(
                            String.valueOf(character.getRoleClass()
                            )));
                    // 进度条
                    String barPercent = "0";
                    // Only the text before the first "%" is used, so "45.5%" becomes 45.5. A value
                    // without "%" keeps "0", which hides the bar. Text before "%" that is not a
                    // number makes Float.valueOf throw.
                    if (!TextUtil.isBlank(character.getBarPercent())) {
                        if (character.getBarPercent().contains("%")) {
                            barPercent = character.getBarPercent()
                                    .substring(0, character.getBarPercent().indexOf("%"));
                        }
                    }
                    float progress = Float.valueOf(barPercent);
                    // A zero bar is hidden. Otherwise the width is a percentage of the screen
                    // width minus 160dp; with 480px left over, 50 gives 240px. Margins of 5dp and
                    // 1.5dp are added around it.
                    if (progress == 0) {
                        holder.progress.setVisibility(View.INVISIBLE);
                    } else {
                        holder.progress.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                (int) (progress * (Configs.SCREEN_WIDTH - ScreenUtil.dpToPx(160)) / 100), RelativeLayout.LayoutParams.MATCH_PARENT);
                        lp.setMargins(ScreenUtil.dpToPx(5), ScreenUtil.dpToPx(1.5f),
                                ScreenUtil.dpToPx(5), ScreenUtil.dpToPx(1.5f));
                        holder.progress.setLayoutParams(lp);
                    }
                    // 角色名次（金银铜）
                    int rankNum = character.getRankStyle();
                    // Ranks 1 to 10 replace the text with a role-specific badge background and a
                    // numbered icon; healers get the treatment badge, damagers and tanks the dps
                    // badge. Any other value hides the icon and shows getRank() as text.
                    if (rankNum > 0 && rankNum <= 10) { // 数字的时候
                        holder.description.setText("");
                        switch (character.getRoleType()) {
                            case "damager":
                                holder.description.setBackgroundResource(R.drawable.font_mythic_me_top_dps);
                                break;
                            case "healer":
                                holder.description.setBackgroundResource(R.drawable.font_mythic_me_top_treament);
                                break;
                            case "tank":
                                holder.description.setBackgroundResource(R.drawable.font_mythic_me_top_dps);
                                break;
                        }
                        // The range check above means one of these ten cases always runs, so the
                        // icon is always made visible and given an image.
                        switch (rankNum) {
                            case 1:
                                holder.descIcon.setVisibility(View.VISIBLE);
                                holder.descIcon.setBackgroundResource(R.drawable.icon_stone_friend_1);
                                break;
                            case 2:
                                holder.descIcon.setVisibility(View.VISIBLE);
                                holder.descIcon.setBackgroundResource(R.drawable.icon_stone_friend_2);
                                break;
                            case 3:
                                holder.descIcon.setVisibility(View.VISIBLE);
                                holder.descIcon.setBackgroundResource(R.drawable.icon_stone_friend_3);
                                break;
                            case 4:
                                holder.descIcon.setVisibility(View.VISIBLE);
                                holder.descIcon.setBackgroundResource(R.drawable.icon_stone_friends_4th);
                                break;
                            case 5:
                                holder.descIcon.setVisibility(View.VISIBLE);
                                holder.descIcon.setBackgroundResource(R.drawable.icon_stone_friends_5th);
                                break;
                            case 6:
                                holder.descIcon.setVisibility(View.VISIBLE);
                                holder.descIcon.setBackgroundResource(R.drawable.icon_stone_friends_6th);
                                break;
                            case 7:
                                holder.descIcon.setVisibility(View.VISIBLE);
                                holder.descIcon.setBackgroundResource(R.drawable.icon_stone_friends_7th);
                                break;
                            case 8:
                                holder.descIcon.setVisibility(View.VISIBLE);
                                holder.descIcon.setBackgroundResource(R.drawable.icon_stone_friends_8th);
                                break;
                            case 9:
                                holder.descIcon.setVisibility(View.VISIBLE);
                                holder.descIcon.setBackgroundResource(R.drawable.icon_stone_friends_9th);
                                break;
                            case 10:
                                holder.descIcon.setVisibility(View.VISIBLE);
                                holder.descIcon.setBackgroundResource(R.drawable.icon_stone_friends_10);
                                break;
                        }
                    } else {
                        holder.descIcon.setVisibility(View.INVISIBLE);
                        holder.description.setText(character.getRank()); // 显示名次文字
                    }
                    // The bar background is chosen by the class name from resourceMapper. A name
                    // not listed leaves whatever background the recycled view had.
                    switch (resourceMapper.getRoleClassName(String.valueOf(character.getRoleClass()))) {
                        case "死亡骑士":
                            holder.progress.setBackgroundResource(R.drawable.bg_mythic_me_dk);
                            break;
                        case "恶魔猎手":
                            holder.progress.setBackgroundResource(R.drawable.bg_mythic_me_dh);
                            break;
                        case "德鲁伊":
                            holder.progress.setBackgroundResource(R.drawable.bg_mythic_me_xd);
                            break;
                        case "猎人":
                            holder.progress.setBackgroundResource(R.drawable.bg_mythic_me_lr);
                            break;
                        case "法师":
                            holder.progress.setBackgroundResource(R.drawable.bg_mythic_me_fs);
                            break;
                        case "术士":
                            holder.progress.setBackgroundResource(R.drawable.bg_mythic_me_ss);
                            break;
                        case "圣骑士":
                            holder.progress.setBackgroundResource(R.drawable.bg_mythic_me_qs);
                            break;
                        case "战士":
                            holder.progress.setBackgroundResource(R.drawable.bg_mythic_me_zs);
                            break;
                        case "萨满祭司":
                            holder.progress.setBackgroundResource(R.drawable.bg_mythic_me_sm);
                            break;
                        case "牧师":
                            holder.progress.setBackgroundResource(R.drawable.bg_mythic_me_ms);
                            break;
                        case "武僧":
                            holder.progress.setBackgroundResource(R.drawable.bg_mythic_me_ws);
                            break;
                        case "潜行者":
                            holder.progress.setBackgroundResource(R.drawable.bg_mythic_me_dz);
                            break;
                    }
                }
            }
        }
        // Returned whether bound or not; the tag still holds this row's ViewHolder for later
        // reuse.
        return convertView;
    }

    /**
     * Stored as the row's tag so that createView looks up each child view only once per inflated
     * row.
     */
    class ViewHolder {
        CircleImageView icon;
        ImageView role;
        MeetingStoneTextView name;
        MeetingStoneTextView description;
        MeetingStoneTextView descIcon;
        MeetingStoneTextView dps;
        ImageView progress;
        LinearLayout background;
        RelativeLayout dpsLayout;
        ImageView currentMark;
    }
}
