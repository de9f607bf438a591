/*
 * Renders a ranking of followed players' records, one row per FollowingRecordsCharacter.
 * createView recycles the row through its FriendsRankHolder tag. It then shows a medal for ranks 1
 * to 3 or the rank number otherwise, the name coloured by class, the level with 层 and the
 * formatted time. DataResourceManager supplies both the class colour and the faction of the race,
 * which picks the row background. The row whose ID equals UserSession.currentCid gets a self
 * marker.
 */
package com.netease.meetingstoneapp.dungeons.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.dataResource.role.DataResourceManager;
import com.netease.meetingstoneapp.dungeons.bean.FollowingRecordsCharacter;
import com.netease.meetingstoneapp.UserSession;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;

import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.nim.util.TimeFormatter;

/**
 * Friends Rank Adapter
 */
public class FriendsRankAdapter extends NeBaseAdapter<FollowingRecordsCharacter> {

    /**
     * Same list as the base adapter's data; rows at or past its size, or with a null element, are
     * returned as recycled.
     */
    private List<FollowingRecordsCharacter> characters;
    private DataResourceManager styleHelper;

    public FriendsRankAdapter(List<FollowingRecordsCharacter> data, Context context) {
        super(data, context);
        this.characters = data;
        styleHelper = new DataResourceManager();
    }

    /**
     * ListView Item 创建
     */
    @Override
    public View createView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        FriendsRankHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.friends_rank_adapter_item, parent, false);
            holder = new FriendsRankHolder();
            holder.rankView = (MeetingStoneTextView) convertView.findViewById(R.id.friends_rank_adapter_item_rank_number);
            holder.nameView = (MeetingStoneTextView) convertView.findViewById(R.id.friends_rank_adapter_item_rank_name);
            holder.levelView = (MeetingStoneTextView) convertView.findViewById(R.id.friends_rank_adapter_item_rank_level);
            holder.timeView = (MeetingStoneTextView) convertView.findViewById(R.id.friends_rank_adapter_item_rank_time);
            holder.rankBackground = (LinearLayout) convertView.findViewById(R.id.friends_rank_adapter_bg);
            holder.selfMark = (ImageView) convertView.findViewById(R.id.friends_rank_adapter_item_self);
            convertView.setTag(holder);
        } else {
            holder = (FriendsRankHolder) convertView.getTag();
        }
        if (position < characters.size()) {
            FollowingRecordsCharacter character = characters.get(position);
            if (character != null) {
                // Every branch sets text, background and layout params together, because a
                // recycled row may come from the other kind. Medal rows clear the text and use
                // wrap-content centred params; number rows clear the background with resource 0
                // and fill the parent. For example, index 2 shows the second medal with no text,
                // and index 7 shows "7" with no background.
                int index =character.getIndex();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                switch (index){
                    case 1:
                        holder.rankView.setText("");
                        holder.rankView.setBackgroundResource(R.drawable.icon_stone_friend_1);
                        params.addRule(RelativeLayout.CENTER_IN_PARENT);
                        holder.rankView.setLayoutParams(params);
                        break;
                    case 2:
                        holder.rankView.setText("");
                        holder.rankView.setBackgroundResource(R.drawable.icon_stone_friend_2);
                        params.addRule(RelativeLayout.CENTER_IN_PARENT);
                        holder.rankView.setLayoutParams(params);
                        break;
                    case 3:
                        holder.rankView.setText("");
                        holder.rankView.setBackgroundResource(R.drawable.icon_stone_friend_3);
                        params.addRule(RelativeLayout.CENTER_IN_PARENT);
                        holder.rankView.setLayoutParams(params);
                        break;
                    default:
                        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                        holder.rankView.setText(String.valueOf(character.getIndex()));
                        holder.rankView.setBackgroundResource(0);
                        holder.rankView.setLayoutParams(params1);
                        break;
                }
                holder.nameView.setText(character.getName());
                holder.nameView.setTextColor(styleHelper.getRaceColor(character.getRoleClass()));
                // The level is turned into text before the 层 suffix is added, e.g. a level of 15
                // shows "15层".
                holder.levelView.setText(String.valueOf(character.getFollowLevel()) + "层");
                holder.timeView.setText(TimeFormatter.formatTime(character.getTime()));
                // getRaceSide maps the race to a faction string, and a blank result gives the
                // neutral background. The string picks a type number (alliance 0, horde 1) and the
                // number picks the drawable; any other non-blank value leaves -1 and falls to the
                // neutral default.
                String race = styleHelper.getRaceSide(character.getRace());
                if (!TextUtil.isBlank(race)) {
                    byte type = -1;
                    switch (race) {
                        case "alliance":
                            type = 0;
                            break;
                        case "horde":
                            type = 1;
                            break;
                    }
                    switch (type) {
                        case 0:
                            holder.rankBackground.setBackgroundResource(R.drawable.bg_chat_contact_aillance);
                            break;
                        case 1:
                            holder.rankBackground.setBackgroundResource(R.drawable.bg_chat_contact_horder);
                            break;
                        default:
                            holder.rankBackground.setBackgroundResource(R.drawable.bg_chat_contact_naturl);
                            break;
                    }
                } else {
                    holder.rankBackground.setBackgroundResource(R.drawable.bg_chat_contact_naturl);
                }
                // Visibility is set both ways because a recycled row may still carry the marker
                // from the current user's row.
                if (character.getID().equals(UserSession.currentCid)) {
                    holder.selfMark.setVisibility(View.VISIBLE);
                }else {
                    holder.selfMark.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    /**
     * Item Rank Item
     */
    class FriendsRankHolder {
        /**
         * Private fields of an inner class are still readable and writable from the enclosing
         * adapter.
         */
        private MeetingStoneTextView rankView;
        private MeetingStoneTextView nameView;
        private MeetingStoneTextView levelView;
        private MeetingStoneTextView timeView;
        private LinearLayout rankBackground;
        private ImageView selfMark;
    }
}
