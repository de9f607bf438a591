/*
 * Fills the user views of a given Activity from a UserInformation bean. Each view is looked up by
 * id on every call, so the activity's layout must contain those ids. setLeftMenuUserInfo fills the
 * side-menu header. setUserInfo fills the profile page and chooses between showLeagalUser, which
 * shows nickname, gender, game icons, location and signature, and showIllegalUser, which hides
 * those sections behind placeholder text. In the full view, taps on the avatar or the user block
 * reach onClick and are forwarded to the listener set through setUserUIInterfac.
 */
package com.netease.meetingstoneapp.userUIHelper;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.userprofile.UserInfoClickListener;

import netease.ssapp.frame.personalcenter.city.db.DBCityHelper;
import netease.ssapp.frame.personalcenter.friend.model.bean.UserInformation;
import netease.ssapp.frame.personalcenter.user.ui.helper.HeadimgHelper;

public class UserInfoUIHelper implements View.OnClickListener {

    /**
     * Stays null until setUserUIInterfac is called; until then onClick ignores taps.
     */
    UserInfoClickListener userUIInterfac;
    public void setUserUIInterfac(UserInfoClickListener userUIInterfac) {
        this.userUIInterfac = userUIInterfac;
    }

    /**
     * A null bean leaves the menu views untouched. This method catches nothing, so a non-numeric
     * icon throws NumberFormatException to the caller.
     */
    public void setLeftMenuUserInfo(final Activity activity, final UserInformation userInformation)
    {
     if(userInformation!=null){
        TextView bltName= (TextView) activity.findViewById(R.id.bltName);
        final  ImageView btnUserPicLogin= (ImageView) activity.findViewById(R.id.btnUserPicLogin);
        ImageView userGender= (ImageView) activity.findViewById(R.id.userGender);
        TextView locationlogin= (TextView) activity.findViewById(R.id.locationlogin);
        final ImageView layout_blur= (ImageView)activity.findViewById(R.id.layout_blur);


         // A null, blank or literal "null" nickname falls back to placeholder text.
         if (userInformation.getBtg() != null && !userInformation.getBtg().trim().equals("")&&!userInformation.getBtg().trim().equals("null")) {

             bltName.setText(userInformation.getBtg());
         }else {
             bltName.setText("暂无战网昵称");
         }
        // "1" selects the male icon; any other value selects the female one.
        if (userInformation.getGender().equals("1")) {

            userGender.setBackgroundResource(R.drawable.main_icon_sex_male);
        } else {
            userGender.setBackgroundResource(R.drawable.main_icon_sex_female);
        }
        // The blur is applied once immediately after this call and again from onHeadImageLoded.
        // This sets the background before the head image is ready and redraws it once the image
        // has loaded.
        HeadimgHelper.getInstance().setHeadImg(activity,btnUserPicLogin,Integer.valueOf(userInformation.getIcon()),userInformation.getUid(), true, new HeadimgHelper.onHeadImageLodedLister() {
            @Override
            public void onStartLoding() {

            }

            @Override
            public void onHeadImageLoded() {

                    HeadimgHelper.getInstance().setBgPicBlur(activity,layout_blur,Integer.parseInt(userInformation.getIcon()), HeadimgHelper.getImageLocation(userInformation.getUid()));


            }

            @Override
            public void onHeadImageLoadError() {

            }
        });
        HeadimgHelper.getInstance().setBgPicBlur(activity,layout_blur,Integer.parseInt(userInformation.getIcon()), HeadimgHelper.getImageLocation(userInformation.getUid()));
        // The stored address code is turned into a display name through the city database helper.
        locationlogin.setText(DBCityHelper.getInstance(activity).getCityName(userInformation.getAddr()));
    }

    }

    public void setUserInfo(final Activity activity, final UserInformation userInformation) {

        TextView mian_title_bar_left_view= (TextView)activity.findViewById(R.id.mian_title_bar_left_view);
        // The title-bar left view closes the activity whichever branch runs below.
        mian_title_bar_left_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        RelativeLayout userInfo= (RelativeLayout)activity.findViewById(R.id.userInfo);
        ImageView layout_blur= (ImageView)activity.findViewById(R.id.layout_blur);
        TextView bltName = (TextView) activity.findViewById(R.id.bltName);
        final ImageView btnUserPicLogin = (ImageView) activity.findViewById(R.id.btnUserPicLogin);

        final ImageView d3Logo= (ImageView)activity.findViewById(R.id.frd_page_d3_icon);
        final ImageView hosLogo= (ImageView)activity.findViewById(R.id.frd_page_hos_icon);
        final ImageView hsLogo= (ImageView)activity.findViewById(R.id.frd_page_hs_icon);
        final ImageView scLogo= (ImageView)activity.findViewById(R.id.frd_page_sc2_icon);
        final ImageView wowLogo= (ImageView)activity.findViewById(R.id.frd_page_wow_icon);
        final ImageView userGender= (ImageView)activity.findViewById(R.id.userGender);
        TextView locationlogin = (TextView) activity.findViewById(R.id.locationlogin);
        TextView userSig = (TextView) activity.findViewById(R.id.userSig);
        try{
        // A user counts as real when the bean exists and its uid is null or parses to a positive
        // number. For example, uid "42" shows full data, "0" or "-1" shows the placeholder, and
        // "abc" throws NumberFormatException, which is caught below.
        if (userInformation!=null&&(userInformation.getUid()==null||Integer.parseInt(userInformation.getUid()) > 0)) {
            // show game icons, location and signature
            showLeagalUser(activity, userInformation, bltName, userGender, userInfo, btnUserPicLogin, d3Logo, hosLogo, hsLogo, scLogo, wowLogo,  locationlogin, userSig,layout_blur);

        } else {

            //hide Icons and location
            showIllegalUser(activity, bltName, btnUserPicLogin,layout_blur);

        }}catch (Exception e){
            // Any exception, from the uid check or from inside showLeagalUser (such as a
            // non-numeric icon), ends in the placeholder view. That view re-hides any sections the
            // full view had already made visible.
            showIllegalUser(activity, bltName, btnUserPicLogin,layout_blur);
        }
    }

    /**
     * Makes location, game icons and signature visible first, then fills them. The userInfo block
     * and the avatar get this class as their click listener.
     */
    private void showLeagalUser(final Activity activity, final UserInformation userInformation, TextView bltName, ImageView userGender, RelativeLayout userInfo, final ImageView btnUserPicLogin, ImageView d3Logo, ImageView hosLogo, ImageView hsLogo, ImageView scLogo, ImageView wowLogo,  TextView locationlogin, TextView userSig,final ImageView layout_blur) {
        activity.findViewById(R.id.locationLayout).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.frd_page1_icon_layout).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.userSig).setVisibility(View.VISIBLE);

        if (userInformation.getBtg() != null && !userInformation.getBtg().trim().equals("")&&!userInformation.getBtg().trim().equals("null")) {

            bltName.setText(userInformation.getBtg());
        }else {
            bltName.setText("暂无战网昵称");
        }

        // A null gender hides the icon; "1" means male, and anything else means female.
        if(userInformation.getGender()==null){
            userGender.setVisibility(View.GONE);
        } else if(userInformation.getGender().equals("1")) {
            userGender.setBackgroundResource(R.drawable.main_icon_sex_male);
        } else {
            userGender.setBackgroundResource(R.drawable.main_icon_sex_female);
        }
        userInfo.setOnClickListener(this);
        btnUserPicLogin.setOnClickListener(this);

        // Integer.valueOf throws on a non-numeric icon, and setUserInfo turns that into the
        // placeholder view.
        HeadimgHelper.getInstance().setHeadImg(activity, btnUserPicLogin, Integer.valueOf(userInformation.getIcon()),userInformation.getUid(), true, new HeadimgHelper.onHeadImageLodedLister() {
            @Override
            public void onStartLoding() {

            }

            @Override
            public void onHeadImageLoded() {

                HeadimgHelper.getInstance().setBgPicBlur(activity,layout_blur,Integer.parseInt(userInformation.getIcon()), HeadimgHelper.getImageLocation(userInformation.getUid()));


            }

            @Override
            public void onHeadImageLoadError() {

            }
        });
        // Same double blur as the side menu: it is applied now and again once the head image has
        // loaded.
        HeadimgHelper.getInstance().setBgPicBlur(activity,layout_blur,Integer.parseInt(userInformation.getIcon()), HeadimgHelper.getImageLocation(userInformation.getUid()));

        // Each game flag that is exactly "1" shows the coloured icon at full opacity. Any other
        // value, null included, shows the disabled icon at half opacity.
        if ("1".equals(userInformation.getWow())) {

            wowLogo.setBackgroundResource(R.drawable.player_icon_game_wow);
            wowLogo.setAlpha(1.0f);
        } else {
            wowLogo.setBackgroundResource(R.drawable.player_icon_game_wow_disable);
            wowLogo.setAlpha(0.5f);
        }
        if ("1".equals(userInformation.getHs())) {
            hsLogo.setBackgroundResource(R.drawable.player_icon_game_hs);
            hsLogo.setAlpha(1.0f);
        } else {
            hsLogo.setBackgroundResource(R.drawable.player_icon_game_hs_disable);
            hsLogo.setAlpha(0.5f);
        }
        if ("1".equals(userInformation.getHos())) {
            hosLogo.setBackgroundResource(R.drawable.player_icon_game_hos);
            hosLogo.setAlpha(1.0f);
        } else {
            hosLogo.setBackgroundResource(R.drawable.player_icon_game_hos_disable);
            hosLogo.setAlpha(0.5f);
        }
        if ("1".equals(userInformation.getSc2())) {
            scLogo.setBackgroundResource(R.drawable.player_icon_game_sc2);
            scLogo.setAlpha(1.0f);
        } else {
            scLogo.setBackgroundResource(R.drawable.player_icon_game_sc2_disable);
            scLogo.setAlpha(0.5f);
        }
        if ("1".equals(userInformation.getD3())) {
            d3Logo.setBackgroundResource(R.drawable.player_icon_game_d3);
            d3Logo.setAlpha(1.0f);
        } else {
            d3Logo.setBackgroundResource(R.drawable.player_icon_game_d3_disable);
            d3Logo.setAlpha(0.5f);
        }
        locationlogin.setText(DBCityHelper.getInstance(activity).getCityName(userInformation.getAddr()));

        // The signature is rendered as HTML markup; a null or blank one shows placeholder text.
        if (userInformation.getSig() != null && !userInformation.getSig().trim().equals("")) {
            userSig.setText(Html.fromHtml(userInformation.getSig()));//   个性签名
        }else {
            userSig.setText("暂无个性签名");//   个性签名
        }

    }
    /**
     * Shows placeholder text for a player without an app account and hides location, game icons
     * and signature. Head image and blur are drawn from the fixed icon value 500 with no uid, and
     * no click listeners are attached here.
     */
    private void showIllegalUser(final Activity activity, TextView bltName, final ImageView btnUserPicLogin,final ImageView layout_blur) {

        bltName.setText("该玩家暂无APP账号");
        activity.findViewById(R.id.locationLayout).setVisibility(View.GONE);
        activity.findViewById(R.id.frd_page1_icon_layout).setVisibility(View.GONE);
        activity.findViewById(R.id.userSig).setVisibility(View.GONE);
        HeadimgHelper.getInstance().setHeadImg(activity, btnUserPicLogin, 500, null, true, new HeadimgHelper.onHeadImageLodedLister() {
            @Override
            public void onStartLoding() {

            }

            @Override
            public void onHeadImageLoded() {

                HeadimgHelper.getInstance().setBgPicBlur(activity,layout_blur,500, null);


            }

            @Override
            public void onHeadImageLoadError() {

            }
        });
        HeadimgHelper.getInstance().setBgPicBlur(activity,layout_blur,500, null);
    }

    @Override
    public void onClick(View v) {
        // Both ids share one branch and pass the view on to the listener; other ids are ignored.
        switch (v.getId()){
            case R.id.btnUserPicLogin:
            case R.id.userInfo:
                if(userUIInterfac!=null)
                {
                    userUIInterfac.onViewClick(v);
                }

                break;
        }
    }
}
