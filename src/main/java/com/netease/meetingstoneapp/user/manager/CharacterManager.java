/*
 * Switches, refreshes and removes the account's characters and keeps CurrentSession.userInfo in
 * step with the server. Requests run on new threads and report back as Handler messages whose what
 * values the caller supplies. Replies pass through applyUserInfo, which copies the chosen
 * character, cid, guild and rank into CurrentSession.userInfo and saves it through UserDataStore.
 * reauthorizeCharacter shows an expiry dialog and then either removes a character and fetches
 * another or reports that none remain, or opens the logout screen.
 */
package com.netease.meetingstoneapp.user.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.google.gson.Gson;
import com.netease.meetingstoneapp.CurrentSession;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.UserChatRoom.manager.ChatRoomManager;
import com.netease.meetingstoneapp.common.acivity.MainActivity;
import com.netease.meetingstoneapp.common.guide.MessageFairyManager;
import com.netease.meetingstoneapp.dataResource.role.DataResourceManager;
import com.netease.meetingstoneapp.login.bean.LoginInfoLocal;
import com.netease.meetingstoneapp.login.impl.LoginNavigatorImpl;
import com.netease.meetingstoneapp.message.datahelper.RecentMsgDataHelper;
import com.netease.meetingstoneapp.user.been.CharacterGuild;
import com.netease.meetingstoneapp.user.been.CharacterInfo;
import com.netease.meetingstoneapp.user.been.UserCharacterBean;
import com.netease.meetingstoneapp.user.been.UserCharacterListBean;
import com.netease.meetingstoneapp.user.been.UserInfo;
import com.netease.meetingstoneapp.user.listener.CharacterSwitchListener;
import com.netease.meetingstoneapp.user.listener.LoginCallback;
import com.netease.meetingstoneapp.user.database.UserDataStore;

import java.util.ArrayList;

public class CharacterManager {

    CharacterApi mAPi = new CharacterApi();
    UserDataStore mUserDataStore = new UserDataStore();
    LoginNavigatorImpl mLoginDataStore = new LoginNavigatorImpl();
    RecentMsgDataHelper mMessageHelper = new RecentMsgDataHelper();
    /**
     * Used only by applyAndNotify, to announce a role change.
     */
    MessageFairyManager mSettingsHelper = new MessageFairyManager();

    /**
     * A position past the end, an empty or missing list, a null entry or id, or no current cid
     * ends the call with no callback and no Handler message.
     */
    public void switchCharacterAt(final Context context, final int position, final Handler handler, final int successType, final int failureType, final int authType, final CharacterSwitchListener listener) {
        ArrayList<UserCharacterListBean> rolesList = mUserDataStore.loadCharacterListBeans(context.getApplicationContext());
        if (rolesList != null && rolesList.size() != 0 && position <= rolesList.size() - 1 && rolesList.get(position) != null) {
            String newCid = rolesList.get(position).getId();
            if (CurrentSession.userInfo != null && CurrentSession.userInfo.getCurrentCid() != null && newCid != null) {
                // Only a different id calls onSwitchStart and starts the background fetch;
                // choosing the current character just calls onSameCharacter.
                if (!newCid.equals(CurrentSession.userInfo.getCurrentCid())) {
                    if (listener != null)
                        listener.onSwitchStart();
                    fetchCharacter(context, newCid, handler, successType, failureType, authType);
                } else {
                    if (listener != null)
                        listener.onSameCharacter();
                }
            }
        }
    }

    /**
     * Runs the switch request off the UI thread and maps the reply to one Handler message. "603"
     * sends authType with the cid as obj, and "200" or "605" sends successType when applyUserInfo
     * accepts the reply. "403" sends failureType only if refreshSession returns true, otherwise
     * nothing. A null reply, a missing code or any other code sends failureType.
     */
    public void fetchCharacter(final Context context, final String newCId, final Handler handler, final int successType, final int failureType, final int authType) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CharacterGroupLoader fetchHelper = new CharacterGroupLoader();
                // The session id is read on the worker thread when it runs, so
                // CurrentSession.userInfo must still be set then, not only when fetchCharacter is
                // called.
                UserInfo user = fetchHelper.fetchUserInfo(context, newCId, LoginInfoLocal.getInstance().getPs(), CurrentSession.userInfo.getSessionid());
                if (user != null && user.getCode() != null) {
                    if (user.getCode().equals("403")) {
                        if (mAPi.refreshSession(context))
                            handler.sendEmptyMessage(failureType);
                    } else if (user.getCode().equals("603")) {
                        handler.sendMessage(handler.obtainMessage(authType, newCId));
                    } else if (user.getCode().equals("200") || user.getCode().equals("605")) {
                        if (applyUserInfo(context, user)) {
                            handler.sendEmptyMessage(successType);
                        } else {
                            handler.sendEmptyMessage(failureType);
                        }
                    } else {
                        handler.sendEmptyMessage(failureType);
                    }
                } else {
                    handler.sendEmptyMessage(failureType);
                }
            }
        }).start();
    }

    /**
     * Deletes from the store first, then from the in-memory list, then saves. A null id does
     * nothing, and exceptions are only printed.
     */
    public void removeCharacter(Context context, String character, boolean isCurrentChara) {
        if (character != null) {
            try {
                ArrayList<UserCharacterBean> removeList = new ArrayList<>();
                mUserDataStore.deleteCharacter(context, character);
                // Matches are collected and removed afterwards with removeAll, because removing
                // inside the for-each would throw ConcurrentModificationException; every entry
                // with the id goes, duplicates included.
                for (UserCharacterBean characterBean : CurrentSession.userInfo.getCharacters()) {
                    if (characterBean.getId().equals(character)) {
                        removeList.add(characterBean);
                    }
                }
                CurrentSession.userInfo.getCharacters().removeAll(removeList);
                // When the removed character was current, the first remaining one becomes current,
                // e.g. removing A from [A, B, C] makes B current; with none left both character
                // and cid become null.
                if (isCurrentChara) {
                    if (CurrentSession.userInfo.getCharacters().size() > 0) {
                        CurrentSession.userInfo.setCurrentCharacter(CurrentSession.userInfo.getCharacters().get(0));
                        CurrentSession.userInfo.setCurrentCid(CurrentSession.userInfo.getCharacters().get(0).getId());
                    } else {
                        CurrentSession.userInfo.setCurrentCharacter(null);
                        CurrentSession.userInfo.setCurrentCid(null);
                    }
                }
                UserDataStore.saveUserInfo(context, CurrentSession.userInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the expiry dialog. On cancel (onSuccess) with removeCurrent, refreshCid is dropped
     * without changing the current character and authStatus is sent. Without removeCurrent, the
     * current character is dropped and the next one fetched, or chat-room data is cleared and
     * emptyStatus sent when none remain. The other button, or any exception in that path, opens
     * the logout screen.
     */
    public void reauthorizeCharacter(final Activity activity, final boolean removeCurrent, final Handler handler, final String refreshCid, final int successStatus, final int failureStatus, final int authStatus, final int emptyStatus) {
        showExpiredDialog(activity, new LoginCallback() {
            @Override
            public void onSuccess() {
                try {
                    if (removeCurrent) {
                        removeCharacter(activity, refreshCid, false);
                        handler.sendEmptyMessage(authStatus);
                    } else {
                        // Shows MainActivity's sliding menu, but only when its messageFragment and
                        // slidingMenu are both set.
                        if (activity instanceof MainActivity) {
                            if (((MainActivity) activity).messageFragment != null) {
                                if (((MainActivity) activity).slidingMenu != null) {
                                    ((MainActivity) activity).slidingMenu.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        // Passing true moves the current cid to the first remaining character, so
                        // the fetch below targets it, e.g. with [A, B] and A current, B is
                        // fetched.
                        removeCharacter(activity, CurrentSession.userInfo.getCurrentCid(), true);
                        if (CurrentSession.userInfo.getCharacters() != null && CurrentSession.userInfo.getCharacters().size() > 0) {
                            fetchCharacter(activity, CurrentSession.userInfo.getCurrentCid(), handler, successStatus, failureStatus, authStatus);
                        } else {
                            new ChatRoomManager().clearRoomData();
                            handler.sendEmptyMessage(emptyStatus);
                        }
                    }
                } catch (Exception e) {
                    mLoginDataStore.openLogoutActivity(activity);
                }
            }

            @Override
            public void onFailure() {
                mLoginDataStore.openLogoutActivity(activity);
            }
        });
    }

    /**
     * A failed parse leaves tempUserInfo null, which applyUserInfo rejects, so failureType is
     * sent; on success the role-change notice goes out before successType.
     */
    public void refreshCharacterInfo(final Context context, final Handler handler, final int successType, final int failureType) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = mAPi.fetchCharacterUpdate();
                UserInfo tempUserInfo = null;
                try {
                    Gson gson2 = new Gson();
                    tempUserInfo = gson2.fromJson(json, UserInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                applyAndNotify(context, tempUserInfo, handler, successType, failureType, true);
            }
        }).start();
    }

    /**
     * Accepts only codes "200" and "605", and CurrentSession.userInfo must be set. "200" takes the
     * reply's current character; "605" looks up the character whose id matches characterInfo in
     * the reply's list and returns false if none does. The chosen character gets the colour
     * getRaceColor gives for its roleclass before being stored.
     */
    public boolean applyUserInfo(Context context, UserInfo userInfo) {
        boolean success = false;
        if (userInfo != null && userInfo.getCode() != null) {
            if (userInfo.getCode().equals("200") || userInfo.getCode().equals("605")) {
                UserCharacterBean newCharacterInfo = new UserCharacterBean();
                if (userInfo.getCode().equals("200")) {
                    newCharacterInfo = userInfo.getCurrentCharacter();
                    newCharacterInfo.setColor(new DataResourceManager().getRaceColor(newCharacterInfo.getRoleclass()));
                } else if (userInfo.getCode().equals("605")) {
                    newCharacterInfo = findCharacterById(userInfo.getCharacters(), userInfo.getCharacterInfo().getId());
                    if (newCharacterInfo == null)
                        return success;
                    newCharacterInfo.setColor(new DataResourceManager().getRaceColor(newCharacterInfo.getRoleclass()));
                }
                resetGuild(CurrentSession.userInfo);
                // The cid prefers characterInfo's id and falls back to the chosen character's id;
                // with "605" both are equal because the character was found by that id.
                CurrentSession.userInfo.setCurrentCid(userInfo.getCharacterInfo() != null ? userInfo.getCharacterInfo().getId() : newCharacterInfo.getId());
                CurrentSession.userInfo.setCurrentCharacter(newCharacterInfo);
                CurrentSession.userInfo.setGuild(userInfo.getGuild());
                // Only "605" replaces the whole character list and sets loggedIn from its size.
                if (userInfo.getCode().equals("605")) {
                    CurrentSession.userInfo.setCharacters(userInfo.getCharacters());
                    CurrentSession.loggedIn = CurrentSession.userInfo.getCharacters().size() != 0;
                }
                // Without rank data a placeholder with toprank "-1" and a null id is stored, so
                // getCharacterInfo is non-null after any successful apply.
                if (userInfo.getCharacterInfo() != null && userInfo.getCharacterInfo().getToprank() != null) {
                    CurrentSession.userInfo.setCharacterInfo(userInfo.getCharacterInfo());
                } else {
                    CharacterInfo info = new CharacterInfo();
                    info.setToprank("-1");
                    CurrentSession.userInfo.setCharacterInfo(info);
                }
                UserDataStore.saveUserInfo(context, CurrentSession.userInfo);
                success = true;
            }
        }
        return success;
    }

    /**
     * The role-change notice is sent only when applying succeeds and the flag is set, and always
     * before successType.
     */
    public void applyAndNotify(Context context, UserInfo userInfo, Handler handler, int successType, int failureType, boolean isNeedRefresGroupBaseList) {
        if (applyUserInfo(context, userInfo)) {
            if (isNeedRefresGroupBaseList) {
                mSettingsHelper.notifyRoleChange(context);
            }
            handler.sendEmptyMessage(successType);
        } else {
            handler.sendEmptyMessage(failureType);
        }
    }

    public void resetGuild(UserInfo userInfo) {
        CharacterGuild newGuild = new CharacterGuild();
        userInfo.setGuild(newGuild);
    }

    /**
     * setContentView runs after show because AlertDialog installs its own content while showing,
     * which would replace a layout set earlier. The confirm button, labelled for logging in again,
     * calls onFailure; the cancel button calls onSuccess, and both dismiss first. Exceptions while
     * building are swallowed, so no callback fires.
     */
    public void showExpiredDialog(final Activity activity, final LoginCallback callback) {
        try {
            final AlertDialog mDialog = new AlertDialog.Builder(activity).create();
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setCancelable(false);
            mDialog.show();
            Window dialogWindow = mDialog.getWindow();
            dialogWindow.setContentView(R.layout.base_prompt_dialog);
            dialogWindow.setBackgroundDrawableResource(R.color.transparent);
            mDialog.setCanceledOnTouchOutside(false);
            TextView main_dialog_title = (TextView) dialogWindow.findViewById(R.id.mytalent_delete_dialog_title);
            main_dialog_title.setText("授权已过期");
            TextView dialog_content = (TextView) dialogWindow.findViewById(R.id.mytalent_delete_dialog_content);
            dialog_content.setText("无法找到该角色，需要重新登陆授权后才能更新角色列表，点击【取消】，该角色会从角色列表中删除。");
            TextView main_dialog_retry = (TextView) dialogWindow.findViewById(R.id.mytalent_delete_dialog_confirm);
            TextView main_dialog_retry2 = (TextView) dialogWindow.findViewById(R.id.mytalent_delete_dialog_cancel);
            main_dialog_retry.setText("重新登录");
            main_dialog_retry2.setText("取消");
            main_dialog_retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDialog.dismiss();
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            });
            main_dialog_retry2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDialog.dismiss();
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Gives every character its colour, sets loggedIn from whether the list is non-empty, and
     * makes the entry matching currentCid current. With no match or no list the existing current
     * character stays. The same object is changed and returned.
     */
    public UserInfo resolveCurrentCharacter(UserInfo userInfo) {
        UserInfo tempUserInfo = userInfo;
        if (tempUserInfo != null) {
            String currentCid = tempUserInfo.getCurrentCid();
            ArrayList<UserCharacterBean> rolesList = tempUserInfo.getCharacters();
            if (rolesList != null) {
                CurrentSession.loggedIn = rolesList.size() != 0;
                //add code to add role color from resource
                for (UserCharacterBean characterBean : rolesList) {
                    characterBean.setColor(new DataResourceManager().getRaceColor(characterBean.getRoleclass()));
                }
                UserCharacterBean mSeletedCharacter = findCharacterById(rolesList, currentCid);
                if (mSeletedCharacter != null) {//如果当前cID是account没有关联的角色，直接返回account的拉取信息。
                    tempUserInfo.setCurrentCharacter(mSeletedCharacter);
                }
            }
        }
        return tempUserInfo;
    }

    /**
     * Linear search for the first match; the list and every entry id must be non-null, while a
     * null id simply finds nothing and returns null.
     */
    public UserCharacterBean findCharacterById(ArrayList<UserCharacterBean> list, String id) {
        for (UserCharacterBean character : list) {
            if (character.getId().equals(id)) {
                return character;
            }
        }
        return null;
    }
}
