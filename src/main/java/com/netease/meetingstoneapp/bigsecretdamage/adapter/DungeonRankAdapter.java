/*
 * Renders one row per ranked character in a dungeon damage ranking list, reusing inflated rows
 * through a ViewHolder stored as the row's tag. Each bind shows the rank as either a badge image
 * or plain text. It then fills in name, realm, race, class, gear level and a damage figure scaled
 * to units of 万, and tints the row by the faction that DataResourceManager reports for the race.
 * Tapping a row builds a Contact from the character and opens that player's profile through
 * UserInfoNavigator.
 */
package com.netease.meetingstoneapp.bigsecretdamage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.bigsecretdamage.bean.DungeonRankCharacter;
import com.netease.meetingstoneapp.contacts.bean.Contact;
import com.netease.meetingstoneapp.dataResource.role.DataResourceManager;
import com.netease.meetingstoneapp.userinfo.helper.UserInfoNavigator;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.sh.utils.view.CircleImageView;

public class DungeonRankAdapter extends NeBaseAdapter<DungeonRankCharacter> {

    /**
     * Shared by every row's avatar load. Results are cached in memory and on disk, and the same
     * round default avatar is shown while loading, on failure and when the thumbnail URI is empty.
     */
    private DisplayImageOptions imageOptions;
    /**
     * Lookup source for race names, class names, text colors and the faction side that picks the
     * row background.
     */
    private DataResourceManager resources;
    private Context context;
    /**
     * The same list reference handed to the base adapter, read directly in createView to bound and
     * fetch positions.
     */
    private List<DungeonRankCharacter> characters;

    public DungeonRankAdapter(List<DungeonRankCharacter> list, Context context) {
        super(list, context);
        this.context = context;
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnFail(R.drawable.bg_general_avatar_default_round)
                .showImageOnLoading(R.drawable.bg_general_avatar_default_round)
                .showImageForEmptyUri(R.drawable.bg_general_avatar_default_round)
                .build();
        resources = new DataResourceManager();
        characters = list;
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        ViewHolder holder;
        // The ten child views are inflated and looked up once per row; recycled rows reuse the
        // holder saved with setTag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.damage_rank_list_item, parent, false);
            holder.place = (MeetingStoneTextView) convertView.findViewById(R.id.damage_rank_list_item_palce);
            holder.placeBackground = (MeetingStoneTextView) convertView.findViewById(R.id.damage_rank_list_item_palce_bg);
            holder.rowBackground = (RelativeLayout) convertView.findViewById(R.id.damage_rank_list_item_bg);
            holder.icon = (CircleImageView) convertView.findViewById(R.id.damage_rank_list_item_icon);
            holder.name = (MeetingStoneTextView) convertView.findViewById(R.id.damage_rank_list_item_name);
            holder.realm = (MeetingStoneTextView) convertView.findViewById(R.id.damage_rank_list_item_relam);
            holder.race = (MeetingStoneTextView) convertView.findViewById(R.id.damage_rank_list_item_race);
            holder.roleClass = (MeetingStoneTextView) convertView.findViewById(R.id.damage_rank_list_item_roleclass);
            holder.level = (MeetingStoneTextView) convertView.findViewById(R.id.damage_rank_list_item_level);
            holder.dps = (MeetingStoneTextView) convertView.findViewById(R.id.damage_rank_list_item_dps);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A position past the end of the list, or a null entry, returns the row as it is without
        // rebinding its fields.
        if(position < characters.size()) {
            final DungeonRankCharacter character = characters.get(position);
            if (character != null) {
                // Ranks up to 10 show a badge image and hide the text. Both visibilities are set
                // on every bind because a recycled row may last have shown the other style.
                if(character.getTop() <= 10) {
                    holder.place.setVisibility(View.INVISIBLE);
                    holder.placeBackground.setVisibility(View.VISIBLE);
                    switch (character.getTop()) {
                        case 1:{
                            holder.placeBackground.setBackgroundResource(R.drawable.icon_stone_friend_1);
                            break;
                        }
                        case 2:{
                            holder.placeBackground.setBackgroundResource(R.drawable.icon_stone_friend_2);
                            break;
                        }
                        case 3:{
                            holder.placeBackground.setBackgroundResource(R.drawable.icon_stone_friend_3);
                            break;
                        }
                        case 4:{
                            holder.placeBackground.setBackgroundResource(R.drawable.icon_stone_friends_4th);
                            break;
                        }
                        case 5:{
                            holder.placeBackground.setBackgroundResource(R.drawable.icon_stone_friends_5th);
                            break;
                        }
                        case 6:{
                            holder.placeBackground.setBackgroundResource(R.drawable.icon_stone_friends_6th);
                            break;
                        }
                        case 7:{
                            holder.placeBackground.setBackgroundResource(R.drawable.icon_stone_friends_7th);
                            break;
                        }
                        case 8:{
                            holder.placeBackground.setBackgroundResource(R.drawable.icon_stone_friends_8th);
                            break;
                        }
                        case 9:{
                            holder.placeBackground.setBackgroundResource(R.drawable.icon_stone_friends_9th);
                            break;
                        }
                        case 10:{
                            holder.placeBackground.setBackgroundResource(R.drawable.icon_stone_friends_10);
                            break;
                        }
                    }
                }else {
                    // From rank 11 on, the number is written as plain text, e.g. top 27 shows
                    // "27".
                    holder.place.setVisibility(View.VISIBLE);
                    holder.placeBackground.setVisibility(View.INVISIBLE);
                    holder.place.setText(String.valueOf(character.getTop()));
                }

                // A fresh listener is attached on each bind, capturing the final local, so a
                // recycled row opens the character it now shows rather than the one it held
                // before.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Contact c = new Contact();
                        c.setPlayerId(character.getCid());
                        c.setRealm(character.getRealm());
                        c.setName(character.getName());
                        UserInfoNavigator.getInstance(context).openUserInfo(c, false, false);
                    }
                });

                // ImageLoader loads the thumbnail into the circular icon asynchronously, using the
                // shared options.
                ImageLoader.getInstance().displayImage(character.getThumbnail(), holder.icon, imageOptions);
                holder.name.setText(character.getName());
                // The name and damage text are both colored from getRaceColor with the character's
                // role class.
                holder.name.setTextColor(resources.getRaceColor(character.getRoleClass()));
                holder.realm.setText(character.getRealm());
                holder.race.setText(resources.getRaceName(character.getRace()));
                holder.roleClass.setText(resources.getRoleClassName(character.getRoleClass()));
                // The gear level follows a fixed Chinese label, e.g. level 875 shows "装备等级：875".
                holder.level.setText("装备等级：" + character.getLevel());

                // 伤害以“万”为单位显示
                StringBuilder stringBuilder = new StringBuilder();
                // getOut must hold a decimal integer string; anything else, null included, makes
                // Long.parseLong throw NumberFormatException.
                long out = Long.parseLong(character.getOut());
                if (out == 0L) {
                    stringBuilder.append("0");
                } else if (out / 10L % 10L == 0L) {
                    stringBuilder.append(new DecimalFormat("0.0").format(out * 1.0D / 10000.0D) + "万");
                } else if (out / 100L % 100L == 0L) {
                    stringBuilder.append(out / 10000 + "万");
                } else {
                    stringBuilder.append(new DecimalFormat("0.00").format(out * 1.0D / 10000.0D) + "万");
                }
                holder.dps.setText(stringBuilder.toString());
                holder.dps.setTextColor(resources.getRaceColor(character.getRoleClass()));

                // The faction string from getRaceSide selects the row background; any value other
                // than "alliance" or "horde" gets the neutral background.
                switch (resources.getRaceSide(character.getRace())) {
                    case "alliance":
                        holder.rowBackground.setBackgroundResource(R.drawable.bg_chat_contact_aillance);
                        break;
                    case "horde":
                        holder.rowBackground.setBackgroundResource(R.drawable.bg_chat_contact_horder);
                        break;
                    default:
                        holder.rowBackground.setBackgroundResource(R.drawable.bg_chat_contact_naturl);
                        break;
                }
            }
        }
        return convertView;
    }

    /**
     * Holds the row's child views, found once at inflation, so later binds avoid repeated
     * findViewById calls.
     */
    class ViewHolder{
        MeetingStoneTextView place;
        MeetingStoneTextView placeBackground;
        RelativeLayout rowBackground;
        CircleImageView icon;
        MeetingStoneTextView name;
        MeetingStoneTextView realm;
        MeetingStoneTextView race;
        MeetingStoneTextView roleClass;
        MeetingStoneTextView level;
        MeetingStoneTextView dps;
    }
}
