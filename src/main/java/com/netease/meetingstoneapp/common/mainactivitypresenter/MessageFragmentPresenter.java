/*
 * Runs two chains of full-screen guide dialogs for the message screen, and also holds helpers for
 * ad navigation, a chat-entry check and a delete-chat confirmation. showGuidDialog opens the
 * character dialog, whose OK button leads to the dungeon dialog. showMessageGuidDialog opens the
 * fans dialog, which leads to the guild dialog, then the nearby dialog, then the server dialog.
 * Every guide dialog is built the same way: show it, block cancelling, stretch the window, inflate
 * a layout, animate its hand image, then fill the shared text and sample-item views through
 * initBigView and initItem before setContentView. The class keeps no fields; its state comes from
 * Util_Save and the static MeetingStoneConstants.
 */
package com.netease.meetingstoneapp.common.mainactivitypresenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.meetingstoneapp.BaseApplication;
import com.netease.meetingstoneapp.MeetingStoneConstants;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.common.guide.ConfirmListener;
import com.netease.meetingstoneapp.dungeons.activities.WebViewActivity;
import com.netease.meetingstoneapp.message.bean.CustomerRecentContact;
import com.netease.meetingstoneapp.messagefairy.bean.AdBean;
import com.netease.meetingstoneapp.messagefairy.fairyActivity.AdSecondPageActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map.Entry;

import ne.sh.utils.commom.util.ToastUtil;
import ne.sh.utils.commom.util.Util_Save;
import ne.sh.utils.nim.util.TimeUtil;

/**
 * Stateless, so one instance can serve any activity; every dialog it builds is tied to the
 * Activity passed in.
 */
public class MessageFragmentPresenter {
    /**
     * 新手引导 头像
     */
    public void showGuidDialog(Activity activity) {
        // Only a stored value of "-1" opens the chain; the key is then set to "1", so later calls
        // do nothing unless the stored value is "-1" again.
        String time = Util_Save.getDate("showGuidDialog");
        if (time.equals("-1")) {
            showCharacterDialog(activity);
            // The flag is written as soon as the first dialog appears, not when the chain ends, so
            // leaving partway through does not replay it.
            Util_Save.saveDate("showGuidDialog", "1");
        }
    }

    /**
     * 新手引导
     */
    public void showMessageGuidDialog(Activity activity) {
        // Uses its own key, so this chain and the character chain are tracked separately and each
        // can run once.
        String time = Util_Save.getDate("showGuidDialogMessage");
        if (time.equals("-1")) {
            showFenceDialog(activity);
            Util_Save.saveDate("showGuidDialogMessage", "1");
        }
    }

    /**
     * 新手引导 服务器部落圈
     */
    public void showRealmDialog(final Activity activity) {

        // Last dialog of the fans chain; its OK button only dismisses it, ending that chain.
        final Dialog mDialog = new AlertDialog.Builder(activity, R.style.popDialogTheme).create();
        mDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        // The dialog is shown before its window is sized and its content set; calling
        // setContentView after show replaces the layout AlertDialog builds on first show.
        mDialog.show();
        // With cancelling off, neither the back key nor a tap outside closes the dialog; only the
        // OK button wired in initBigView does.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = mDialog.getWindow();
        LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        // Width and height MATCH_PARENT with offsets of 0 make the transparent window cover the
        // whole screen.
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);

        RelativeLayout layout_dialog = (RelativeLayout) LayoutInflater.from(activity)
                .inflate(R.layout.guaid_realm, null);
        // Each guide layout has its own hand view id, so every dialog looks up its hand separately
        // before animating it.
        ImageView hand_realm = (ImageView) layout_dialog.findViewById(R.id.hand_realm);

        addAnimition(hand_realm);


        //大段文本
        initBigView(layout_dialog, "这里都是你所在的服务器的玩家哦，可以在这里和大家随时交流。", R.drawable.icon_fte_font_server, new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        //item
        initItem(layout_dialog, "阿克蒙德部落圈", "今天野外多了很多联盟啊。", R.drawable.chat_icon_blgroup_fwq);


        // Content is set after every view in the inflated layout has been filled.
        mDialog.setContentView(layout_dialog);
    }


    /**
     * 新手引导 附近部落圈
     */
    public void showRegionDialog(final Activity activity) {
        // Third dialog of the fans chain, opened from the guild dialog.
        final Dialog mDialog = new AlertDialog.Builder(activity, R.style.popDialogTheme).create();
        mDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        mDialog.show();
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = mDialog.getWindow();
        LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);

        RelativeLayout layout_dialog = (RelativeLayout) LayoutInflater.from(activity)
                .inflate(R.layout.guaid_region, null);
        ImageView hand_region = (ImageView) layout_dialog.findViewById(R.id.hand_region);
        addAnimition(hand_region);

        //大段文本
        initBigView(layout_dialog, "你附近的同阵营战友都在这里哦，互相关注下，一起畅游艾泽拉斯大陆吧。", R.drawable.icon_fte_font_gps, new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // The current dialog is dismissed first, then a new dialog is built for the next
                // step.
                showRealmDialog(activity);
            }
        });

        //item
        initItem(layout_dialog, "浦东新区部落圈", "小强：晚上有人一起打本吗？", R.drawable.chat_icon_blgroup);

        mDialog.setContentView(layout_dialog);
    }

    /**
     * 新手引导 公会圈
     */
    public void showUnionDialog(final Activity activity) {
        // Second dialog of the fans chain, opened from the fans dialog.
        final Dialog mDialog = new AlertDialog.Builder(activity, R.style.popDialogTheme).create();
        mDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        mDialog.show();
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = mDialog.getWindow();

        LayoutParams lp = dialogWindow.getAttributes();
        // Bottom gravity is set here and in the fans dialog only; the other guide dialogs keep the
        // default gravity.
        dialogWindow.setGravity(Gravity.BOTTOM);
        lp.x = 0;
        lp.y = 0;
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        RelativeLayout layout_dialog = (RelativeLayout) LayoutInflater.from(activity)
                .inflate(R.layout.guaid_union, null);
        ImageView hand_union = (ImageView) layout_dialog.findViewById(R.id.hand_union);
        addAnimition(hand_union);
        //大段文本
        initBigView(layout_dialog, "你的公会成员都在圈子里，可以随时沟通了，新的公会公告也可以在这里收到。", R.drawable.icon_fte_font_guild, new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                showRegionDialog(activity);
            }
        });
        //item
        initItem(layout_dialog, "永恒记忆", "公会信息在这里也可以查看了，真方便~", R.drawable.icon_fte_gh);
        mDialog.setContentView(layout_dialog);
    }


    /**
     * 新手引导 新的粉丝
     */
    public void showFenceDialog(final Activity activity) {
        // First dialog of the message chain, opened by showMessageGuidDialog.
        final Dialog mDialog = new AlertDialog.Builder(activity, R.style.popDialogTheme).create();
        mDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        mDialog.show();
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = mDialog.getWindow();
        LayoutParams lp = dialogWindow.getAttributes();

        dialogWindow.setGravity(Gravity.BOTTOM);
        lp.x = 0;
        lp.y = 0;
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        RelativeLayout layout_dialog = (RelativeLayout) LayoutInflater.from(activity)
                .inflate(R.layout.guaid_fence, null);
        ImageView hand_fence = (ImageView) layout_dialog.findViewById(R.id.hand_fence);
        addAnimition(hand_fence);
        //大段文本
        initBigView(layout_dialog, "新粉丝关注你会在这里提示，互相关注后就可以通过手机与游戏直接聊天了。", R.drawable.icon_fte_font_fans, new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                showUnionDialog(activity);
            }
        });
        //item
        initItem(layout_dialog, "新的粉丝", "苏格兰折耳兔成为了你的粉丝", R.drawable.chat_icon_fans);
        //显示提示数字
        TextView tv_notification = (TextView) layout_dialog.findViewById(R.id.tv_notification);
        // Must come after initItem, which sets this same badge to GONE; here it is shown again
        // with a count of "1" and its badge background.
        tv_notification.setVisibility(View.VISIBLE);
        tv_notification.setText("1");
        tv_notification.setBackgroundResource(R.drawable.chat_prompt_pic);
        mDialog.setContentView(layout_dialog);
    }


    /**
     * 新手引导 人物头像展示
     */
    public void showCharacterDialog(final Activity activity) {
        // First dialog of the character chain, opened by showGuidDialog.
        final Dialog mDialog = new AlertDialog.Builder(activity, R.style.popDialogTheme).create();
        mDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        mDialog.show();
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = mDialog.getWindow();
        LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        RelativeLayout layout_dialog = (RelativeLayout) LayoutInflater.from(activity)
                .inflate(R.layout.guaid_character, null);
        ImageView hand_character = (ImageView) layout_dialog.findViewById(R.id.hand_character);
        ImageView head_leadingpage = (ImageView) layout_dialog.findViewById(R.id.head_leadingpage);
        addAnimition(hand_character);
        //初始化人物头像
        initHeadView(head_leadingpage);
        //大段文本
        initBigView(layout_dialog, "已经帮你选择了最近活跃的角色，你也可以在这里更换其他角色。", R.drawable.icon_fte_font_head, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other steps, the next dialog is opened before this one is dismissed;
                // in both orders the new dialog ends up as the only one on screen.
                showUnderGroundDialog(activity);
                mDialog.dismiss();
            }
        });

        mDialog.setContentView(layout_dialog);
    }

    /**
     * 新手引导 地下城
     */
    public void showUnderGroundDialog(final Activity activity) {
        // Last dialog of the character chain; OK only dismisses it.
        final Dialog mDialog = new AlertDialog.Builder(activity, R.style.popDialogTheme).create();
        mDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        mDialog.show();
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = mDialog.getWindow();
        LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        RelativeLayout layout_dialog = (RelativeLayout) LayoutInflater.from(activity)
                .inflate(R.layout.guaid_underground, null);
        ImageView hand_underground = (ImageView) layout_dialog.findViewById(R.id.hand_underground);
        addAnimition(hand_underground);
        //大段文本  初始化最高成就数据
        initBigView(layout_dialog, "你的最高通关层数，通关时间和历史数据都在这里。", R.drawable.icon_fte_font_mythicdungeon, new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.setContentView(layout_dialog);
    }

    /**
     * 信息列表头像初始化
     */
    public void initHeadView(ImageView head) {
        // The current character is read twice, once for the null check and again for its thumbnail
        // URL.
        if (MeetingStoneConstants.userInfo.getCurrentCharacter() != null) {
            //绑定过角色 加载头像
            ImageLoader.getInstance().displayImage(MeetingStoneConstants.userInfo.getCurrentCharacter().getThumbnail(), head
                    , BaseApplication.getInstance().roundAvatarPlainOptions);
        } else {
            // Without a bound character a fixed drawable URI is loaded instead, using the same
            // round avatar options.
            ImageLoader.getInstance().displayImage("drawable://2130837633", head, BaseApplication.getInstance().roundAvatarPlainOptions);
        }
    }

    /**
     * 导航页大段文本信息
     */
    void initBigView(View layout_dialog, String linetext1, int resId, OnClickListener onClickListener) {

        // Every guide layout must contain line1text, rank_detail_click_ok and titlePic; if one is
        // missing, findViewById returns null and the setter calls below throw
        // NullPointerException.
        TextView line1text = (TextView) layout_dialog.findViewById(R.id.line1text);
        Button rank_detail_click_ok = (Button) layout_dialog.findViewById(R.id.rank_detail_click_ok);
        ImageView titlePic = (ImageView) layout_dialog.findViewById(R.id.titlePic);
        line1text.setText(linetext1);
        titlePic.setImageResource(resId);
        rank_detail_click_ok.setOnClickListener(onClickListener);
    }

    /**
     * 导航页示例消息条目
     */
    void initItem(View layout_dialog, String btltagTxt, String msgTxt, int resId) {
        // These six ids must exist in the layout passed in, for the same reason as in initBigView.
        TextView tv_btltag = (TextView) layout_dialog.findViewById(R.id.tv_btltag);
        TextView tv_msg = (TextView) layout_dialog.findViewById(R.id.tv_msg);
        ImageView iv_pic = (ImageView) layout_dialog.findViewById(R.id.iv_pic);
        TextView tv_time = (TextView) layout_dialog.findViewById(R.id.tv_time);
        RelativeLayout send_status = (RelativeLayout) layout_dialog.findViewById(R.id.send_status);
        TextView tv_notification = (TextView) layout_dialog.findViewById(R.id.tv_notification);
        // The sample row is stamped with the current time, formatted by TimeUtil, so it reads as a
        // fresh message.
        tv_time.setText(TimeUtil.getTimeShowString(System.currentTimeMillis(), true));
        //隐藏无意义控件
        tv_notification.setVisibility(View.GONE);
        send_status.setVisibility(View.GONE);
        // The resource id is appended in decimal to form a drawable URI that the image loader
        // resolves from resources and shows with round avatar options.
        ImageLoader.getInstance().displayImage("drawable://"+resId, iv_pic, BaseApplication.getInstance().roundAvatarOptions);
        tv_btltag.setText(btltagTxt);
        tv_msg.setText(msgTxt);


    }

    /**
     * 进入二级页面
     */
    public void jumpToSecond(Activity activity, AdBean adBean) {
        // A null bean shows a toast and returns; no page is opened.
        if (adBean == null) {
            ToastUtil.showText(activity, "数据有误");
            return;
        } else if (adBean.getType().equals("native")) {
            Intent intentAd = new Intent(activity,
                    AdSecondPageActivity.class);

            // The whole bean is passed as the "adbean" extra for the second-page activity to read.
            intentAd.putExtra("adbean", adBean);
            activity.startActivity(intentAd);
        } else if (adBean.getType().equals("web")) {

            // Web ads open the in-app web page with the ad's title and URL.
            WebViewActivity.openPage(activity, adBean.getTitle(), adBean.getUrl(), false, null, null, 0);

        }
    }

    /**
     * 判断好友是否可以进入聊天界面
     */
    public boolean canEnterThenChatMessage(Context context, CustomerRecentContact customerRecentContact) {
        //专门用于消息Fragment的聊天判断
        boolean canEnter = false;

        //判断是否从游戏传过来的，如果是，判断阵营是否相同
        if (customerRecentContact.getToSide() != null && MeetingStoneConstants.userInfo.getCurrentCharacter() != null && customerRecentContact.getToSide().equals(MeetingStoneConstants.userInfo.getCurrentCharacter().getSide())) {
            // A contact from the game with the same side as the current character may chat. This
            // reads the current character when the contact has a side and a character is bound.
            canEnter = true;

            //若不是，判断是否已关注
        } else {
            // Scans every follow list in simpleFollowMap and grants entry when any list holds the
            // contact's fromId. For example, with {"a":["u1"],"b":["u2"]} and fromId "u2", the
            // second entry matches and the loop stops; an empty map leaves canEnter false.
            Iterator<Entry<String, ArrayList<String>>> iter = MeetingStoneConstants.simpleFollowMap.entrySet().iterator();
            ArrayList<String> temp = null;
            while (iter.hasNext()) {
                Entry<String, ArrayList<String>> entry = iter.next();
                temp = entry.getValue();
                if (temp.contains(customerRecentContact.getFromId())) {
                    canEnter = true;
                    break;
                }
            }
        }
        // False only when the side check fails (no side, no bound character, or a different side)
        // and no follow list holds the contact.
        return canEnter;
    }


    /**
     * 删除聊天确认框
     */
    public void showSettingsDialog(final Activity activity, final ConfirmListener onDeleteChatItemListener) {
        // Any exception while building the dialog is caught and ignored, so a failure leaves no
        // dialog and no error shown.
        try {
            // Uses the default dialog theme and keeps the default window size, unlike the
            // full-screen guide dialogs.
            final Dialog mDialog = new AlertDialog.Builder(activity).create();
            mDialog.show();
            mDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);


            //定义弹出框里面的view视图
            LinearLayout layout_dialog = (LinearLayout) LayoutInflater.from(activity)
                    .inflate(R.layout.delete_chat, null);
            Button btn_ok = (Button) layout_dialog.findViewById(R.id.location_ok);
            //确定
            btn_ok.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A null listener is allowed; the dialog still closes, just without a
                    // callback.
                    if (onDeleteChatItemListener != null) {
                        // The callback runs before the dialog is dismissed.
                        onDeleteChatItemListener.onConfirm();
                    }

                    mDialog.dismiss();

                }
            });
            //取消
            Button btn_cancle = (Button) layout_dialog.findViewById(R.id.location_cancle);
            btn_cancle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel closes the dialog without calling the listener.
                    mDialog.dismiss();
                }
            });
            mDialog.setContentView(layout_dialog);
            // Cancelling is turned off after the content is set, so only the two buttons close the
            // dialog.
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
        } catch (Exception e) {

        }

    }

    private void addAnimition(ImageView hand_union) {
        // Moves the image from its own position to 25 pixels above it; the float constructor takes
        // absolute pixel deltas.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -25);
        translateAnimation.setDuration(750);
        // Mode 2 is Animation.REVERSE, so with infinite repeats the image bobs up and back down,
        // one 750 ms leg each way.
        translateAnimation.setRepeatMode(2);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        hand_union.setAnimation(translateAnimation);
        // startAnimation begins the motion at once; the parameter name is only a label, since
        // every guide dialog passes its own hand image here.
        hand_union.startAnimation(translateAnimation);
    }


}
