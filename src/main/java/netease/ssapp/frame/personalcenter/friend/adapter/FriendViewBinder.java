/*
 * Shared binding code for the friend row layout used by both friend adapters. findViews must run
 * once per inflated row to fill a FriendViewHolder. After that, bindInformation can be called on
 * each rebind to copy a UserInformation into the row: signature and name text, with placeholders
 * when empty, the avatar, the gender icon, and one icon per game flag, dimmed when the flag is
 * off. An optional UserInfoListener receives the bean when the avatar is tapped.
 */
package netease.ssapp.frame.personalcenter.friend.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ne.personalcenter.resources.R;

import netease.ssapp.frame.personalcenter.friend.model.bean.UserInformation;
import netease.ssapp.frame.personalcenter.user.model.adapter.UserInfoListener;
import netease.ssapp.frame.personalcenter.user.ui.avatar.AvatarLoader;

/**
 * 描述:  ViewHolder和View绑定器
 */
public class FriendViewBinder {


    /**
     * 绑定数据
     */
    public static void bindInformation(Context context,final UserInformation bean,
                                       FriendViewHolder holder, final UserInfoListener listener) {
        // sig
        if (bean.getSig() == null
                || bean.getSig().trim().equals("")) {
            // Reached when the signature is null, empty or only whitespace, so placeholder text is
            // shown instead of a blank line.
            holder.signatureView.setText("暂无个性签名");
        } else {
            holder.signatureView.setText(bean.getSig());
        }
        // icon
        AvatarLoader.getInstance().displayHeadImage(context,holder.avatarView,Integer.valueOf(bean.getIcon()),bean.getUid(),false,null);
        // gender
        if (bean.getGender().equals("0")) {
            holder.genderView.setBackgroundResource(R.drawable.main_icon_sex_female);
        } else {
            holder.genderView.setBackgroundResource(R.drawable.main_icon_sex_male);
        }
        // wow
        if ("1".equals(bean.getWow())) {
            holder.wowIcon.setBackgroundResource(R.drawable.player_icon_game_wow);
            holder.wowIcon.setAlpha(1.0f);
        } else {
            holder.wowIcon.setBackgroundResource(R.drawable.player_icon_game_wow_disable);
            holder.wowIcon.setAlpha(0.5f);
        }

        // hs
        if ("1".equals(bean.getHs())) {
            holder.hsIcon.setBackgroundResource(R.drawable.player_icon_game_hs);
            holder.hsIcon.setAlpha(1.0f);
        } else {
            holder.hsIcon.setBackgroundResource(R.drawable.player_icon_game_hs_disable);
            holder.hsIcon.setAlpha(0.5f);
        }
        // hos
        if ("1".equals(bean.getHos())) {
            holder.hosIcon.setBackgroundResource(R.drawable.player_icon_game_hos);
            holder.hosIcon.setAlpha(1.0f);
        } else {
            holder.hosIcon.setBackgroundResource(R.drawable.player_icon_game_hos_disable);
            holder.hosIcon.setAlpha(0.5f);
        }
        // sc2
        if ("1".equals(bean.getSc2())) {
            holder.sc2Icon.setBackgroundResource(R.drawable.player_icon_game_sc2);
            holder.sc2Icon.setAlpha(1.0f);
        } else {
            holder.sc2Icon.setBackgroundResource(R.drawable.player_icon_game_sc2_disable);
            holder.sc2Icon.setAlpha(0.5f);
        }
        // d3
        if ("1".equals(bean.getD3())) {
            holder.d3Icon.setBackgroundResource(R.drawable.player_icon_game_d3);
            holder.d3Icon.setAlpha(1.0f);
        } else {
            holder.d3Icon.setBackgroundResource(R.drawable.player_icon_game_d3_disable);
            holder.d3Icon.setAlpha(0.5f);
        }

        // battle tag
        if (bean.getBtg() == null
                || bean.getBtg().trim().equals("")) {
            holder.battleTagView.setText("暂无战网昵称");
        } else {
            holder.battleTagView.setText(bean.getBtg());
        }

        // The listener captures this bean, so a tap reports the user bound at that moment.
        if(listener!=null){
            holder.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onUserLoaded(bean);
                }
            });
        }

    }


    /**
     * Each lookup must match an id in the inflated layout. A missing id leaves that holder field
     * null, and the later bind then fails with a NullPointerException.
     */
    public static void findViews(FriendViewHolder holder,View view) {
        holder.d3Icon = (ImageView) view.findViewById(R.id.frd_page_d3_icon);
        holder.genderView = (ImageView) view.findViewById(R.id.frd_page1_fgderimg);
        holder.avatarView = (ImageView) view.findViewById(R.id.frd_page1_fhdimg);
        holder.hosIcon = (ImageView) view.findViewById(R.id.frd_page_hos_icon);
        holder.hsIcon = (ImageView) view.findViewById(R.id.frd_page_hs_icon);
        holder.sc2Icon = (ImageView) view.findViewById(R.id.frd_page_sc2_icon);
        holder.battleTagView = (TextView) view.findViewById(R.id.frd_page1_fbtTxt);
        holder.signatureView = (TextView) view.findViewById(R.id.frd_page1_fsigTxt);
        holder.wowIcon = (ImageView) view.findViewById(R.id.frd_page_wow_icon);
        holder.applyButton = (TextView) view.findViewById(R.id.tv_apply);
        holder.appliedLabel = (TextView) view.findViewById(R.id.tv_applyed);
    }
}
