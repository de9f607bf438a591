/*
 * Fills a user profile screen from a UserInformation bean: the name, gender icon, avatar with a
 * blurred background, five game icons, resolved location and HTML signature. bindFriendProfile and
 * bindMyProfile look up the views, either under a given layout or from the activity. Each then
 * chooses between bindFullProfile and showNoAppAccount, and falls back to showNoAppAccount on any
 * exception. bindUserInfo is a lighter variant that fills only the name, gender, avatar, blur and
 * location. bindFullProfile registers this object as the click handler, and onClick forwards
 * avatar and user-info taps to the AvatarClickListener given through setListener.
 */
package com.netease.meetingstoneapp.userinfo2;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.meetingstoneapp.R;

import support.lib.shared.core.location.address.AddressResolver;
import support.lib.shared.core.image.avatar.loader.AvatarLoader;

import netease.ssapp.frame.personalcenter.friend.model.bean.UserInformation;

public class UserProfileBinder implements View.OnClickListener {

    /**
     * Read at each click, so it may be set before or after binding; while it is null, taps are
     * ignored.
     */
    AvatarClickListener listener;

    /**
     * Shows the placeholder for a player without an app account: it sets the name text, hides the
     * location, game icon row and signature, and loads a default avatar using the fixed value 500
     * and a null key. Returns at once when activity is null, before touching any view.
     */
    private void showNoAppAccount(final Activity activity, TextView bltName, final ImageView btnUserPicLogin, final ImageView layout_blur) {
        if (activity == null) {

            return;
        }
        bltName.setText("该玩家暂无APP账号");
        activity.findViewById(R.id.locationLayout).setVisibility(View.GONE);
        activity.findViewById(R.id.frd_page1_icon_layout).setVisibility(View.GONE);
        activity.findViewById(R.id.userSig).setVisibility(View.GONE);

        AvatarLoader.getInstance().loadAvatar(activity, btnUserPicLogin, 500, null, true, new AvatarLoader.AvatarLoadCallback() {
            @Override
            public void onLoadFailed() {
                // On a failed avatar load the blur background is requested here, in addition to
                // the unconditional request after loadAvatar.
                AvatarLoader.getInstance().loadBlurBackground(activity, layout_blur, 500, null);
            }

            @Override
            public void onLoadStart() {

            }

            @Override
            public void onLoadFinished() {

            }
        });
        AvatarLoader.getInstance().loadBlurBackground(activity, layout_blur, 500, null);
    }

    /**
     * Fills every profile view for a user with an account. Callers catch what it throws: a
     * non-numeric getIcon() makes Integer.valueOf throw NumberFormatException, which sends them to
     * showNoAppAccount.
     */
    private void bindFullProfile(final Activity activity, final UserInformation userInformation, TextView bltName, ImageView userGender, RelativeLayout relativeLayout, final ImageView btnUserPicLogin, ImageView imageView_d3, ImageView imageView_hos, ImageView imageView_hs, ImageView imageView_sc2, ImageView imageView_wow, TextView textView_location, TextView userSig, final ImageView layout_blur) {
        // Undoes the hiding done by showNoAppAccount, since the same views may have been hidden by
        // an earlier binding.
        activity.findViewById(R.id.locationLayout).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.frd_page1_icon_layout).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.userSig).setVisibility(View.VISIBLE);
        //名字
        if (userInformation.getBtg() == null || userInformation.getBtg().trim().equals("") || userInformation.getBtg().trim().equals("null")) {
            // Null, blank or the literal text "null" all count as no nickname; for example " null
            // " trims to "null" and gets the placeholder.
            bltName.setText("暂无战网昵称");

        } else {
            bltName.setText(userInformation.getBtg());
        }
        //性别
        userGender.setVisibility(View.VISIBLE);
        // Visibility is reset just above so that a view hidden for an earlier null gender
        // reappears. "1" gives the male icon, and any other non-null value gives the female one.
        if (userInformation.getGender() == null) {
            userGender.setVisibility(View.GONE);
        } else if (userInformation.getGender().equals("1")) {
            userGender.setBackgroundResource(R.drawable.main_icon_sex_male);
        } else {
            userGender.setBackgroundResource(R.drawable.main_icon_sex_female);
        }
        // Both views route their taps to onClick, which passes them on to the listener.
        relativeLayout.setOnClickListener(this);
        btnUserPicLogin.setOnClickListener(this);
        //头像
        AvatarLoader.getInstance().loadAvatar(activity, btnUserPicLogin, Integer.valueOf(userInformation.getIcon()), userInformation.getUid(), true, new AvatarLoader.AvatarLoadCallback() {
            @Override
            public void onLoadFailed() {
                AvatarLoader.getInstance().loadBlurBackground(activity, layout_blur, Integer.parseInt(userInformation.getIcon()), AvatarLoader.buildAvatarKey(userInformation.getUid()));
            }

            @Override
            public void onLoadStart() {

            }

            @Override
            public void onLoadFinished() {

            }
        });
        // Keyed by the avatar key built from the uid, with the icon number parsed from getIcon();
        // on a failed avatar load it is requested a second time from onLoadFailed.
        AvatarLoader.getInstance().loadBlurBackground(activity, layout_blur, Integer.parseInt(userInformation.getIcon()), AvatarLoader.buildAvatarKey(userInformation.getUid()));
        //游戏图标
        if ("1".equals(userInformation.getWow())) {
            // Only the exact string "1" marks a game as played; null or any other value shows the
            // disabled drawable at half opacity. The constant comes first, so a null field does
            // not throw.
            imageView_wow.setBackgroundResource(R.drawable.player_icon_game_wow);
            imageView_wow.setAlpha(1.0f);
        } else {
            imageView_wow.setBackgroundResource(R.drawable.player_icon_game_wow_disable);
            imageView_wow.setAlpha(0.5f);
        }

        if ("1".equals(userInformation.getHs())) {
            imageView_hs.setBackgroundResource(R.drawable.player_icon_game_hs);
            imageView_hs.setAlpha(1.0f);
        } else {
            imageView_hs.setBackgroundResource(R.drawable.player_icon_game_hs_disable);
            imageView_hs.setAlpha(0.5f);
        }

        if ("1".equals(userInformation.getHos())) {
            imageView_hos.setBackgroundResource(R.drawable.player_icon_game_hos);
            imageView_hos.setAlpha(1.0f);
        } else {
            imageView_hos.setBackgroundResource(R.drawable.player_icon_game_hos_disable);
            imageView_hos.setAlpha(0.5f);
        }

        if ("1".equals(userInformation.getSc2())) {
            imageView_sc2.setBackgroundResource(R.drawable.player_icon_game_sc2);
            imageView_sc2.setAlpha(1.0f);
        } else {
            imageView_sc2.setBackgroundResource(R.drawable.player_icon_game_sc2_disable);
            imageView_sc2.setAlpha(0.5f);
        }

        if ("1".equals(userInformation.getD3())) {
            imageView_d3.setBackgroundResource(R.drawable.player_icon_game_d3);
            imageView_d3.setAlpha(1.0f);
        } else {
            imageView_d3.setBackgroundResource(R.drawable.player_icon_game_d3_disable);
            imageView_d3.setAlpha(0.5f);
        }

        //位置
        textView_location.setText(AddressResolver.getInstance(activity).resolve(userInformation.getAddr()));
        //个性签名
        if (userInformation.getSig() == null || userInformation.getSig().trim().equals("")) {
            // A null or whitespace-only signature gets the placeholder; otherwise the text is
            // parsed as HTML, so tags in it are rendered rather than shown.
            userSig.setText("暂无个性签名");
        } else {

            userSig.setText(Html.fromHtml(userInformation.getSig()));
        }
    }


    /**
     * Fills the name, gender icon, avatar, blur background and location from the activity's views.
     * It leaves visibility, game icons, signature and click listeners as they are. Returns without
     * change when userInformation is null, and does not catch exceptions itself.
     */
    public void bindUserInfo(final Activity activity, final UserInformation userInformation) {
        if (userInformation == null) {
            return;
        }

        TextView bltName = (TextView) activity.findViewById(R.id.bltName);
        final ImageView btnUserPicLogin = (ImageView) activity.findViewById(R.id.btnUserPicLogin);
        ImageView userGender = (ImageView) activity.findViewById(R.id.userGender);
        final TextView textView_location = (TextView) activity.findViewById(R.id.locationlogin);
        final ImageView layout_blur = (ImageView) activity.findViewById(R.id.layout_blur);


        //名字
        if (userInformation.getBtg() == null || userInformation.getBtg().trim().equals("") || userInformation.getBtg().trim().equals("null")) {
            bltName.setText("暂无战网昵称");

        } else {
            bltName.setText(userInformation.getBtg());
        }
        //性别
        if (userInformation.getGender().equals("1")) {

            // "1" picks the male icon; any other value picks the female one.
            userGender.setBackgroundResource(R.drawable.main_icon_sex_male);
        } else {

            userGender.setBackgroundResource(R.drawable.main_icon_sex_female);
        }
        //头像
        AvatarLoader.getInstance().loadAvatar(activity, btnUserPicLogin, Integer.valueOf(userInformation.getIcon()), userInformation.getUid(), true, new AvatarLoader.AvatarLoadCallback() {
            @Override
            public void onLoadFailed() {
                AvatarLoader.getInstance().loadBlurBackground(activity, layout_blur, Integer.parseInt(userInformation.getIcon()), AvatarLoader.buildAvatarKey(userInformation.getUid()));
            }

            @Override
            public void onLoadStart() {

            }

            @Override
            public void onLoadFinished() {

            }
        });
        AvatarLoader.getInstance().loadBlurBackground(activity, layout_blur, Integer.parseInt(userInformation.getIcon()), AvatarLoader.buildAvatarKey(userInformation.getUid()));

        //位置
        textView_location.setText(AddressResolver.getInstance(activity).resolve(userInformation.getAddr()));


    }


    /**
     * Binds a profile inside the given layout: views are looked up under relativeLayout, while
     * bindFullProfile and showNoAppAccount still toggle the location, icon row and signature
     * through activity.findViewById.
     */
    public void bindFriendProfile(final Activity activity, RelativeLayout relativeLayout, final UserInformation userInformation) {

        RelativeLayout relativeLayout1 = (RelativeLayout) relativeLayout.findViewById(R.id.userInfo);
        final ImageView layout_blur = (ImageView) relativeLayout.findViewById(R.id.layout_blur);

        TextView bltName = (TextView) relativeLayout.findViewById(R.id.bltName);
        final ImageView btnUserPicLogin = (ImageView) relativeLayout.findViewById(R.id.btnUserPicLogin);
        ImageView imageView_d3 = (ImageView) relativeLayout.findViewById(R.id.frd_page_d3_icon);
        ImageView imageView_hos = (ImageView) relativeLayout.findViewById(R.id.frd_page_hos_icon);
        ImageView imageView_hs = (ImageView) relativeLayout.findViewById(R.id.frd_page_hs_icon);
        ImageView imageView_sc2 = (ImageView) relativeLayout.findViewById(R.id.frd_page_sc2_icon);
        ImageView imageView_wow = (ImageView) relativeLayout.findViewById(R.id.frd_page_wow_icon);

        ImageView userGender = (ImageView) relativeLayout.findViewById(R.id.userGender);
        TextView textView_location = (TextView) relativeLayout.findViewById(R.id.locationlogin);
        TextView userSig = (TextView) relativeLayout.findViewById(R.id.userSig);
        try {

            // Binds the full profile when the uid is null or parses to a positive number. For
            // example, "42" binds fully, "0" or "-1" shows the no-account placeholder, and "abc"
            // throws NumberFormatException and lands in the catch. A null userInformation also
            // takes the placeholder branch.
            if (userInformation != null && (userInformation.getUid() == null || Integer.parseInt(userInformation.getUid()) > 0)) {
                bindFullProfile(activity, userInformation, bltName, userGender, relativeLayout1, btnUserPicLogin, imageView_d3, imageView_hos, imageView_hs, imageView_sc2, imageView_wow, textView_location, userSig, layout_blur);
            } else {
                showNoAppAccount(activity, bltName, btnUserPicLogin, layout_blur);

            }
        } catch (Exception e) {
            // Any failure, whether from the uid check or from inside bindFullProfile, falls back
            // to the placeholder, which overwrites the name, avatar and blur and hides the
            // location, icon row and signature.
            e.printStackTrace();
            showNoAppAccount(activity, bltName, btnUserPicLogin, layout_blur);

        }
    }


    /**
     * Makes the same choice as bindFriendProfile, but looks up every view from the activity and
     * wires the title bar's left view to finish the activity.
     */
    public void bindMyProfile(final Activity activity, final UserInformation userInformation) {
        TextView back = (TextView) activity.findViewById(R.id.mian_title_bar_left_view);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        RelativeLayout relativeLayout1 = (RelativeLayout) activity.findViewById(R.id.userInfo);
        final ImageView layout_blur = (ImageView) activity.findViewById(R.id.layout_blur);

        TextView bltName = (TextView) activity.findViewById(R.id.bltName);
        final ImageView btnUserPicLogin = (ImageView) activity.findViewById(R.id.btnUserPicLogin);
        ImageView imageView_d3 = (ImageView) activity.findViewById(R.id.frd_page_d3_icon);
        ImageView imageView_hos = (ImageView) activity.findViewById(R.id.frd_page_hos_icon);
        ImageView imageView_hs = (ImageView) activity.findViewById(R.id.frd_page_hs_icon);
        ImageView imageView_sc2 = (ImageView) activity.findViewById(R.id.frd_page_sc2_icon);
        ImageView imageView_wow = (ImageView) activity.findViewById(R.id.frd_page_wow_icon);

        ImageView userGender = (ImageView) activity.findViewById(R.id.userGender);
        TextView textView_location = (TextView) activity.findViewById(R.id.locationlogin);
        TextView userSig = (TextView) activity.findViewById(R.id.userSig);
        try {

            // Same uid rule as in bindFriendProfile: a null or positive uid binds fully, other
            // values and parse failures show the placeholder.
            if (userInformation != null && (userInformation.getUid() == null || Integer.parseInt(userInformation.getUid()) > 0)) {
                bindFullProfile(activity, userInformation, bltName, userGender, relativeLayout1, btnUserPicLogin, imageView_d3, imageView_hos, imageView_hs, imageView_sc2, imageView_wow, textView_location, userSig, layout_blur);
            } else {
                showNoAppAccount(activity, bltName, btnUserPicLogin, layout_blur);

            }
        } catch (Exception e) {
            e.printStackTrace();
            showNoAppAccount(activity, bltName, btnUserPicLogin, layout_blur);

        }
    }

    public void setListener(AvatarClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only the avatar and the user-info area forward to the listener; any other id falls to
        // default and does nothing.
        switch (v.getId()) {
            case R.id.btnUserPicLogin:
            case R.id.userInfo:
                if (listener != null) {
                    listener.onAvatarClick(v);
                }
                break;
            default:
                break;
        }
    }
}
