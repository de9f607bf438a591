/*
 * Binds each UserCharacterBean in the adapter's list to a reusable character row that shows name
 * with realm, level, race, class and avatar. createView inflates the row layout only when no
 * recycled view is given, caches its child views in a ViewHolder kept as the view's tag, and
 * rebinds every field on each call. The row whose id equals the current character id gets a check
 * flag, and the character's side picks the row background.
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
import com.netease.meetingstoneapp.user.been.UserCharacterBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import ne.sh.utils.commom.base.NeBaseAdapter;
import ne.sh.utils.view.CircleImageView;

/**
 * 角色适配器
 */
public class CharacterAdpter extends NeBaseAdapter<UserCharacterBean> {
    private ViewHolder viewHolder;
    public CharacterAdpter(List<UserCharacterBean> data, Context context) {
        super(data, context);

    }

    @Override
    public View createView(final int position, View convertView, ViewGroup parent, LayoutInflater layoutInflater) {
        // A null convertView means there is no recycled row to reuse, so the layout is inflated
        // and its views are looked up once; otherwise the holder saved in the tag is reused and no
        // findViewById runs.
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
            convertView.setTag(viewHolder);
        }else {
            viewHolder=(ViewHolder)convertView.getTag();
        }
        viewHolder.chname.setTextColor(data.get(position).getColor());
        // Name and realm are shown together, e.g. a name "Abc" on realm "Xyz" becomes "Abc(Xyz)",
        // and a level of 60 becomes "60级".
        viewHolder.chname.setText(data.get(position).getName()+"("+data.get(position).getRealm()+")");
        viewHolder.chLevel.setTextColor(context.getResources().getColor(R.color.white));
        viewHolder.chLevel.setText(data.get(position).getLevel()+ "级");
        viewHolder.chRace.setText(data.get(position).getRacetrans());
        viewHolder.chCarrar.setText(data.get(position).getRoleclasstrans());

        // Both branches set the flag because a recycled row still carries the previous character's
        // state; only the row matching the current character id shows it.
        if(MeetingStoneConstants.userInfo.currentCid.equals(data.get(position).getId())){
            //表示这个角色是当前角色
            viewHolder.chooseFlag.setVisibility(View.VISIBLE);
        }else{
            viewHolder.chooseFlag.setVisibility(View.GONE);
        }


        // Sides "alliance", "horde" and "neutral" each pick a background; a null side or any other
        // value falls back to a transparent background, so a recycled row never keeps an old
        // faction image.
        if(data.get(position).getSide()!=null&& data.get(position).getSide().equals("alliance")) {
            viewHolder.character_item.setBackgroundResource(R.drawable.wow_common_bg_character_alliance);
        }else if(data.get(position).getSide()!=null&& data.get(position).getSide().equals("horde")) {
            viewHolder.character_item.setBackgroundResource(R.drawable.wow_attention_bg_character_horde);
        }else if(data.get(position).getSide()!=null&& data.get(position).getSide().equals("neutral")) {
            viewHolder.character_item.setBackgroundResource(R.drawable.wow_common_bg_character_default);
        }else{
            viewHolder.character_item.setBackgroundResource(R.color.transparent);
        }



        // The avatar is loaded through the image loader with the application's round-avatar
        // options, and the circle border takes the same colour as the name text.
        ImageLoader.getInstance().displayImage(data.get(position).getThumbnail(),viewHolder.user_head, BaseApplication.getInstance().roundAvatarPlainOptions);
        viewHolder.user_head.setBorderColor(data.get(position).getColor());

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
