/*
 * Fills a grid of party members for one dungeon lineup and opens a member's profile on tap. The
 * constructor builds image options with a round default avatar and reads the logged-in user's
 * current class name from CurrentSession once. createView compares each member's class name
 * against that name to show a head mark. Each bind sets avatar, item level, role icon, name
 * colour, location and a click listener from the RecordCharacter at that position, with views
 * cached in a LineupViewHolder on the tag.
 */
package com.netease.meetingstoneapp.dungeons.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.meetingstoneapp.CurrentSession;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.dataResource.role.DataResourceManager;
import com.netease.meetingstoneapp.dungeons.bean.RecordCharacter;
import com.netease.meetingstoneapp.userinfo.helper.UserInfoNavigator;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.view.CircleImageView;

/**
 * 地下城页面的阵容适配器
 */
public class LineupAdapter extends NeBaseAdapter {

    private Context context;
    private List<RecordCharacter> characters;
    private DataResourceManager resourceHelper;
    /**
     * Class name of the session's current character, fixed at construction, so later session
     * changes do not reach this adapter.
     */
    private String currentRoleClass;
    /**
     * Caches in memory and on disk, and shows the round default avatar while loading, on failure
     * and for an empty URI.
     */
    private DisplayImageOptions avatarOptions;
    public LineupAdapter(List dataSet, Context context) {
        super(dataSet, context);
        this.characters = dataSet;
        this.context=context;
        resourceHelper=new DataResourceManager();
        avatarOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnFail(R.drawable.bg_general_avatar_default_round)
                .showImageOnLoading(R.drawable.bg_general_avatar_default_round)
                .showImageForEmptyUri(R.drawable.bg_general_avatar_default_round)
                .build();
        // CurrentSession.userInfo and its current character must be non-null when the adapter is
        // built, or this line throws.
        currentRoleClass=resourceHelper.getRoleClassName(CurrentSession.userInfo.getCurrentCharacter().getRoleclass());
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        LineupViewHolder holder=null;
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.lineup_gridview_item, parent, false);
            holder=new LineupViewHolder();
            holder.avatar= (CircleImageView) convertView.findViewById(R.id.lineup_icon);
            holder.headMark=(ImageView) convertView.findViewById(R.id.lineup_gridview_item_head);
            holder.levelView= (MeetingStoneTextView) convertView.findViewById(R.id.lineup_level);
            holder.roleIcon= (ImageView) convertView.findViewById(R.id.lineup_role);
            holder.nameView= (MeetingStoneTextView) convertView.findViewById(R.id.lineup_name);
            holder.geoIcon= (ImageView) convertView.findViewById(R.id.lineup_geo_icon);
            holder.geoView= (MeetingStoneTextView) convertView.findViewById(R.id.lineup_geo);
            convertView.setTag(holder);
        }else{
            holder= (LineupViewHolder) convertView.getTag();
        }

        // A position past the list returns the view unbound.
        if(position<characters.size()){
            final RecordCharacter recordCharacter=characters.get(position);
            ImageLoader.getInstance().displayImage( recordCharacter.getThumbnail(), holder.avatar,avatarOptions);
            // An item level of 0 hides the level with INVISIBLE, which keeps its space so the cell
            // layout does not shift.
            if(recordCharacter.getItemLevel()!=0){
                holder.levelView.setVisibility(View.VISIBLE);
                holder.levelView.setText(String.valueOf(recordCharacter.getItemLevel()));
            }else{
                holder.levelView.setVisibility(View.INVISIBLE);
            }

            //填充角色职业图标
            switch (recordCharacter.getRole()) {
                // A null role throws on this String switch. The default clears the background with
                // 0, so a recycled cell never shows the previous member's icon.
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
                default:
                    holder.roleIcon.setBackgroundResource(0);
                    break;
            }

            // The head mark shows only when the current class is not blank and both class names
            // match ignoring case. Names differing only in letter case still match, while a blank
            // current class hides every mark.
            if(!TextUtil.isBlank(currentRoleClass)&&currentRoleClass.equalsIgnoreCase(resourceHelper.getRoleClassName(recordCharacter.getRoleClass()))){
                holder.headMark.setVisibility(View.VISIBLE);
            }else{
                holder.headMark.setVisibility(View.GONE);
            }


            holder.nameView.setText(recordCharacter.getName());
            if(resourceHelper!=null){
                // The name colour is chosen by the member's class.
                holder.nameView.setTextColor(resourceHelper.getRaceColor(recordCharacter.getRoleClass()));
            }

            // A blank location hides both the geo icon and its text; otherwise both show, with the
            // location as the text.
            if(!TextUtil.isBlank(recordCharacter.getLocation())){
                holder.geoIcon.setVisibility(View.VISIBLE);
                holder.geoView.setVisibility(View.VISIBLE);
                holder.geoView.setText(recordCharacter.getLocation());}
            else{
                holder.geoIcon.setVisibility(View.INVISIBLE);
                holder.geoView.setVisibility(View.INVISIBLE);
            }





            // A new listener is set on every bind, replacing the one left on a recycled cell. It
            // captures this position's character and opens its profile with both flags false.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  UserInfoNavigator.getInstance(context).openUserInfo(recordCharacter,false,false);
                }
            });
        }
        return convertView;
    }



    /**
     * Views found once at inflation and reused on each rebind.
     */
    class LineupViewHolder{
        CircleImageView avatar;
        ImageView headMark;
        MeetingStoneTextView levelView;
        ImageView roleIcon;
        MeetingStoneTextView nameView;
        ImageView geoIcon;
        MeetingStoneTextView geoView;
    }
}
