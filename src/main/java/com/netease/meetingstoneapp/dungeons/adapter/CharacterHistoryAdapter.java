/*
 * Renders the per-character rows of a dungeon's personal record list. createView inflates a row
 * once and keeps its avatar, role icon, name, level and background views in a CharacterViewHolder
 * tagged on the view. Each bind fills those views from the RecordCharacter at that position. A
 * single DataResourceManager made in the constructor supplies the look: the class maps to a name
 * colour, and the race maps to a side that picks one of three row backgrounds.
 */
package com.netease.meetingstoneapp.dungeons.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.netease.meetingstoneapp.BaseApplication;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.dataResource.role.DataResourceManager;
import com.netease.meetingstoneapp.dungeons.bean.RecordCharacter;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.view.CircleImageView;

/**
 * 地下城里个人战绩的adapter
 */
public class CharacterHistoryAdapter extends NeBaseAdapter<RecordCharacter> {
    private List<RecordCharacter> characters;
    /**
     * Shared by every row: getRaceColor gives the name colour and getRaceSide turns a race into a
     * faction name.
     */
    private DataResourceManager resourceHelper;

    public CharacterHistoryAdapter(List<RecordCharacter> data, Context context) {
        super(data, context);
        this.characters = data;
        resourceHelper = new DataResourceManager();
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        CharacterViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.personal_history_item_layout, parent, false);
            holder = new CharacterViewHolder();
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.history_record_adapter_item_icon);
            holder.roleIcon = (ImageView) convertView.findViewById(R.id.history_record_adapter_item_role);
            holder.nameView = (MeetingStoneTextView) convertView.findViewById(R.id.history_item_name);
            holder.levelView = (MeetingStoneTextView) convertView.findViewById(R.id.history_item_level);
            holder.raceBackground = (LinearLayout) convertView.findViewById(R.id.history_rank_adapter_bg);
            convertView.setTag(holder);
        } else {
            holder = (CharacterViewHolder) convertView.getTag();
        }
        // An index beyond the list, or a null entry, leaves the view showing whatever it held
        // before.
        if (position < characters.size()) {
            RecordCharacter character = characters.get(position);
            if (character != null) {
                //填充名字
                holder.nameView.setText(character.getName());
                // The colour is looked up from the character's class, not its race.
                holder.nameView.setTextColor(resourceHelper.getRaceColor(character.getRoleClass()));

                //填充头像
                ImageLoader.getInstance().displayImage( character.getThumbnail(), holder.avatar, BaseApplication.getInstance().defaultAvatarOptions);
                //填充等级
                holder.levelView.setText(String.valueOf(character.getItemLevel()));

                //填充角色职业图标
                switch (character.getRole()) {
                    // Switching on a String throws NullPointerException when getRole() is null, so
                    // every character needs a role. A role other than these three sets no icon
                    // here.
                    case "damager":
                        //输出
                        holder.roleIcon.setBackgroundResource(R.drawable.icon_general_professional_attack);
                        break;
                    case "tank":
                        //坦克
                        holder.roleIcon.setBackgroundResource(R.drawable.icon_general_professional_tank);
                        break;
                    case "healer":
                        //治疗
                        holder.roleIcon.setBackgroundResource(R.drawable.icon_general_professional_healer);
                        break;
                }

                // getRaceSide maps the race to a faction, and a blank result means the race has no
                // known side.
                String race = resourceHelper.getRaceSide(character.getRace());
                if (!TextUtil.isBlank(race)) {
                    // Any side other than alliance or horde falls back to the neutral background,
                    // as does a blank side below, so every bound row gets one of three
                    // backgrounds.
                    switch (race) {
                        case "alliance":
                            //联盟
                            holder.raceBackground.setBackgroundResource(R.drawable.bg_chat_contact_aillance);
                            break;
                        case "horde":
                            //部落
                            holder.raceBackground.setBackgroundResource(R.drawable.bg_chat_contact_horder);
                            break;
                        default:
                            holder.raceBackground.setBackgroundResource(R.drawable.bg_chat_contact_naturl);
                            break;
                    }

                } else {
                    //找不到这个阵营的种族 去中立
                    holder.raceBackground.setBackgroundResource(R.drawable.bg_chat_contact_naturl);
                }

            }
        }
        return convertView;
    }

    /**
     * Holds the views found once at inflation, so rebinding a recycled row skips findViewById.
     */
    class CharacterViewHolder {
        CircleImageView avatar;
        ImageView roleIcon;
        MeetingStoneTextView nameView;
        MeetingStoneTextView levelView;
        LinearLayout raceBackground;
    }
}
