/*
 * Builds full-screen, non-cancelable onboarding overlays, plus a few helpers for the chat list.
 * Each guide method creates an AlertDialog, shows it and stretches its window to fill the screen.
 * It then inflates a layout, starts the bobbing hand animation and sets the caption and OK button
 * through fillGuideWithButton; the chat guides also add a sample chat row through
 * fillGuideMessage. The fence, union, region and realm guides form a chain in which each OK button
 * dismisses its dialog and opens the next, ending at the realm guide. The other helpers route ad
 * taps, look up and classify recent contacts, and ask the user to confirm deleting a chat.
 */
package com.netease.meetingstoneapp.common.guide;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.meetingstoneapp.BaseApplication;
import com.netease.meetingstoneapp.CurrentSession;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.common.fragment.MessageFragment;
import com.netease.meetingstoneapp.contacts.bean.Contact;
import com.netease.meetingstoneapp.dungeons.activities.WebViewActivity;
import com.netease.meetingstoneapp.message.bean.CustomEnum;
import com.netease.meetingstoneapp.message.bean.CustomerRecentContact;
import com.netease.meetingstoneapp.messagefairy.bean.AdBean;
import com.netease.meetingstoneapp.messagefairy.fairyActivity.AdSecondPageActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Map;

import ne.sh.utils.commom.misc.PrefsUtil;
import ne.sh.utils.commom.misc.ToastUtil;
import ne.sh.utils.nim.util.TimeFormatter;

public class GuideDialogs {

    /**
     * Shows the character guide only while the preference "showGuidDialog" holds "-1", then stores
     * "1" so later calls do nothing. The flag is written as soon as the dialog opens, not when the
     * user taps OK, so leaving the screen early still counts as shown.
     */
    public void showCharacterGuideOnce(Activity context) {
        if (PrefsUtil.getString("showGuidDialog").equals("-1")) {
            showCharacterGuide(context);
            PrefsUtil.putString("showGuidDialog", "1");
        }
    }

    /**
     * Uses the same one-time gate with its own key. The guide it opens, showFenceGuide, starts the
     * chain fence → union → region → realm, so the whole sequence plays once.
     */
    public void showFansGuideOnce(Activity context) {
        if (PrefsUtil.getString("showGuidDialogMessage").equals("-1")) {
            showFenceGuide(context);
            PrefsUtil.putString("showGuidDialogMessage", "1");
        }
    }

    /**
     * Last step of the chained sequence, reached from the region guide's OK button; its own OK
     * only dismisses.
     */
    public void showRealmGuide(final Activity context) {
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.popDialogTheme).create();
        // A transparent window background lets only the inflated guide layout show over the dimmed
        // screen.
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        // The dialog is shown before its content is set, so the later setContentView replaces the
        // layout the AlertDialog builds for itself while showing.
        dialog.show();

        // With back-press and outside taps disabled, the OK button is the only way to leave the
        // guide.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = 0;
        // Zero offsets and MATCH_PARENT on both axes make the overlay cover the whole screen, so
        // the highlighted area in the layout lines up with the screen beneath.
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(context).inflate(
                R.layout.guaid_realm, null);
        ImageView handRealm = (ImageView) view.findViewById(R.id.hand_realm);

        startHandAnimation(handRealm);
        fillGuideWithButton(view, "这里都是你所在的服务器的玩家哦，可以在这里和大家随时交流。",
                R.drawable.icon_fte_font_server, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        // Fills the mocked chat row in the layout so the guide looks like a real entry of the list
        // it points at.
        fillGuideMessage(view, "阿克蒙德部落圈", "今天野外多了很多联盟啊。", R.drawable.chat_icon_blgroup_fwq);

        dialog.setContentView(view);
    }

    /**
     * Third step of the chain, reached from the union guide; its OK button opens the realm guide.
     */
    public void showRegionGuide(final Activity context) {
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.popDialogTheme).create();
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.show();

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = 0;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(context).inflate(
                R.layout.guaid_region, null);
        ImageView handRealm = (ImageView) view.findViewById(R.id.hand_region);

        startHandAnimation(handRealm);
        fillGuideWithButton(view, "你附近的同阵营战友都在这里哦，互相关注下，一起畅游艾泽拉斯大陆吧。",
                R.drawable.icon_fte_font_gps, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Dismissing before opening the next guide keeps only one overlay on
                        // screen at a time.
                        showRealmGuide(context);
                    }
                });
        fillGuideMessage(view, "浦东新区部落圈", "小强：晚上有人一起打本吗？", R.drawable.chat_icon_blgroup);

        dialog.setContentView(view);
    }

    /**
     * Second step of the chain, reached from the fence guide; its OK button opens the region
     * guide.
     */
    public void showUnionGuide(final Activity context) {
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.popDialogTheme).create();
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.show();

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // This window is anchored to the bottom, unlike the realm, region and character guides;
        // with MATCH_PARENT height it still fills the screen.
        window.setGravity(Gravity.BOTTOM);
        wl.x = 0;
        wl.y = 0;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(context).inflate(
                R.layout.guaid_union, null);
        ImageView handRealm = (ImageView) view.findViewById(R.id.hand_union);

        startHandAnimation(handRealm);
        fillGuideWithButton(view, "你的公会成员都在圈子里，可以随时沟通了，新的公会公告也可以在这里收到。",
                R.drawable.icon_fte_font_guild, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        showRegionGuide(context);
                    }
                });
        fillGuideMessage(view, "永恒记忆", "公会信息在这里也可以查看了，真方便~", R.drawable.icon_fte_gh);

        dialog.setContentView(view);
    }

    /**
     * First step of the chain, opened directly or through showFansGuideOnce.
     */
    public void showFenceGuide(final Activity context) {
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.popDialogTheme).create();
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.show();

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        wl.x = 0;
        wl.y = 0;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(context).inflate(
                R.layout.guaid_fence, null);
        ImageView handRealm = (ImageView) view.findViewById(R.id.hand_fence);

        startHandAnimation(handRealm);
        fillGuideWithButton(view, "新粉丝关注你会在这里提示，互相关注后就可以通过手机与游戏直接聊天了。", R.drawable.icon_fte_font_fans, new View.OnClickListener() {

            @Override
            public void onClick(View v1) {
                dialog.dismiss();
                showUnionGuide(context);

            }
        });
        fillGuideMessage(view, "新的粉丝", "苏格兰折耳兔成为了你的粉丝", R.drawable.chat_icon_fans);
        // fillGuideMessage hides the unread badge, so it has to be made visible again after that
        // call. Here it shows a fixed count of "1" to mimic a new-fan notification; moving these
        // lines above fillGuideMessage would leave the badge hidden.
        TextView tvNotification = (TextView) view.findViewById(R.id.tv_notification);
        tvNotification.setVisibility(View.VISIBLE);
        tvNotification.setText("1");
        tvNotification.setBackgroundResource(R.drawable.chat_prompt_pic);
        dialog.setContentView(view);
    }

    /**
     * Stand-alone guide with no follow-up. Its layout shows the current character's avatar in
     * place of a sample chat row.
     */
    public void showCharacterGuide(final Activity context) {
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.popDialogTheme).create();
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.show();

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = 0;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);

        RelativeLayout view = (RelativeLayout) LayoutInflater.from(context).inflate(
                R.layout.guaid_character, null);
        ImageView handCharacter = (ImageView) view.findViewById(R.id.hand_character);
        ImageView head = (ImageView) view.findViewById(R.id.head_leadingpage);

        startHandAnimation(handCharacter);
        // The avatar comes from the live session when a character exists, so the guide shows the
        // user's own character.
        loadCurrentCharacterAvatar(head);

        fillGuideWithButton(view, "已经帮你选择了最近活跃的角色，你也可以在这里更换其他角色。",
                R.drawable.icon_fte_font_head, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

        dialog.setContentView(view);

    }

    /**
     * Stand-alone guide with only a caption and an OK button, and no sample row.
     */
    public void showUndergroundGuide(final Activity context) {
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.popDialogTheme).create();
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.show();

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();

        wl.x = 0;
        wl.y = 0;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(context).inflate(
                R.layout.guaid_underground, null);
        ImageView handUnderground = (ImageView) view.findViewById(R.id
                .hand_underground);

        startHandAnimation(handUnderground);
        fillGuideWithButton(view, "你的最高通关层数，通关时间和历史数据都在这里。", R.drawable
                .icon_fte_font_mythicdungeon, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);

    }

    /**
     * Loads through ImageLoader with round avatar options. No session info or a null current
     * character falls back to a fixed drawable URI.
     */
    public void loadCurrentCharacterAvatar(ImageView into) {
        if (CurrentSession.userInfo != null && CurrentSession.userInfo.getCurrentCharacter() != null) {
            //如果当前有角色.那么显示
            ImageLoader.getInstance().displayImage(CurrentSession.userInfo.getCurrentCharacter().getThumbnail(), into,
                    BaseApplication.getInstance().roundAvatarPlainOptions);
        } else {
            //如果当前无角色.那么显示预设
            ImageLoader.getInstance().displayImage("drawable://2130837645", into,
                    BaseApplication.getInstance().roundAvatarPlainOptions);
        }
    }

    /**
     * The layout passed in must contain line1text, rank_detail_click_ok and titlePic. A missing id
     * yields a null view, and the setter calls below would then throw a NullPointerException.
     */
    void fillGuideWithButton(View content, String text, int resId, View.OnClickListener
            onClickListener) {
        TextView tvTitle = (TextView) content.findViewById(R.id.line1text);
        Button btnReceived = (Button) content.findViewById(R.id.rank_detail_click_ok);
        ImageView imageView = (ImageView) content.findViewById(R.id.titlePic);

        tvTitle.setText(text);
        imageView.setImageResource(resId);
        btnReceived.setOnClickListener(onClickListener);
    }

    void fillGuideMessage(View view, String subject, String message, int resId) {
        TextView tvBtlTag = (TextView) view.findViewById(R.id.tv_btltag);
        TextView tvMsg = (TextView) view.findViewById(R.id.tv_msg);
        ImageView ivPic = (ImageView) view.findViewById(R.id.iv_pic);
        TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
        RelativeLayout rlStatus = (RelativeLayout) view.findViewById(R.id.send_status);
        TextView tvNotification = (TextView) view.findViewById(R.id.tv_notification);

        tvTime.setText(TimeFormatter.formatTime(System.currentTimeMillis(), true));
        tvNotification.setVisibility(View.GONE);
        rlStatus.setVisibility(View.GONE);
        ImageLoader.getInstance().displayImage("drawable://" + resId,
                ivPic, BaseApplication.getInstance().roundAvatarOptions);
        tvBtlTag.setText(subject);
        tvMsg.setText(message);
    }

    /**
     * Routes an ad tap by its type string: "native" opens AdSecondPageActivity with the whole bean
     * under the extra key "adbean", and "web" opens the ad's URL in WebViewActivity with its
     * title. A null ad shows a toast, and any other type does nothing.
     */
    public void handleAdClick(Activity context, AdBean ad) {
        if (ad == null) {
            ToastUtil.showToast(context, "数据有误");
        } else if (ad.getType().equals("native")) {
            Intent intent = new Intent(context, AdSecondPageActivity.class);
            intent.putExtra("adbean", ad);
            context.startActivity(intent);
        } else if (ad.getType().equals("web")) {
            WebViewActivity.openPage(context, ad.getTitle(), ad.getUrl(), false, null, null, 0);
        }
    }


    /**
     * Scans the fragment's recent-contact adapter data in order and returns the first entry whose
     * session id equals contactId, or null when none matches.
     */
    public CustomerRecentContact findRecentContact(MessageFragment fragment, String contactId) {
        for (CustomerRecentContact contact : fragment.recentAdapter.getData()) {
            if (contact.getCustomerSessionId().equals(contactId))
                return contact;
        }
        return null;
    }

    /**
     * Decides whether a recent contact counts as a member, checking three conditions in order and
     * returning at the first match. Guild, realm and region group chats always qualify.
     */
    public boolean isRecentContactMember(Context context, CustomerRecentContact contact) {
        if (contact.getType().equals(CustomEnum.WOWGUILD)
                || contact.getType().equals(CustomEnum.WOWREALM)
                || contact.getType().equals(CustomEnum.WOWREGION))
            return true;

        // A contact whose side equals the current character's side qualifies; with no current
        // character or no side on the contact this check is skipped.
        if (contact.getToSide() != null && CurrentSession.userInfo.getCurrentCharacter() != null
                && contact.getToSide().equals(CurrentSession.userInfo.getCurrentCharacter().getSide()))
            return true;
        // Otherwise the sender qualifies if their id appears in any account's friend-id list.
        // Every account in friendIdsByAccount is searched, not only the current one.
        for (Map.Entry<String, ArrayList<String>> userFriendById : CurrentSession.friendIdsByAccount.entrySet()) {
            if (userFriendById.getValue().contains(contact.getFromId())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Same test as isRecentContactMember without the group-chat shortcut: a matching side, or the
     * contact's id in any account's friend list.
     */
    public boolean isContactMember(Context context, Contact contact) {
        if (contact.getmSide() != null && CurrentSession.userInfo.getCurrentCharacter() != null
                && contact.getmSide().equals(CurrentSession.userInfo.getCurrentCharacter().getSide())) {
            return true;
        }
        for (Map.Entry<String, ArrayList<String>> userFriendById : CurrentSession.friendIdsByAccount.entrySet()) {
            if (userFriendById.getValue().contains(contact.getID())) {
                return true;
            }
        }
        return false;
    }

    //删除会话的弹出框
    public void showDeleteChatDialog(Activity context, final ConfirmListener listener) {
        try {
            // A plain AlertDialog is shown first so that setContentView below replaces its own
            // layout; the transparent background leaves only the delete_chat layout visible.
            final Dialog dialog = new AlertDialog.Builder(context).create();
            dialog.show();
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            LinearLayout attachment = null;

            final LayoutInflater inflater = LayoutInflater.from(context);
            attachment = (LinearLayout) inflater.inflate(R.layout.delete_chat, null);

            //按钮
            Button okBtn = (Button) attachment.findViewById(R.id.location_ok);
            Button cancleBtn = (Button) attachment.findViewById(R.id.location_cancle);

            okBtn.setOnClickListener(new View.OnClickListener() {

                                         @Override
                                         public void onClick(View v) {
                                             // The listener runs before the dialog closes, and a
                                             // null listener turns OK into a plain dismiss.
                                             if (listener != null) {
                                                 listener.onConfirm();
                                             }
                                             dialog.dismiss();

                                         }
                                     }
            );

            // Cancel only closes the dialog; the listener is never called.
            cancleBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setContentView(attachment);

            // Both cancel paths are disabled, so the dialog closes only through the OK or Cancel
            // button.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        } catch (Exception e) {
        }

    }


    /**
     * Moves the target from its place to 25 pixels up over 750 ms, then back down because of
     * REVERSE mode. With INFINITE repeats this gives a 1.5 s up-and-down bob that keeps running
     * while the dialog stays open.
     */
    private void startHandAnimation(ImageView target) {
        TranslateAnimation translateAnimation = new TranslateAnimation(0f, 0f, 0f, -25f);
        translateAnimation.setDuration(750);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        target.setAnimation(translateAnimation);
        target.startAnimation(translateAnimation);
    }
}
