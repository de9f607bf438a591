/*
 * Parses a system-message payload into the static FairyCache lists and turns each list into local
 * notifications through FairyMessageSender. System entries are sent only when they differ from
 * those already stored in local chat history with the AddContent.WOWFAIRY account, while new-fan
 * and PK entries are sent directly. System info is also fetched, on background threads or on the
 * caller's thread, and posted back through a Handler. The FairyCache lists are shared state:
 * handleMessageFairy fills them before reading them, and resetMessageFairy clears them. The class
 * also builds a Contact from the current character and keeps a first-login preference and a
 * role-change flag.
 */
package com.netease.meetingstoneapp.common.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.google.gson.Gson;
import com.netease.meetingstoneapp.CurrentSession;
import com.netease.meetingstoneapp.adpop.version.VersionChecker;
import com.netease.meetingstoneapp.common.acivity.MainActivity;
import com.netease.meetingstoneapp.contacts.bean.Contact;
import com.netease.meetingstoneapp.message.bean.CustomEnum;
import com.netease.meetingstoneapp.messagefairy.bean.NewFansBeen;
import com.netease.meetingstoneapp.messagefairy.bean.PkSysBean;
import com.netease.meetingstoneapp.messagefairy.bean.SysBean;
import com.netease.meetingstoneapp.messagefairy.sysmsg.FairyCache;
import com.netease.meetingstoneapp.messagefairy.sysmsg.FairyMessageSender;
import com.netease.meetingstoneapp.messagefairy.sysmsg.MessageLoader;
import com.netease.meetingstoneapp.messagefairy.sysmsg.SysInfoLoader;
import com.netease.meetingstoneapp.notification.PkNotificationDialog;
import com.netease.meetingstoneapp.user.character.CharacterLookup;
import com.netease.meetingstoneapp.user.been.UserCharacterBean;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import netease.ssapp.frame.personalcenter.letter.receiver.AddContent;

import java.util.ArrayList;
import java.util.List;

import ne.sh.utils.commom.misc.PrefsUtil;

import org.json.JSONObject;

public class MessageFairyManager {
    /**
     * Parses payloads into FairyCache and fetches system info, posting results to a Handler.
     */
    private SysInfoLoader messageLoader = new SysInfoLoader();
    private FairyMessageSender notifier = new FairyMessageSender();
    private CharacterLookup userManager = new CharacterLookup();
    /**
     * Decides whether a system entry differs from those found in chat history.
     */
    private MessageLoader sysMessageFilter = new MessageLoader();
    /**
     * Created on the first loadAdPopup call and reused after that, keeping the activity it was
     * first given.
     */
    private VersionChecker adPopManager;
    /**
     * Only read and written through the getter and setter; no method in this class acts on it.
     */
    private boolean roleChangePending = false;
    public boolean autoLoad = true;
    public boolean getRoleChangePending(){
        return roleChangePending;
    }
    public void setRoleChangePending(boolean isChanging){
        this.roleChangePending = isChanging;
    }

    public void cacheSysMessage(String message){
        messageLoader.parseSysInfos(message);
    }

    /**
     * The broadcast carries no extras, only the "onRoleChange" action for registered receivers.
     */
    public void notifyRoleChange(Context context){
        Intent intent=new Intent();
        intent.setAction("onRoleChange");
        context.sendBroadcast(intent);
    }

    /**
     * Parsing comes first so the FairyCache lists reflect this message. A null message does
     * nothing and leaves the cache as it was. PK notifications are sent even when the activity is
     * destroyed; only the dialog depends on the activity still being alive.
     */
    public void handleMessageFairy(final MainActivity context, String message){
        if(message!=null) {
            cacheSysMessage(message);
            syncSysMessages(FairyCache.sysList);
            notifyNewFans(FairyCache.newFansList);
            notifyPkResults(FairyCache.pkSysList);
            if(FairyCache.pkSysList!=null&&FairyCache.pkSysList.size()>0){
                if(!context.isDestroyedCompatible()) {
                    new PkNotificationDialog(context, FairyCache.pkSysList).show();
                }
            }
        }
    }

    /**
     * Asynchronous: notifications go out from the callback, not before this method returns.
     */
    public void syncSysMessages(final ArrayList<SysBean> sysBeans){
        if(sysBeans!=null&&sysBeans.size()>0) {
            // Reads local P2P history for AddContent.WOWFAIRY, up to
            // MessageLoader.queryLimit messages. An empty or null sysBeans list skips the query
            // entirely.
            NIMClient.getService(MsgService.class).queryMessageList(AddContent.WOWFAIRY, SessionTypeEnum.P2P, 0, MessageLoader.queryLimit)
                    .setCallback(new RequestCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            // The raw callback result is cast, unchecked, to a message list.
                            onMessagesQueried((List<IMMessage>)o);
                        }

                        public void onMessagesQueried(List<IMMessage> list) {
                            processQueriedMessages(list, sysBeans);
                        }

                        @Override
                        public void onFailed(int i) {
                            // On failure, every entry with a cnt is sent without the history
                            // comparison; entries carrying only a summary are dropped.
                            notifyWithCnt(sysBeans);
                        }

                        @Override
                        public void onException(Throwable throwable) {
                            notifyWithCnt(sysBeans);
                        }
                    });
        }
    }

    /**
     * First collects a SysBean from the "sysext" remote extension of each history message,
     * skipping messages without one. Then it walks sysBeans from last to first, so notifications
     * go out in reverse list order. An entry is sent only if it has a cnt or a summary and
     * isSysChanged reports it as different from the collected history. The text is cnt, or summary
     * when cnt is null: an entry with cnt null and summary "x" sends "x".
     */
    private void processQueriedMessages(List<IMMessage> list, ArrayList<SysBean> sysBeans) {
        ArrayList<SysBean> temSys = new ArrayList<SysBean>();
        for(IMMessage message:list){
            if(message.getRemoteExtension() != null && (message.getRemoteExtension().get("sysext") != null)) {
                temSys.add(new Gson().fromJson(message.getRemoteExtension().get("sysext").toString(), SysBean.class));
            }
        }
        for(int i=sysBeans.size()-1;i>=0;i--){
            if(sysBeans.get(i)!=null&&(sysBeans.get(i).getCnt()!=null||sysBeans.get(i).getSummary()!=null)) {
                if(sysMessageFilter.isSysChanged(temSys, sysBeans.get(i))){
                    String content = sysBeans.get(i).getCnt()==null?sysBeans.get(i).getSummary():sysBeans.get(i).getCnt();
                    notifier.sendByEnum(content, CustomEnum.WOWFAIRY, sysBeans.get(i));
                }
            }
        }
    }

    /**
     * Also walks backward, like processQueriedMessages, and sends only entries whose cnt is
     * non-null.
     */
    private void notifyWithCnt(ArrayList<SysBean> sysBeans){
        for(int i=sysBeans.size()-1;i>=0;i--){
            if(sysBeans.get(i)!=null&&sysBeans.get(i).getCnt()!=null) {
                notifier.sendByEnum(sysBeans.get(i).getCnt(), CustomEnum.WOWFAIRY, sysBeans.get(i));
            }
        }
    }

    /**
     * Skips null fans and fans whose character or character name is null. The text combines the
     * fan's character name with the name of the local character matching the fan's cid, which
     * stays empty when no match is found.
     */
    public void notifyNewFans(ArrayList<NewFansBeen> fans){
        if(fans!=null){
            for(NewFansBeen fan:fans){
                if(fan!=null&&fan.getCharacter()!=null&&fan.getCharacter().getName()!=null) {
                    UserCharacterBean loginUser = userManager.getCharacterById(fan.getCid());
                    String userName = "";
                    if(loginUser!=null){
                        userName = loginUser.getName();
                    }
                    notifier.sendByEnum((fan.getCharacter().getName() + "成为你(" + userName + ")的新粉丝"), CustomEnum.FENCESHELPER, fan);
                }
            }
        }
    }

    /**
     * Sends the same fixed text for each entry, with the entry itself attached.
     */
    public void notifyPkResults(ArrayList<PkSysBean> sysBeans){
        if(sysBeans!=null){
            for(PkSysBean sys:sysBeans){
                notifier.sendByEnum("你的角色被PK了", CustomEnum.PKHELPER, sys);
            }
        }
    }

    /**
     * Reads CurrentSession.userInfo without a null check, so userInfo must be set before this is
     * called. With no current character, only the uid is filled, taken from userInformation.
     */
    public Contact buildCurrentContact() {
        Contact contact = new Contact();
        UserCharacterBean currentCharacter = CurrentSession.userInfo.getCurrentCharacter();
        if(currentCharacter !=null){
            contact.setAccid(currentCharacter.getAccid());
            contact.setGender(currentCharacter.getGender());
            contact.setID(currentCharacter.getId());
            contact.setLevel(currentCharacter.getLevel());
            contact.setName(currentCharacter.getName());
            contact.setPlayerId(currentCharacter.getPlayerId());
            contact.setRace(currentCharacter.getRace());
            contact.setRealm(currentCharacter.getRealm());
            contact.setRoleClass(currentCharacter.getRoleclass());
            contact.setThumbnail(currentCharacter.getThumbnail());
            contact.setUid(currentCharacter.getUid());
        }
        else{
            contact.setUid(CurrentSession.userInformation.getUid());
        }
        return contact;
    }

    /**
     * The popup fetch and loadCurrentSession run in sequence on one new thread, so the session
     * load starts only after fetchPopup returns.
     */
    public void loadAdPopup(final Activity activity, final Handler handler, final int messageKey){
        if(adPopManager ==null){
            adPopManager = new VersionChecker(activity);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                adPopManager.fetchPopup();
                loadCurrentSession(activity, handler, messageKey);
            }
        }).start();
    }

    /**
     * Runs on a new thread. Without a current cid, "0" is sent, and a null userInfo gives a
     * null session id.
     */
    public void loadSessionMessages(final Context activity, final Handler handler, final int messageKey){
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(CurrentSession.userInfo!=null&&CurrentSession.userInfo.currentCid!=null) {
                    messageLoader.fetchSysInfosAndPost(activity, CurrentSession.userInfo.currentCid.toString(), false, false, false, true, false, CurrentSession.userInfo.getSessionid(), handler, messageKey);
                }
                else{
                    messageLoader.fetchSysInfosAndPost(activity, "0", false, false, false, true, false, CurrentSession.userInfo!=null?CurrentSession.userInfo.getSessionid():null, handler, messageKey);
                }
            }
        }).start();
    }

    /**
     * Runs on the caller's thread. With a cid it passes true for the first, second, fourth and
     * fifth booleans; without one it passes "0" and only the fourth and fifth are true.
     */
    public void loadCurrentSession(Context activity, Handler handler, int messageKey) {
        if(CurrentSession.userInfo!=null&&CurrentSession.userInfo.currentCid!=null) {
            messageLoader.fetchSysInfosAndPost(activity, CurrentSession.userInfo.currentCid.toString(), true, true, false, true, true, CurrentSession.userInfo.getSessionid(), handler, messageKey);
        }
        else{
            messageLoader.fetchSysInfosAndPost(activity, "0", false, false, false, true, true, CurrentSession.userInfo!=null?CurrentSession.userInfo.getSessionid():null, handler, messageKey);
        }
    }

    /**
     * True only when the stored value is exactly "-1"; after markFirstLogin writes "1", this
     * returns false.
     */
    public boolean isFirstLogin(){
        return PrefsUtil.getString("isFirstLogin").equals("-1");
    }

    public void markFirstLogin(){
        PrefsUtil.putString("isFirstLogin","1");
    }

    /**
     * Builds the same notification as notifyNewFans from a JSON string. optString gives "" for
     * missing keys, so a missing name yields "" rather than a skipped fan. A missing "ext" or
     * "character" object leaves a null that throws on use; the catch prints the stack trace and
     * nothing is sent.
     */
    public void notifyNewFanFromJson(String root){
        NewFansBeen been = new NewFansBeen();
        try {
            JSONObject jsonObject=new JSONObject(root);
            String cid = jsonObject.optString("cid");
            JSONObject extObject=jsonObject.optJSONObject("ext");
            long time = extObject.optLong("time");
            JSONObject character=extObject.optJSONObject("character");
            UserCharacterBean characterBean=new UserCharacterBean();
            characterBean.setAccid(character.optString("accid"));
            characterBean.setGender(character.optString("gender"));
            characterBean.setId(character.optString("id"));
            characterBean.setLevel(character.optString("level"));
            characterBean.setName(character.optString("name"));
            characterBean.setPlayerId(character.optString("playerId"));
            characterBean.setRace(character.optString("race"));
            characterBean.setRoleclass(character.optString("roleclass"));
            characterBean.setThumbnail(character.optString("thumbnail"));
            characterBean.setUid(character.optString("uid"));
            been.setCharacter(characterBean);
            been.setCid(cid);
            been.setTime(time);
            // Looks up the local character by the cid read from the JSON; the name stays empty
            // when none matches.
            UserCharacterBean loginUser = userManager.getCharacterById(been.getCid());
            String userName = "";
            if(loginUser!=null){
                userName = loginUser.getName();
            }
            notifier.sendByEnum((been.getCharacter().getName() + "成为你(" + userName + ")的新粉丝"), CustomEnum.FENCESHELPER, been);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Empties every shared FairyCache list, so later reads see no cached system, fan or PK
     * entries.
     */
    public void resetMessageFairy(){
        FairyCache.clearAll();
    }
}
