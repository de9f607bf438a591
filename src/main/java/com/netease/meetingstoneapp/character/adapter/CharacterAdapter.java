/*
 * List adapter that renders the user's game characters as rows in a list. Each row shows the name
 * with realm, level, race and class, an avatar loaded through ImageLoader, a check mark on the
 * character matching the session's current character id, and a background chosen from the
 * character's side. Views are recycled through a CharacterViewHolder stored in each row's tag, so
 * every bound property is set again on every call.
 */
package com.netease.meetingstoneapp.character.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.meetingstoneapp.BaseApplication;
import com.netease.meetingstoneapp.CurrentSession;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.user.been.UserCharacterBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.sh.utils.view.CircleImageView;

public class CharacterAdapter extends NeBaseAdapter<UserCharacterBean>{

    public CharacterAdapter(List<UserCharacterBean> data, Context context) {
        super(data, context);
    }

    /**
     * One holder field is reused across calls; it only holds the row being bound during the
     * current createView call.
     */
    private CharacterViewHolder holder;
    @Override
    public View createView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        if (convertView == null) {
            holder = new CharacterViewHolder();
            // Inflating with a null parent ignores the root layout parameters of the item layout.
            convertView = inflater.inflate(R.layout.characteritem, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.chname);
            holder.levelText = (TextView) convertView.findViewById(R.id.chLevel);
            holder.raceText = (TextView) convertView.findViewById(R.id.chRace);
            holder.classText = (TextView) convertView.findViewById(R.id.chCarrar);
            holder.headImage = (CircleImageView) convertView.findViewById(R.id.user_head);
            holder.flagImage = (ImageView) convertView.findViewById(R.id.chooseFlag);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.character_item);
            // Storing the holder in the tag lets recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (CharacterViewHolder) convertView.getTag();
        }


        // The name and the avatar border share the character's color, so both are set from
        // getColor.
        holder.nameText.setTextColor(data.get(position).getColor());
        // Produces text such as "Name(Realm)" with no space before the parenthesis.
        holder.nameText.setText(data.get(position).getName() + "(" + data.get(position).getRealm() + ")");
        holder.levelText.setTextColor(context.getResources().getColor(R.color.white));
        holder.levelText.setText(data.get(position).getLevel() + "级");
        holder.raceText.setText(data.get(position).getRacetrans());
        holder.classText.setText(data.get(position).getRoleclasstrans());
        // CurrentSession.userInfo.currentCid must be non-null here, since equals is called on it;
        // the flag is reset to GONE otherwise so recycled rows do not keep an old check mark.
        if (CurrentSession.userInfo.currentCid.equals(data.get(position).getId())) {
            holder.flagImage.setVisibility(View.VISIBLE);
        } else {
            holder.flagImage.setVisibility(View.GONE);
        }
        // Each side maps to its own background, and any other or null side falls back to
        // transparent, which also clears the background a recycled row may still carry.
        if (data.get(position).getSide() != null && data.get(position).getSide().equals("alliance")) {
            holder.itemLayout.setBackgroundResource(R.drawable.wow_common_bg_character_alliance);
        }
        else if (data.get(position).getSide() != null && data.get(position).getSide().equals("horde")) {
            holder.itemLayout.setBackgroundResource(R.drawable.wow_attention_bg_character_horde);
        }
        else if (data.get(position).getSide() != null && data.get(position).getSide().equals("neutral")) {
            holder.itemLayout.setBackgroundResource(R.drawable.wow_common_bg_character_default);
        } else {
            holder.itemLayout.setBackgroundResource(R.color.transparent);

        }

        // The avatar uses the application's round plain options; a recycled view starts a new load
        // for the new thumbnail.
        ImageLoader.getInstance().displayImage(data.get(position).getThumbnail(),holder.headImage, BaseApplication
                .getInstance().roundAvatarPlainOptions);
        holder.headImage.setBorderColor(data.get(position).getColor());
        return convertView;
    }
    public final class CharacterViewHolder {
        public CircleImageView headImage;
        public TextView nameText;
        public TextView levelText;
        public TextView raceText;
        public TextView classText;
        /**
         * unreadText is declared but never looked up or bound in createView, so it stays null.
         */
        public TextView unreadText;
        public ImageView flagImage;
        public RelativeLayout itemLayout;
    }
}
