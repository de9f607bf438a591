/*
 * Gathers the work behind the main screen. It turns server payloads and push data into saved
 * helper messages, starts background fetches for the popup and system messages, builds a Contact
 * for the current character, and keeps a few state flags. Fetch results go back through the
 * Handler and message code that the caller passes in. Most methods read the shared user state in
 * MeetingStoneConstants and the lists in Constant, and clearData empties Constant and resets two
 * observer flags.
 */
package com.netease.meetingstoneapp.common.mainactivitypresenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.netease.meetingstoneapp.MeetingStoneConstants;
import com.netease.meetingstoneapp.UserChatRoom.UserChatRoomHelper.ChatRoomHelper;
import com.netease.meetingstoneapp.adpop.datahelper.ADPopDataHelper;
import com.netease.meetingstoneapp.common.acivity.MainActivity;
import com.netease.meetingstoneapp.contacts.bean.Contact;
import com.netease.meetingstoneapp.message.bean.CustomEnum;
import com.netease.meetingstoneapp.message.datahelper.ChatRoomMsgData;
import com.netease.meetingstoneapp.messagefairy.bean.NewFansBeen;
import com.netease.meetingstoneapp.messagefairy.bean.PkSysBean;
import com.netease.meetingstoneapp.messagefairy.bean.SysBean;
import com.netease.meetingstoneapp.messagefairy.dataHelper.Constant;
import com.netease.meetingstoneapp.messagefairy.dataHelper.MessageDataWebHelper;
import com.netease.meetingstoneapp.messagefairy.dataHelper.SaveAnFairyMsg;
import com.netease.meetingstoneapp.notification.PkDialog;
import com.netease.meetingstoneapp.ssmessage.helpers.MsgData;
import com.netease.meetingstoneapp.user.DataHelper.UserDataHelper;
import com.netease.meetingstoneapp.user.been.UserCharacterBean;

import java.util.ArrayList;

import ne.sh.utils.commom.util.Util_Save;

import org.json.JSONObject;

public class MainPresenter {
    private MessageDataWebHelper messageDataWebHelper;
    private SaveAnFairyMsg saveAnFairyMsg;
    private ADPopDataHelper adPopDataHelper;
    private UserDataHelper userDataHelper;
    private ChatRoomHelper chatRoomHelper;
    /**
     * This is a second MessageDataWebHelper, separate from messageDataWebHelper. That one only
     * parses fairy payloads, while this one does the web fetches.
     */
    private MessageDataWebHelper messageDataHelper;
    public boolean justOpen = true;
    public boolean isJustOpen() {
        return justOpen;
    }

    public void setJustOpen(boolean justOpen) {
        this.justOpen = justOpen;
    }
    /**
     * This flag is only stored and returned here; callers decide what it means.
     */
    private boolean isModifyingCharacter = false;

    public MainPresenter() {
        messageDataWebHelper = new MessageDataWebHelper();
        saveAnFairyMsg = new SaveAnFairyMsg();
        userDataHelper = new UserDataHelper();
        chatRoomHelper = new ChatRoomHelper();
        messageDataHelper = new MessageDataWebHelper();
    }
    public boolean getisModifyingCharacter() {
        return isModifyingCharacter;
    }

    public void setModifyingCharacter(boolean isModifyingCharacter) {
        this.isModifyingCharacter = isModifyingCharacter;
    }
    public void initFairyMsg(String jsonMsg){
        messageDataWebHelper.initFairyData(jsonMsg);
    }
    public void sendBroadcastAfterCharacterSuccessed(Context context){
        Intent intent=new Intent();
        // Only receivers registered for the action "onRoleChange" get this broadcast, and it
        // carries no extras.
        intent.setAction("onRoleChange");
        context.sendBroadcast(intent);
    }

    /**
     * After parsing obj, reads the system, fan and PK lists held in Constant. A PK dialog opens
     * only when there are PK entries and the activity is not destroyed, so it is never attached to
     * a dead window.
     */
    public void initSysInfoView(MainActivity activity,String obj){
        if(obj!=null){
            initFairyMsg(obj);
            initializeSysBeans(Constant.sysBeans);
            initializeNewFansBeans(Constant.newFansBeans);
            initializePkSysBean(Constant.pkSysBeans);
            if(Constant.pkSysBeans!=null&&Constant.pkSysBeans.size()>0&&!activity.isDestroyedCompatible()) {
                PkDialog dialog = new PkDialog(activity, Constant.pkSysBeans);
                dialog.show();
            }
        }
    }

    public void initializeSysBeans(ArrayList<SysBean> SysBeans){
        if(SysBeans!=null&&SysBeans.size()>0) {
            // This walks the list from end to start, so [a, b, c] is saved as c, b, a.
            for (int i=SysBeans.size() - 1;i>=0;i--){
                // Null entries and entries with no content are skipped.
                if(SysBeans.get(i)!=null&& SysBeans.get(i).getCnt()!=null){
                    saveAnFairyMsg.saveAMsg(SysBeans.get(i).getCnt(), CustomEnum.WOWFAIRY, SysBeans.get(i));
                }
            }
        }
    }
    public void initializeNewFansBeans(ArrayList<NewFansBeen> newFansBeans){
        if(newFansBeans!=null){
            for (NewFansBeen newFansBeen :newFansBeans){
                if(newFansBeen!=null&&newFansBeen.getCharacter()!=null&&newFansBeen.getCharacter().getName()!=null) {
                    UserCharacterBean userCharacterBean = userDataHelper.getUserCharacterBeanByCid(newFansBeen.getCid());
                    // If the host character is not found by cid, the message still saves with an
                    // empty host name inside the brackets.
                    String characterName = userCharacterBean == null ? "" : userCharacterBean.getName();
                    saveAnFairyMsg.saveAMsg(newFansBeen.getCharacter().getName() + "成为你(" + characterName + ")的新粉丝", CustomEnum.FENCESHELPER, newFansBeen);
                }
            }
        }
    }
    public void initializePkSysBean(ArrayList<PkSysBean> pkSysBeans){
        if(pkSysBeans!=null){
            for (PkSysBean pkSysBean :pkSysBeans){
                // Every PK entry saves the same fixed text, and entries are not checked for null.
                saveAnFairyMsg.saveAMsg("你的角色被PK了", CustomEnum.PKHELPER, pkSysBean);
            }
        }
    }
    /**
     * Copies all fields of the current character. With no current character, only the uid from
     * userInformation is set, and the other fields keep Contact's defaults.
     */
    public Contact getMineContact(){
        Contact contact=new Contact();
        UserCharacterBean currentCharacterBean=MeetingStoneConstants.userInfo.getCurrentCharacter();
        if(currentCharacterBean!=null) {
            contact.setAccid(currentCharacterBean.getAccid());
            contact.setGender(currentCharacterBean.getGender());
            contact.setID(currentCharacterBean.getId());
            contact.setLevel(currentCharacterBean.getLevel());
            contact.setName(currentCharacterBean.getName());
            contact.setPlayerId(currentCharacterBean.getPlayerId());
            contact.setRace(currentCharacterBean.getRace());
            contact.setRealm(currentCharacterBean.getRealm());
            contact.setRoleClass(currentCharacterBean.getRoleclass());
            contact.setThumbnail(currentCharacterBean.getThumbnail());
            contact.setUid(currentCharacterBean.getUid());
        }else {
            contact.setUid(MeetingStoneConstants.userInformation.getUid());
        }
        return contact;
    }
    public void refreshADpop_SysMsg(final Activity activity,final Handler handler,final int msg){
        // The helper is created once, with the first activity passed in, and later calls reuse it
        // even when given another activity.
        if (adPopDataHelper==null){
            adPopDataHelper=new ADPopDataHelper(activity);
        }
        // The popup fetch and then the system message fetch run one after the other on this new
        // thread, keeping both network calls off the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                adPopDataHelper.initAlert();
                getSysMsg(activity,handler,msg);
            }
        }).start();
    }
    public void getADMsgOnly(final Context context,final Handler handler,final int msg){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // With no logged-in user info, nothing is fetched and the handler gets no message.
                if (MeetingStoneConstants.userInfo == null) {
                    return;
                }
                if(MeetingStoneConstants.userInfo!=null&&MeetingStoneConstants.userInfo.currentCid!=null) {
                    messageDataHelper.getMDataFromWeb(context,MeetingStoneConstants.userInfo.currentCid.toString(), false, false, false, true, MeetingStoneConstants.userInfo.getSessionid(), handler, msg);
                }else {
                    // Without a current character, the cid "0" is sent.
                    messageDataHelper.getMDataFromWeb(context,"0", false, false, false, true, MeetingStoneConstants.userInfo.getSessionid(), handler, msg);
                }
            }
        }).start();
    }
    /**
     * Runs on the caller's thread. refreshADpop_SysMsg calls it from its worker thread.
     */
    public void getSysMsg(final Context context,final Handler handler,final int msg){
        if (MeetingStoneConstants.userInfo == null) {
            return;
        }
        if(MeetingStoneConstants.userInfo!=null&&MeetingStoneConstants.userInfo.currentCid!=null) {
            // With a character, all four flags are true; without one, only the last two are.
            // getADMsgOnly sets only the last flag in both cases.
            messageDataHelper.getMDataFromWeb(context,MeetingStoneConstants.userInfo.currentCid.toString(), true, true, true, true, MeetingStoneConstants.userInfo.getSessionid(), handler, msg);
        }else {
            messageDataHelper.getMDataFromWeb(context,"0", false, false, true, true, MeetingStoneConstants.userInfo.getSessionid(), handler, msg);
        }
    }
    public boolean isFirstLogin(){
        // True only while the stored value is "-1"; once setFirstLogin stores "1", this returns
        // false.
        return Util_Save.getDate("isFirstLogin").equals("-1");
    }
    public void setFirstLogin(){
        Util_Save.saveDate("isFirstLogin","1");
    }

    /**
     * Reads the top-level cid, and the time and character under "ext". If "ext" or "character" is
     * missing, optJSONObject returns null, and the resulting exception is caught, so nothing is
     * saved.
     */
    public void saveAnFanFromPush(String newFansBeenJson){
        NewFansBeen newFansBeen=new NewFansBeen();
        try {
            JSONObject jsonObject=new JSONObject(newFansBeenJson);
            String cid= jsonObject.optString("cid");
            JSONObject extJson=jsonObject.optJSONObject("ext");
            long time=extJson.optLong("time");
            JSONObject characterJson=extJson.optJSONObject("character");
            UserCharacterBean userCharacterBean=new UserCharacterBean();
            userCharacterBean.setAccid(characterJson.optString("accid"));
            userCharacterBean.setGender(characterJson.optString("gender"));
            userCharacterBean.setId(characterJson.optString("id"));
            userCharacterBean.setLevel(characterJson.optString("level"));
            userCharacterBean.setName(characterJson.optString("name"));
            userCharacterBean.setPlayerId(characterJson.optString("playerId"));
            userCharacterBean.setRace(characterJson.optString("race"));
            userCharacterBean.setRoleclass(characterJson.optString("roleclass"));
            userCharacterBean.setThumbnail(characterJson.optString("thumbnail"));
            userCharacterBean.setUid(characterJson.optString("uid"));
            newFansBeen.setCharacter(userCharacterBean);
            newFansBeen.setCid(cid);
            newFansBeen.setTime(time);
            UserCharacterBean uhost = userDataHelper.getUserCharacterBeanByCid(newFansBeen.getCid());
            String characterName = uhost == null ? "" : uhost.getName();
            saveAnFairyMsg.saveAMsg(newFansBeen.getCharacter().getName() + "成为你(" + characterName + ")的新粉丝", CustomEnum.FENCESHELPER, newFansBeen);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Empties the shared Constant data and sets the MsgData and ChatRoomMsgData flags back to
     * false.
     */
    public void clearData(){
        Constant.clear();
        MsgData.setObserverRigected(false);
        ChatRoomMsgData.setCrobserverRigected(false);
    }
}
