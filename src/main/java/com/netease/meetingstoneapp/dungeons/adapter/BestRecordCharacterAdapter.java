/*
 * Fills one row per RecordCharacter of a best record with an avatar, a role icon and a coloured
 * name. createView reuses a recycled row through the CharacterHolder kept in its tag. It loads the
 * thumbnail through the shared ImageLoader with round default-avatar placeholders. It then maps
 * the role string to a type number and that number to an icon, and asks DataResourceManager for
 * the name colour from the character's class.
 */
package com.netease.meetingstoneapp.dungeons.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.dataResource.role.DataResourceManager;
import com.netease.meetingstoneapp.dungeons.bean.RecordCharacter;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.sh.utils.view.CircleImageView;

/**
 * 最佳纪录列表图标Adapter
 */
public class BestRecordCharacterAdapter extends NeBaseAdapter {

    /**
     * Same list object as the base adapter's data; the constructor replaces the initial empty list
     * with it. createView reads it by position and skips positions at or past its size.
     */
    private List<RecordCharacter> characters = new ArrayList<>();
    private DisplayImageOptions imageOptions;
    private DataResourceManager styleHelper;

    public BestRecordCharacterAdapter(List<RecordCharacter> data, Context context) {
        super(data, context);
        this.characters = data;
        styleHelper = new DataResourceManager();
        // One options object is reused for every row. Images are cached in memory and on disk, and
        // the same round default avatar shows while loading, on failure and when the thumbnail URL
        // is empty.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .showImageOnFail(R.drawable.bg_general_avatar_default_round)
                .showImageOnLoading(R.drawable.bg_general_avatar_default_round)
                .showImageForEmptyUri(R.drawable.bg_general_avatar_default_round).build();
    }

    /**
     * 创建view, 填充角色头像、职责图标和名字
     */
    @Override
    public View createView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        CharacterHolder holder;
        // A new row is inflated only when there is none to recycle. Its child views are looked up
        // once and kept in the tag, so later calls skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.best_record_adapter_item, parent, false);
            holder = new CharacterHolder();
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.best_record_adapter_item_icon);
            holder.roleIcon = (ImageView) convertView.findViewById(R.id.best_record_adapter_item_role);
            holder.nameView = (MeetingStoneTextView) convertView.findViewById(R.id.best_record_adapter_item_name);
            convertView.setTag(holder);
        } else {
            holder = (CharacterHolder) convertView.getTag();
        }
        // A position past the list or a null element binds nothing, and the recycled row is
        // returned with its earlier content.
        if (position < characters.size()) {
            RecordCharacter character = characters.get(position);
            if (character != null) {
                ImageLoader.getInstance().displayImage(character.getThumbnail(), holder.avatar, imageOptions);
                String role = character.getRole();
                // Two-step mapping: the role string picks a type number (tank 1, healer 2, damager
                // 0), then the number picks the drawable. Any other role leaves type at -1, which
                // matches no case below, so setBackgroundResource is not called.
                byte type = -1;
                switch (role) {
                    case "tank":
                        type = 1;
                        break;
                    case "healer":
                        type = 2;
                        break;
                    case "damager":
                        type = 0;
                        break;
                }
                switch (type) {
                    case 0:
                        holder.roleIcon.setBackgroundResource(R.drawable.icon_general_professional_attack);
                        break;
                    case 1:
                        holder.roleIcon.setBackgroundResource(R.drawable.icon_general_professional_tank);
                        break;
                    case 2:
                        holder.roleIcon.setBackgroundResource(R.drawable.icon_general_professional_healer);
                        break;
                }
                // styleHelper is created in the constructor; when present, the name colour comes
                // from getRaceColor applied to the character's class.
                if (styleHelper != null) {
                    holder.nameView.setTextColor(styleHelper.getRaceColor(character.getRoleClass()));
                }
                holder.nameView.setText(character.getName());
            }
        }
        return convertView;
    }

    /**
     * 最佳纪录中的Item
     */
    class CharacterHolder {
        ImageView roleIcon;
        CircleImageView avatar;
        MeetingStoneTextView nameView;
    }
}
