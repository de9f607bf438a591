/*
 * Binds each UserCharacterListBean in the adapter's list to a character row with name and realm,
 * level, race, class, avatar, check flag, faction background and an unread-message badge.
 * createView inflates the row only when no recycled view is given, caches child views in a
 * ViewHolder kept as the view's tag, and rebinds every field on each call so recycled rows carry
 * no state over. The badge and the check flag both test whether the row's id equals the current
 * character id, so they never show on the same row.
 */
package com.netease.meetingstoneapp.menu.datahelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.meetingstoneapp.BaseApplication;
import com.netease.meetingstoneapp.MeetingStoneConstants;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.user.been.UserCharacterListBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.sh.utils.view.CircleImageView;

public class CharacterAdpter_ListCharacter extends NeBaseAdapter<UserCharacterListBean>{
    private ViewHolder viewHolder;
    public CharacterAdpter_ListCharacter(List<UserCharacterListBean> data, Context context) {
        super(data, context);

    }

    @Override
    public View createView(final int position, View convertView, ViewGroup parent, LayoutInflater layoutInflater) {
        // A null convertView means nothing can be recycled, so the layout is inflated and all
        // eight views, including the unread badge, are looked up once and stored in the tag.
        if (convertView == null) {
            viewHolder=new  ViewHolder();
            convertView=layoutInflater.inflate(R.layout.characteritem,null);
            viewHolder.chname=(TextView)convertView.findViewById(R.id.chname);
            viewHolder.chLevel=(TextView)convertView.findViewById(R.id.chLevel);
            viewHolder.chRace=(TextView)convertView.findViewById(R.id.chRace);
            viewHolder.chCarrar=(TextView)convertView.findViewById(R.id.chCarrar);
            viewHolder.user_head=(CircleImageView)convertView.findViewById(R.id.user_head);
            viewHolder.chooseFlag =(ImageView)convertView.findViewById(R.id.chooseFlag);
            viewHolder.character_item =(RelativeLayout)convertView.findViewById(R.id.character_item);
            viewHolder.characterunreadnum =(TextView)convertView.findViewById(R.id.characterunreadnum);
            convertView.setTag(viewHolder);
        }else {
            viewHolder=(ViewHolder)convertView.getTag();
        }
        viewHolder.chname.setTextColor(data.get(position).getColor());
        // Name and realm are joined as "name(realm)", and the level gets the "级" suffix, e.g. 60
        // becomes "60级".
        viewHolder.chname.setText(data.get(position).getName()+"("+data.get(position).getRealm()+")");
        viewHolder.chLevel.setText(data.get(position).getLevel()+ "级");
        viewHolder.chRace.setText(data.get(position).getRacetrans());
        viewHolder.chCarrar.setText(data.get(position).getRoleclasstrans());
        // The badge shows only when the count is above zero and the row is not the current
        // character; every other case hides it, which also clears a badge left on a recycled row.
        if (data.get(position).getUnreadNum()>0&&!data.get(position).getId().equals(MeetingStoneConstants.userInfo.currentCid)){
            viewHolder.characterunreadnum.setVisibility(View.VISIBLE);
            // Counts above 99 are capped and use a different background: 150 shows "99+" on
            // chat_prompt2_pic, while 7 shows "7" on chat_prompt_pic.
            if (data.get(position).getUnreadNum() > 99){
                    viewHolder.characterunreadnum.setText("99+");
                    viewHolder.characterunreadnum.setBackgroundResource(R.drawable.chat_prompt2_pic);
            }else{
                viewHolder.characterunreadnum.setBackgroundResource(R.drawable.chat_prompt_pic);
                // Concatenating with "" turns the int into its decimal text; passing the int alone
                // to setText would be read as a string resource id.
                viewHolder.characterunreadnum.setText(""+data.get(position).getUnreadNum());
            }

        }else {
            viewHolder.characterunreadnum.setVisibility(View.GONE);
        }
        // Only the row matching the current character id shows the check flag; the else branch
        // hides it so a recycled row never keeps a stale flag.
        if(MeetingStoneConstants.userInfo.currentCid.equals(data.get(position).getId())){
            //表示这个角色是当前角色
            viewHolder.chooseFlag.setVisibility(View.VISIBLE);
        }else{
            viewHolder.chooseFlag.setVisibility(View.GONE);
        }


        // Each known side picks its own btn_ drawable, and a null or unknown side falls back to
        // transparent.
        if(data.get(position).getSide()!=null&& data.get(position).getSide().equals("alliance")) {
            viewHolder.character_item.setBackgroundResource(R.drawable.btn_wow_alliance);
        }else if(data.get(position).getSide()!=null&& data.get(position).getSide().equals("horde")) {
            viewHolder.character_item.setBackgroundResource(R.drawable.btn_wow_hordar);
        }else if(data.get(position).getSide()!=null&& data.get(position).getSide().equals("neutral")) {
            viewHolder.character_item.setBackgroundResource(R.drawable.btn_wow_nature);
        }else{
            viewHolder.character_item.setBackgroundResource(R.color.transparent);
        }



        // Unlike CharacterAdpter, no border colour is set on the avatar here and the level text
        // keeps the layout's colour.
        ImageLoader.getInstance().displayImage(data.get(position).getThumbnail(),viewHolder.user_head, BaseApplication.getInstance().roundAvatarPlainOptions);

        return convertView;
    }
    /*
   * ViewHolder用来缓存列表项中的View，避免每次执行getView时都要执行findViewById
   * */
    public final class ViewHolder {
        public TextView chname;
        public TextView chLevel;
        public CircleImageView user_head;
        public TextView chRace;
        public TextView chCarrar;
        public ImageView chooseFlag;
        public TextView characterunreadnum;
        public RelativeLayout character_item;

    }
}
