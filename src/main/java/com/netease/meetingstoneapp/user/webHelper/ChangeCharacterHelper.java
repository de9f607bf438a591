/*
 * Switches, refreshes and deletes the user's game characters, keeping the shared
 * MeetingStoneConstants.userInfo and its saved copy in step with server replies. onChooseCharacter
 * takes a character from the locally stored list and hands its id to changeCharacter.
 * changeCharacter sends the role-change request on a new thread and reports back only by sending
 * the caller's message codes to its Handler. Replies with code 200 or 605 go through
 * dealWith200or605, which rewrites the current cid, character, guild and character info, and on
 * 605 also the list, then saves userInfo. A 603 leads the caller to dealwith603, whose dialog
 * either removes the character (and may retry with another) or logs out, and the Context overload
 * of refreshCharacter reaches dealWith200or605 through dealwithRefresh for the updateRole request.
 */
package com.netease.meetingstoneapp.user.webHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.netease.meetingstoneapp.MeetingStoneConstants;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.UserChatRoom.UserChatRoomHelper.ChatRoomHelper;
import com.netease.meetingstoneapp.common.acivity.MainActivity;
import com.netease.meetingstoneapp.common.mainactivitypresenter.MainPresenter;
import com.netease.meetingstoneapp.dataResource.datahelper.DataHelper;
import com.netease.meetingstoneapp.login.bean.LoginInfoLocal;
import com.netease.meetingstoneapp.login.loginPresenter.ForeverLgnPresenter;
import com.netease.meetingstoneapp.message.datahelper.RecentMsgDataHelper;
import com.netease.meetingstoneapp.user.been.CharacterGuild;
import com.netease.meetingstoneapp.user.been.CharacterInfo;
import com.netease.meetingstoneapp.user.been.UserCharacterBean;
import com.netease.meetingstoneapp.user.been.UserCharacterListBean;
import com.netease.meetingstoneapp.user.been.UserInfo;
import com.netease.meetingstoneapp.user.storage.UserInfoDBHelper;
import com.netease.meetingstoneapp.user.userInterface.OnClick603Listener;
import com.netease.meetingstoneapp.user.listener.CharacterSwitchListener;

import java.util.ArrayList;

/**
 * 选角相关
 */
public class ChangeCharacterHelper {
    /**
     * One set of helpers per instance: webHelper handles 403 replies and the refresh request, and
     * foreverLgnPresenter performs the logout jump.
     */
    WebHelper webHelper = new WebHelper();
    UserInfoDBHelper userInfoDBHelper = new UserInfoDBHelper();
    ForeverLgnPresenter foreverLgnPresenter = new ForeverLgnPresenter();
    RecentMsgDataHelper recentMsgDataHelper = new RecentMsgDataHelper();
    MainPresenter mainPresenter = new MainPresenter();

    /**
     * 选择角色,做相关的处理
     */
    public void onChooseCharacter(final Context context, int position, Handler handler
            , final int what_success, final int what_failed, final int what_603
            , final CharacterSwitchListener onClickCharacterItemListener) {
        // position is an index into the character list read from local storage; an index outside
        // that list throws IndexOutOfBoundsException.
        ArrayList<UserCharacterListBean> list = userInfoDBHelper.getUserCharacter_characterList(context.getApplicationContext());
        final String tempId = list.get(position).getId();
        // With no userInfo, no current cid or an entry without an id, nothing happens and the
        // listener is not called.
        if (MeetingStoneConstants.userInfo != null && MeetingStoneConstants.userInfo.getCurrentCid() != null && tempId != null) {
            if (!tempId.equals(MeetingStoneConstants.userInfo.getCurrentCid())) {
                // 换角色
                if (onClickCharacterItemListener != null) {
                    // The listener hears only that the switch started; its outcome arrives later
                    // as a Handler message.
                    onClickCharacterItemListener.onSwitchStart();
                }
                changeCharacter(context, tempId, handler, what_success, what_failed, what_603);
            } else {
                // 点击的是当前角色
                if (onClickCharacterItemListener != null) {
                    onClickCharacterItemListener.onSameCharacter();
                }
            }
        }
    }

    // 换角接口，根据返回code做处理
    public void changeCharacter(final Context context, final String newCId, final Handler handler
            , final int what_success, final int what_failed, final int what_603) {
        // The request and the reply handling both run on this new thread, so the handler is the
        // only path back to the caller: what_success, what_failed, or what_603 carrying the
        // requested cid as obj.
        new Thread(new Runnable() {
            @Override
            public void run() {
                WebDataHelper webDataHelper = new WebDataHelper();
                UserInfo currentUserInfo = webDataHelper.modifyRole(context, newCId, LoginInfoLocal.getInstance().getPs(), MeetingStoneConstants.userInfo.getSessionid());
                // modifyRole returns null when the request or parsing fails, so a null reply and a
                // reply without a code are both reported as what_failed.
                if (currentUserInfo != null && currentUserInfo.getCode() != null) {
                    if (currentUserInfo.getCode().equals("403")) {
                        // On 403, what_failed is sent only when dealwith403 returns true;
                        // otherwise no message is sent at all.
                        if (webHelper.dealwith403(context)) {
                            handler.sendEmptyMessage(what_failed);
                        }
                    } else if (currentUserInfo.getCode().equals("603")) {
                        // title:没有找到该角色
                        handler.sendMessage(handler.obtainMessage(what_603, newCId));
                    } else if (currentUserInfo.getCode().equals("200") || currentUserInfo.getCode().equals("605")) {
                        // dealWith200or605 updates and saves userInfo on this background thread
                        // before success is signalled; for a 605 whose list lacks the new cid it
                        // returns false and what_failed is sent instead.
                        if (dealWith200or605(context, currentUserInfo)) {
                            handler.sendEmptyMessage(what_success);
                        } else {
                            handler.sendEmptyMessage(what_failed);
                        }
                    } else {
                        handler.sendEmptyMessage(what_failed);
                    }
                } else {
                    handler.sendEmptyMessage(what_failed);
                }
            }
        }).start();
    }

    // 删除角色，并存库
    public void deleteCharacterAndSave(final Context context, final String cid, boolean needSetNewCharacter) {
        // 删角色
        if (cid != null) {
            // Any exception stops the remaining steps and is only printed, so the database row may
            // already be gone while the in-memory list is unchanged.
            try {
                // Matches are gathered first and removed afterwards with removeAll, because
                // removing inside the for-each loop would throw ConcurrentModificationException;
                // every entry with that id goes, duplicates included.
                ArrayList<UserCharacterBean> tempUserCharacterBeans = new ArrayList<>();
                userInfoDBHelper.deleteAnCharacter(context, cid);
                for (UserCharacterBean userCharacterBean : MeetingStoneConstants.userInfo.getCharacters()) {
                    if (userCharacterBean.getId().equals(cid)) {
                        tempUserCharacterBeans.add(userCharacterBean);
                    }
                }
                MeetingStoneConstants.userInfo.getCharacters().removeAll(tempUserCharacterBeans);// 完成删除操作
                // With needSetNewCharacter false the current cid and character are left untouched,
                // even when they named the deleted character.
                if (needSetNewCharacter) {
                    // 设置默认
                    if (MeetingStoneConstants.userInfo.getCharacters().size() > 0) {
                        // Example: characters A, B and C with A deleted leave B and C, so B
                        // becomes current; deleting the only character sets both current fields to
                        // null.
                        MeetingStoneConstants.userInfo.setCurrentCharacter(MeetingStoneConstants.userInfo.getCharacters().get(0));
                        MeetingStoneConstants.userInfo.setCurrentCid(MeetingStoneConstants.userInfo.getCharacters().get(0).getId());
                    } else {
                        MeetingStoneConstants.userInfo.setCurrentCharacter(null);
                        MeetingStoneConstants.userInfo.setCurrentCid(null);
                    }
                }
                // The whole userInfo is saved, so the new current character chosen above persists
                // along with the shorter list.
                UserInfoDBHelper.saveUserInfo(context, MeetingStoneConstants.userInfo);// 完成删除、并保存的操作
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 在code==603的时候，弹框！并进行相应处理
    public void dealwith603(final Activity activity, final boolean isChangeCharacter, final Handler handler
            , final String wantToChangedCid, final int what_success, final int what_failed, final int what_603
            , final int what_noCharacterToChoose) {
        // Nothing below runs until a dialog button is pressed: the dialog's 取消 button runs
        // onConfirmListener and its 重新登录 button runs onCancleListener.
        showDeleteAlert(activity, new OnClick603Listener() {
            @Override
            public void onConfirmListener() {
                try {
                    if (isChangeCharacter) {
                        // 删除角色操作
                        deleteCharacterAndSave(activity, wantToChangedCid, false);// 完成删除、并保存的操作
                        // Sent as an empty message, so its obj is null, unlike the what_603 from
                        // changeCharacter, which carries the cid.
                        handler.sendEmptyMessage(what_603);
                    } else {
                        // 在和MainActivity发生的603
                        if (activity instanceof MainActivity && ((MainActivity) activity).messageFragment != null && ((MainActivity) activity).messageFragment.loadingLayout != null) {
                            ((MainActivity) activity).messageFragment.loadingLayout.setVisibility(View.VISIBLE);
                        }
                        // Passing true makes the first remaining character current, and its cid is
                        // read back just below for the retry.
                        deleteCharacterAndSave(activity, MeetingStoneConstants.userInfo.getCurrentCid(), true);// 完成删除、并保存的操作
                        if (MeetingStoneConstants.userInfo.getCharacters() != null && MeetingStoneConstants.userInfo.getCharacters().size() > 0) {
                            // Retries the switch with the new current cid; another 603 for that
                            // character comes back to the caller as what_603.
                            changeCharacter(activity, MeetingStoneConstants.userInfo.getCurrentCid(), handler, what_success, what_failed, what_603);
                        } else {
                            // 无角色可选，跳二唯---此处要置空chatroom
                            ChatRoomHelper chatRoomHelper = new ChatRoomHelper();
                            chatRoomHelper.clearUserChatRoomList();// 清除本地存有群组信息
                            handler.sendEmptyMessage(what_noCharacterToChoose);// 跳二唯的句柄
                        }
                    }
                } catch (Exception e) {
                    // An exception in either branch logs the user out.
                    foreverLgnPresenter.jumpToLogout(activity);// 异常，跳二唯界面
                }
            }

            // Reached from the 重新登录 button; it logs out just as the catch above does.
            @Override
            public void onCancleListener() {
                // 跳二唯
                foreverLgnPresenter.jumpToLogout(activity);
            }
        });
    }

    // 刷新角色信息
    public void refreshCharacter(final Context context, final Handler handler, final int what_success, final int what_failed) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A JsonParseException leaves currUserinfo null, and dealwithRefresh then reports
                // what_failed.
                String currRefreshResult = webHelper.updateRole();
                UserInfo currUserinfo = null;
                try {
                    currUserinfo = new Gson().fromJson(currRefreshResult, UserInfo.class);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
                // needSendBraodCast is true here, so a successful refresh also sends
                // mainPresenter's broadcast before what_success.
                dealwithRefresh(context, currUserinfo, handler, what_success, what_failed, true);
            }
        }).start();
    }

    // 处理code==200or605的情况---做了存库的操作（主要包括换角/刷新）
    public boolean dealWith200or605(Context context, UserInfo currentUserInfo) {
        // A null reply, a missing code or any code other than 200 and 605 returns false with
        // userInfo left unchanged.
        if (currentUserInfo != null && currentUserInfo.getCode() != null && (currentUserInfo.getCode().equals("200") || currentUserInfo.getCode().equals("605"))) {
            UserCharacterBean tempUserCharacterBean = new UserCharacterBean();
            if (currentUserInfo.getCode().equals("200")) {
                // On 200 the reply's own currentCharacter object becomes current, with a color
                // derived from its roleclass.
                tempUserCharacterBean = currentUserInfo.getCurrentCharacter();// 此处要拼接颜色
                tempUserCharacterBean.setColor(new DataHelper().getRaceColor(tempUserCharacterBean.getRoleclass()));// 根据职业名称获得当前角色的颜色

            } else if (currentUserInfo.getCode().equals("605")) {
                // On 605 the current character is found in the reply's list by characterInfo id;
                // if none matches, false is returned before userInfo is touched.
                tempUserCharacterBean = getCurrentCharacterFromCharacters(currentUserInfo.getCharacters(), currentUserInfo.getCharacterInfo().getId());// 从角色列表中拿到当前的新增角色
                if (tempUserCharacterBean == null) {
                    return false;// 跳出此逻辑内的执行--true会调用handler，
                }
                tempUserCharacterBean.setColor(new DataHelper().getRaceColor(tempUserCharacterBean.getRoleclass()));// 根据职业名称获得当前角色的颜色
            }
            refreshCharacter(MeetingStoneConstants.userInfo);// 重置工会信息
            // The characterInfo id becomes the current cid; a 200 without characterInfo uses the
            // current character's id.
            MeetingStoneConstants.userInfo.setCurrentCid(currentUserInfo.getCharacterInfo() != null ? currentUserInfo.getCharacterInfo().getId() : tempUserCharacterBean.getId());// 此处角色id可能为新增的也有可能是别的角色的
            MeetingStoneConstants.userInfo.setCurrentCharacter(tempUserCharacterBean);// 当前角色
            MeetingStoneConstants.userInfo.setGuild(currentUserInfo.getGuild());// 工会
            if (currentUserInfo.getCode().equals("605")) {
                // hasCharacters becomes true when the new list has at least one entry; on 200 both
                // the list and the flag stay as they were.
                MeetingStoneConstants.userInfo.setCharacters(currentUserInfo.getCharacters());// 角色列表(只有在605的基础上才会改变)
                MeetingStoneConstants.hasCharacters = currentUserInfo.getCharacters().size() == 0 ? false : true;//无角色标识
            }
            // Character info is kept only when it has a toprank; otherwise a new CharacterInfo
            // with toprank "-1" is stored, so characterInfo is never null after a success.
            if (currentUserInfo.getCharacterInfo() != null && currentUserInfo.getCharacterInfo().getToprank() != null) {
                MeetingStoneConstants.userInfo.setCharacterInfo(currentUserInfo.getCharacterInfo());
            } else {
                CharacterInfo tempCharacterInfo = new CharacterInfo();
                tempCharacterInfo.setToprank("-1");
                MeetingStoneConstants.userInfo.setCharacterInfo(tempCharacterInfo);
            }
            // Saved only after every field is set, so the stored copy holds the complete result of
            // the switch or refresh.
            UserInfoDBHelper.saveUserInfo(context, MeetingStoneConstants.userInfo);// 保存本地
            return true;
        } else {
            return false;
        }
    }

    /**
     * Applies the reply through dealWith200or605 and sends exactly one message, what_success or
     * what_failed, on whatever thread calls it; refreshCharacter calls it from its worker thread.
     */
    public void dealwithRefresh(Context context, UserInfo currentUserInfo, Handler handler, int what_success, int what_failed, boolean needSendBraodCast) {
        if (dealWith200or605(context, currentUserInfo)) {
            // 刷新提权
            if (needSendBraodCast) {
                mainPresenter.sendBroadcastAfterCharacterSuccessed(context);//发送提权的广播
            }
            handler.sendEmptyMessage(what_success);
        } else {
            handler.sendEmptyMessage(what_failed);
        }
    }

    /**
     * 初始化工会信息
     */
    public void refreshCharacter(UserInfo userInfo) {
        // Replaces the guild with a new empty CharacterGuild; dealWith200or605 calls this on the
        // shared userInfo before setting the reply's guild.
        userInfo.setGuild(new CharacterGuild());// 刷工会职位
    }

    // 请重新登陆/删除角色提示框
    public void showDeleteAlert(final Activity activity, final OnClick603Listener onClick603Listener) {
        // An exception while building the dialog is swallowed, and then neither callback can run,
        // so the caller never hears back.
        try {
            // The dialog closes only through its buttons, because touches outside it and the back
            // key are ignored.
            final AlertDialog dlg = new AlertDialog.Builder(activity).create();
            dlg.setCanceledOnTouchOutside(false);
            dlg.setCancelable(false);
            // The layout is set after show(), since AlertDialog installs its own content when
            // first shown and would replace a layout set earlier.
            dlg.show();
            Window window = dlg.getWindow();
            window.setContentView(R.layout.base_prompt_dialog);
            window.setBackgroundDrawableResource(R.color.transparent);
            dlg.setCanceledOnTouchOutside(false);

            TextView mytalent_delete_dialog_title = (TextView) window.findViewById(R.id.mytalent_delete_dialog_title);
            TextView mytalent_delete_dialog_content = (TextView) window.findViewById(R.id.mytalent_delete_dialog_content);
            mytalent_delete_dialog_title.setText("授权已过期");
            mytalent_delete_dialog_content.setText("无法找到该角色，需要重新登陆授权后才能更新角色列表，点击【取消】，该角色会从角色列表中删除。");
            TextView mytalent_delete_dialog_confirm = (TextView) window.findViewById(R.id.mytalent_delete_dialog_confirm);
            TextView mytalent_delete_dialog_cancel = (TextView) window.findViewById(R.id.mytalent_delete_dialog_cancel);
            // 重新登录 leads to onCancleListener and 取消 to onConfirmListener, matching the message
            // text, where 取消 removes the character.
            mytalent_delete_dialog_confirm.setText("重新登录");
            mytalent_delete_dialog_cancel.setText("取消");
            mytalent_delete_dialog_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                    if (onClick603Listener != null) {
                        onClick603Listener.onCancleListener();
                    }
                }
            });
            mytalent_delete_dialog_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                    if (onClick603Listener != null) {
                        onClick603Listener.onConfirmListener();
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Works in place and returns the same object, and null in gives null out; if no entry matches
     * the current cid, the earlier currentCharacter stays.
     */
    public UserInfo getFullUserInfoWithCharacter(UserInfo userInfo) {
        if (userInfo == null) {
            return null;
        } else {
            String cid = userInfo.getCurrentCid();// 当前角色
            ArrayList<UserCharacterBean> characters = userInfo.getCharacters();
            if (characters != null) {
                // Sets the global hasCharacters flag as a side effect, and only when the list is
                // non-null.
                MeetingStoneConstants.hasCharacters = characters.size() == 0 ? false : true;//无角色标识
                for (UserCharacterBean temp : characters) {
                    temp.setColor(new DataHelper().getRaceColor(temp.getRoleclass()));// 根据职业名称获得当前角色的颜色
                }
                // 选出当前角色
                UserCharacterBean currentCharacter = getCurrentCharacterFromCharacters(characters, cid);// 得出的角色可能为空
                if (currentCharacter != null) {
                    userInfo.setCurrentCharacter(currentCharacter);
                }
            }
            return userInfo;
        }
    }

    /**
     * Linear scan that returns the first entry whose id equals cid, or null; a null cid never
     * matches.
     */
    public UserCharacterBean getCurrentCharacterFromCharacters(ArrayList<UserCharacterBean> characters, String cid) {
        for (UserCharacterBean userCharacterBean : characters) {
            if (userCharacterBean.getId().equals(cid)) {
                return userCharacterBean;
            }
        }
        return null;
    }
}
