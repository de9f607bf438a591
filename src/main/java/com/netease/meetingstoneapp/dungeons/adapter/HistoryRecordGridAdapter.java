/*
 * Fills the grid cells inside a history record row, one cell per RecordCharacter, showing the name
 * coloured by class and an icon for the role. HistoryRecordAdapter creates a new instance for each
 * row it binds, and each instance has its own DataResourceManager for the colours.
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

import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;

/**
 * 副本纪录完成角色表Adapter
 */
public class HistoryRecordGridAdapter extends NeBaseAdapter{

    /**
     * Same list as the base adapter's data; only positions below its size with a non-null element
     * are bound.
     */
    private List<RecordCharacter> characters;
    private DataResourceManager styleHelper=new DataResourceManager();

    public HistoryRecordGridAdapter(List<RecordCharacter> data, Context context) {
        super(data, context);
        this.characters=data;
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        HistoryGridHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.history_record_grid_item, parent, false);
            holder = new HistoryGridHolder();
            holder.roleIcon=(ImageView)convertView.findViewById(R.id.history_record_grid_item_role);
            holder.nameView=(MeetingStoneTextView)convertView.findViewById(R.id.history_record_grid_item_name);
            convertView.setTag(holder);
        } else {
            holder = (HistoryGridHolder) convertView.getTag();
        }
        if (position<characters.size()){
            RecordCharacter character=characters.get(position);
            if (character!=null){
                holder.nameView.setText(character.getName());
                holder.nameView.setTextColor(styleHelper.getRaceColor(character.getRoleClass()));
                // The role string picks the icon directly. Any non-null role other than damager,
                // healer or tank gets the fallback icon, so a recycled cell never keeps the
                // previous cell's icon for such a role.
                switch (character.getRole()){

                    case "damager":
                        holder.roleIcon.setBackgroundResource(R.drawable.bg_stone_group_zz_sc);
                        break;
                    case "healer":
                        holder.roleIcon.setBackgroundResource(R.drawable.bg_stone_group_zz_zl);
                        break;
                    case "tank":
                        holder.roleIcon.setBackgroundResource(R.drawable.bg_stone_group_zz_tk);
                        break;
                    default:
                        holder.roleIcon.setBackgroundResource(R.drawable.bg_stone_group_zz_rd);
                        break;
                }
            }
        }
        return convertView;
    }

    class HistoryGridHolder {
        ImageView roleIcon;
        MeetingStoneTextView nameView;
    }
}
