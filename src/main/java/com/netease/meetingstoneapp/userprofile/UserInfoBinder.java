/*
 * Fills a player profile header from a UserInformation: nickname, gender icon, avatar with a
 * blurred background copy, city name, per-game icons and signature. bindUserInfo fills a smaller
 * set of activity views directly. bindUserInfoLayout and bindPage choose between a full view and
 * an empty view for players without a positive uid, and fall back to the empty view on any
 * exception. Clicks on the avatar or info area are forwarded through onClick to the listener given
 * in setListener; only the full view attaches those click handlers.
 */
package com.netease.meetingstoneapp.userprofile;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.meetingstoneapp.R;

import netease.ssapp.frame.personalcenter.city.db.CityDatabase;
import netease.ssapp.frame.personalcenter.friend.model.bean.UserInformation;
import netease.ssapp.frame.personalcenter.user.ui.avatar.AvatarLoader;

public class UserInfoBinder implements View.OnClickListener{

    /**
     * Receives forwarded clicks; while it is null, onClick drops them.
     */
    UserInfoClickListener listener;

    public void setListener(UserInfoClickListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up all views in the activity and does nothing for null information. Unlike the other
     * bind methods, it has no exception fallback and attaches no click handlers.
     */
    public void bindUserInfo(Activity activity, UserInformation information){
        if (information != null) {
            TextView btg = (TextView) activity.findViewById(R.id.bltName);
            ImageView headImage = (ImageView) activity.findViewById(R.id.btnUserPicLogin);
            ImageView genderImage = (ImageView) activity.findViewById(R.id.userGender);
            TextView addressText = (TextView) activity.findViewById(R.id.locationlogin);
            ImageView loginBack = (ImageView) activity.findViewById(R.id.layout_blur);

            // Null, whitespace-only or the literal text "null" all count as no nickname and show
            // the placeholder.
            if (information.getBtg() == null || information.getBtg().trim().equals("")
                    || information.getBtg().trim().equals("null")) {
                btg.setText("暂无战网昵称");
            } else {
                btg.setText(information.getBtg());
            }

            if (information.getGender().equals("1")) {//男1
                genderImage.setBackgroundResource(R.drawable.main_icon_sex_male);
            }else{
                genderImage.setBackgroundResource(R.drawable.main_icon_sex_female);
            }

            // The icon string is parsed as an integer. When the head image finishes loading, the
            // blurred background is redrawn from the cached icon path for this uid.
            AvatarLoader.getInstance().displayHeadImage(activity, headImage, Integer.valueOf(information.getIcon()), information.getUid(), true, new AvatarLoader.ImageLoadCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onComplete() {
                    AvatarLoader.getInstance().showHead(activity, loginBack, Integer.parseInt(information.getIcon()), AvatarLoader.getCachedUserIconPath(information.getUid()));
                }

                @Override
                public void onFail() {

                }
            });
            // The background is also drawn right away from whatever is cached now, so it is filled
            // before the load above completes.
            AvatarLoader.getInstance().showHead(activity, loginBack, Integer.parseInt(information.getIcon()), AvatarLoader.getCachedUserIconPath(information.getUid()));

            // getAddr is a city number, turned into a name through CityDatabase.
            addressText.setText(CityDatabase.getInstance(activity).getCityNameByNum(information.getAddr()));
        }
    }

    /**
     * Finds the header views under rootView, but the show methods still toggle the location,
     * game-icon and signature sections through activity.findViewById.
     */
    public void bindUserInfoLayout(Activity activity, RelativeLayout rootView, UserInformation information){
        RelativeLayout userInfo = (RelativeLayout) rootView.findViewById(R.id.userInfo);

        ImageView headBack = (ImageView) rootView.findViewById(R.id.layout_blur);
        TextView nameText = (TextView) rootView.findViewById(R.id.bltName);
        ImageView headImage = (ImageView) rootView.findViewById(R.id.btnUserPicLogin);
        ImageView d3 = (ImageView) rootView.findViewById(R.id.frd_page_d3_icon);
        ImageView hos = (ImageView) rootView.findViewById(R.id.frd_page_hos_icon);
        ImageView hs = (ImageView) rootView.findViewById(R.id.frd_page_hs_icon);
        ImageView sc2 = (ImageView) rootView.findViewById(R.id.frd_page_sc2_icon);
        ImageView wow = (ImageView) rootView.findViewById(R.id.frd_page_wow_icon);
        ImageView genderImage = (ImageView) rootView.findViewById(R.id.userGender);
        TextView addressText = (TextView) rootView.findViewById(R.id.locationlogin);
        TextView textView = (TextView) rootView.findViewById(R.id.userSig);

        try {
            // Null information, or a uid that parses to 0 or less such as "0" or "-1", shows the
            // empty view. A null uid goes to the full view, and a non-numeric uid throws and is
            // caught below.
            if (information == null || (information.getUid() != null && Integer.parseInt(information.getUid()) <= 0)) {
                showEmptyUserInfo(activity, nameText, headImage, headBack);
            } else {
                showFullUserInfo(activity, information, nameText, genderImage, userInfo, headImage,
                        d3, hos, hs, sc2, wow, addressText, textView, headBack);
            }
        } catch (Exception e){
            e.printStackTrace();
            showEmptyUserInfo(activity, nameText, headImage, headBack);
        }
    }

    /**
     * Does the same binding as bindUserInfoLayout with views from the activity, and also makes the
     * title bar back button finish the activity.
     */
    public void bindPage(final Activity activity, UserInformation information){
        TextView backBtn = (TextView) activity.findViewById(R.id.mian_title_bar_left_view);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        RelativeLayout userInfo = (RelativeLayout) activity.findViewById(R.id.userInfo);

        ImageView headBack = (ImageView) activity.findViewById(R.id.layout_blur);
        TextView nameText = (TextView) activity.findViewById(R.id.bltName);
        ImageView headImage = (ImageView) activity.findViewById(R.id.btnUserPicLogin);
        ImageView d3 = (ImageView) activity.findViewById(R.id.frd_page_d3_icon);
        ImageView hos = (ImageView) activity.findViewById(R.id.frd_page_hos_icon);
        ImageView hs = (ImageView) activity.findViewById(R.id.frd_page_hs_icon);
        ImageView sc2 = (ImageView) activity.findViewById(R.id.frd_page_sc2_icon);
        ImageView wow = (ImageView) activity.findViewById(R.id.frd_page_wow_icon);
        ImageView genderImage = (ImageView) activity.findViewById(R.id.userGender);
        TextView addressText = (TextView) activity.findViewById(R.id.locationlogin);
        TextView textView = (TextView) activity.findViewById(R.id.userSig);

        try {
            if (information == null || (information.getUid() != null && Integer.parseInt(information.getUid()) <= 0)) {
                showEmptyUserInfo(activity, nameText, headImage, headBack);
            } else {
                showFullUserInfo(activity, information, nameText, genderImage, userInfo, headImage,
                        d3, hos, hs, sc2, wow, addressText, textView, headBack);
            }
        } catch (Exception e){
            e.printStackTrace();
            showEmptyUserInfo(activity, nameText, headImage, headBack);
        }
    }

    private void showFullUserInfo(final Activity activity, final UserInformation information,
                                   TextView nameText, ImageView genderImage,
                                   RelativeLayout userInfo, ImageView headImage,
                                   ImageView d3, ImageView hos, ImageView hs,
                                   ImageView sc2, ImageView wow, TextView addressText,
                                   TextView textView, final ImageView headBack){
        // The empty view hides these three sections, so they are shown again here when the same
        // views are rebound with full data.
        activity.findViewById(R.id.locationLayout).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.frd_page1_icon_layout).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.userSig).setVisibility(View.VISIBLE);

        if (information.getBtg() == null || information.getBtg().trim().equals("")
                || information.getBtg().trim().equals("null")) {
            nameText.setText("暂无战网昵称");
        } else {
            nameText.setText(information.getBtg());
        }

        // A null gender hides the icon. It is made visible first, so a later non-null gender
        // shows it again.
        genderImage.setVisibility(View.VISIBLE);
        if (information.getGender() == null) {
            genderImage.setVisibility(View.GONE);
        } else if (information.getGender().equals("1")) {//男1
            genderImage.setBackgroundResource(R.drawable.main_icon_sex_male);
        }else{
            genderImage.setBackgroundResource(R.drawable.main_icon_sex_female);
        }

        // Both clicks reach onClick in this class, which forwards them to listener.
        userInfo.setOnClickListener(this);
        headImage.setOnClickListener(this);
        AvatarLoader.getInstance().displayHeadImage(activity, headImage, Integer.valueOf(information.getIcon()), information.getUid(), true, new AvatarLoader.ImageLoadCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete() {
                AvatarLoader.getInstance().showHead(activity, headBack, Integer.parseInt(information.getIcon()), AvatarLoader.getCachedUserIconPath(information.getUid()));
            }

            @Override
            public void onFail() {

            }
        });

        // As in bindUserInfo, the background is drawn immediately and again once the head image
        // has loaded.
        AvatarLoader.getInstance().showHead(activity, headBack, Integer.parseInt(information.getIcon()), AvatarLoader.getCachedUserIconPath(information.getUid()));

        //按照状态设置
        if("1".equals(information.getWow())){
            wow.setBackgroundResource(R.drawable.player_icon_game_wow);
            wow.setAlpha(1.0F);
        }else{
            wow.setBackgroundResource(R.drawable.player_icon_game_wow_disable);
            wow.setAlpha(0.5f);
        }
        if("1".equals(information.getHs())){
            hs.setBackgroundResource(R.drawable.player_icon_game_hs);
            hs.setAlpha(1.0F);
        }else{
            hs.setBackgroundResource(R.drawable.player_icon_game_hs_disable);
            hs.setAlpha(0.5f);
        }
        if("1".equals(information.getHos())){
            hos.setBackgroundResource(R.drawable.player_icon_game_hos);
            hos.setAlpha(1.0F);
        }else{
            hos.setBackgroundResource(R.drawable.player_icon_game_hos_disable);
            hos.setAlpha(0.5f);
        }
        if("1".equals(information.getSc2())){
            sc2.setBackgroundResource(R.drawable.player_icon_game_sc2);
            sc2.setAlpha(1.0F);
        }else{
            sc2.setBackgroundResource(R.drawable.player_icon_game_sc2_disable);
            sc2.setAlpha(0.5f);
        }
        if("1".equals(information.getD3())){
            d3.setBackgroundResource(R.drawable.player_icon_game_d3);
            d3.setAlpha(1.0F);
        }else{
            d3.setBackgroundResource(R.drawable.player_icon_game_d3_disable);
            d3.setAlpha(0.5f);
        }

        addressText.setText(CityDatabase.getInstance(activity).getCityNameByNum(information.getAddr()));

        // A non-blank signature is rendered as HTML through Html.fromHtml; a null or blank one
        // shows the placeholder text.
        if (!(information.getSig() == null || information.getSig().trim().equals(""))) {
            textView.setText(Html.fromHtml(information.getSig()));
        } else {
            textView.setText("暂无个性签名");
        }
    }

    /**
     * Shows a no-account placeholder name, hides the location, game-icon and signature sections,
     * and draws the head and background with icon number 500 and no uid. A null activity leaves
     * every view unchanged.
     */
    private void showEmptyUserInfo(final Activity activity, TextView nameText,
                                   ImageView headImage, final ImageView headBack){
        if (activity != null) {
            nameText.setText("该玩家暂无APP账号");
            activity.findViewById(R.id.locationLayout).setVisibility(View.GONE);
            activity.findViewById(R.id.frd_page1_icon_layout).setVisibility(View.GONE);
            activity.findViewById(R.id.userSig).setVisibility(View.GONE);
            AvatarLoader.getInstance().displayHeadImage(activity, headImage, 500, null, true, new AvatarLoader.ImageLoadCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onComplete() {
                    AvatarLoader.getInstance().showHead(activity, headBack, 500, null);
                }

                @Override
                public void onFail() {

                }
            });
            AvatarLoader.getInstance().showHead(activity, headBack, 500, null);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the avatar and info-area ids are forwarded; clicks from any other view registered
        // here are ignored.
        switch (v.getId()){
            case R.id.btnUserPicLogin:
            case R.id.userInfo:{
                if(listener != null){
                    listener.onViewClick(v);
                }
                break;
            }
        }
    }
}
