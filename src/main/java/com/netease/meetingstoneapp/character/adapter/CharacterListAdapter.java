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
import com.netease.meetingstoneapp.user.been.UserCharacterListBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.sh.utils.view.CircleImageView;

/**
 * Uses the same row layout as CharacterAdapter and adds an unread-count badge. It uses different
 * side backgrounds and does not set a border colour.
 */
public class CharacterListAdapter extends NeBaseAdapter<UserCharacterListBean>{

    public CharacterListAdapter(List<UserCharacterListBean> data, Context context) {
        super(data, context);
    }

    /**
     * This field is replaced on every createView call, so it only refers to the row being bound
     * right now.
     */
    private CharacterListViewHolder holder;
    @Override
    public View createView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        // Rows are inflated only once. A recycled row keeps its old visibility, text and
        // background, so each branch below sets them again.
        if (convertView == null) {
            holder = new CharacterListViewHolder();
            convertView = inflater.inflate(R.layout.characteritem, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.chname);
            holder.levelText = (TextView) convertView.findViewById(R.id.chLevel);
            holder.raceText = (TextView) convertView.findViewById(R.id.chRace);
            holder.classText = (TextView) convertView.findViewById(R.id.chCarrar);
            holder.headImage = (CircleImageView) convertView.findViewById(R.id.user_head);
            holder.flagImage = (ImageView) convertView.findViewById(R.id.chooseFlag);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.character_item);
            holder.unreadText = (TextView) convertView.findViewById(R.id.characterunreadnum);
            convertView.setTag(holder);
        } else {
            holder = (CharacterListViewHolder) convertView.getTag();
        }

        holder.nameText.setTextColor(data.get(position).getColor());
        holder.nameText.setText(data.get(position).getName() + "(" + data.get(position).getRealm() + ")");
        holder.levelText.setText(data.get(position).getLevel() + "级");
        holder.raceText.setText(data.get(position).getRacetrans());
        holder.classText.setText(data.get(position).getRoleclasstrans());
        // The badge shows only when unreadNum > 0 and the row is not the current character.
        // getId() is called here without a check, so the row id must be non-null.
        if (data.get(position).getUnreadNum() > 0 && !data.get(position).getId().equals(CurrentSession.userInfo.currentCid)) {
            holder.unreadText.setVisibility(View.VISIBLE);
            // Counts above 99 collapse to "99+" and use a different background. For example, 150
            // shows "99+" and 42 shows "42".
            if (data.get(position).getUnreadNum() > 99) {
                holder.unreadText.setText("99+");
                holder.unreadText.setBackgroundResource(R.drawable.chat_prompt2_pic);
            } else {
                holder.unreadText.setBackgroundResource(R.drawable.chat_prompt_pic);
                holder.unreadText.setText(data.get(position).getUnreadNum()+"");
            }
        } else {
            holder.unreadText.setVisibility(View.GONE);
        }

        // Each link is null-checked, so a missing session, current id or row hides the flag
        // instead of throwing.
        if (CurrentSession.userInfo!=null && CurrentSession.userInfo.currentCid!=null
                && data!=null && position<data.size()
                && data.get(position)!=null && data.get(position).getId() != null
                && CurrentSession.userInfo.currentCid.equals(data.get(position).getId())) {
            holder.flagImage.setVisibility(View.VISIBLE);
        } else {
            holder.flagImage.setVisibility(View.GONE);
        }
        // The side match is case-sensitive. Null or unknown values fall back to transparent so a
        // recycled row is cleared.
        if (data.get(position).getSide() != null && data.get(position).getSide().equals("alliance")) {
            holder.itemLayout.setBackgroundResource(R.drawable.btn_wow_alliance);
        }
        else if (data.get(position).getSide() != null && data.get(position).getSide().equals("horde")) {
            holder.itemLayout.setBackgroundResource(R.drawable.btn_wow_hordar);
        }
        else if (data.get(position).getSide() != null && data.get(position).getSide().equals("neutral")) {
            holder.itemLayout.setBackgroundResource(R.drawable.btn_wow_nature);
        } else {
            holder.itemLayout.setBackgroundResource(R.color.transparent);

        }

        ImageLoader.getInstance().displayImage(data.get(position).getThumbnail(),holder.headImage, BaseApplication
                .getInstance().roundAvatarPlainOptions);
        return convertView;
    }
    public final class CharacterListViewHolder {
        public CircleImageView headImage;
        public TextView nameText;
        public TextView levelText;
        public TextView raceText;
        public TextView classText;
        public TextView unreadText;
        public ImageView flagImage;
        public RelativeLayout itemLayout;
    }
}
