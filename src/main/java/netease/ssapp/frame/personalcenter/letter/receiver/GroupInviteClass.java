package netease.ssapp.frame.personalcenter.letter.receiver;

import android.database.Cursor;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import ne.sh.chat.unreadcount.UnreadCounter;
import ne.sh.utils.commom.push.CustomNativePush;
import ne.sh.utils.commom.misc.AppUtils;
import ne.sh.utils.commom.util.Util_GetSysTime;

import netease.ssapp.frame.personalcenter.business.constant.Constant;
import netease.ssapp.frame.personalcenter.letter.db.AddFriendDB;
import netease.ssapp.frame.personalcenter.letter.db.VerificationMsgDBHelper;

import org.json.JSONObject;

/**
 * Observes system messages and acts only on those whose content has act "groupinvite".
 */
public class GroupInviteClass {
    public void registerSystemObserver(boolean register)
    {
        // register is passed to observeReceiveSystemMsg to add or remove the observer.
        NIMClient.getService(SystemMessageObserver.class).observeReceiveSystemMsg(new Observer<SystemMessage>() {
            @Override
            public void onEvent(SystemMessage message) {
                String content = message.getContent();
                // content holds act, gid and msg; the attach string holds the group info under
                // "tinfo".
                String json = message.getAttach();
                try
                {
                JSONObject jsonObject = new JSONObject(content);
                String act = jsonObject.getString("act");
                if (act != null)
                {
                    switch (act)
                    {
                        case "groupinvite":
                            VerificationMsgDBHelper.getVerificationInstance(Constant.baseApplication).saveGroupInvite(content,json,Constant.userProfile.getInformation().getUid());
                            // After saving the invite, selects rows for this user and group with
                            // type 1 and both aldIg and aldAF equal to 0.
                            Cursor c = AddFriendDB.getinstances(Constant.baseApplication).getDB().query ( "CollTbl_msgboard",null," personId = ? and type = ? and gid = ? and aldIg = ? and aldAF = ?", new String[]{Constant.userProfile.getInformation().getUid(), "1", jsonObject.getString("gid"),"0","0"}, null, null, null);
                            // The counter grows when no such row exists, or when rows exist but
                            // the verification number is zero or below; only this line is
                            // conditional.
                            if (c.getCount() <= 0 || (c.getCount() > 0 && UnreadCounter.getInstance().getVerificationUnread() <= 0))
                                UnreadCounter.getInstance().incrementVerificationUnread();
                                c.close();
                        // The recent-contact entry is saved for every invite, whatever the count
                        // check decided.
                        new ReceiverHelper().saveAMsgToRecentContact("hoself2", "VERIFYMSG", jsonObject.getString("msg").toString(), UnreadCounter.getInstance().getVerificationUnread() + "");
                                try
                                {
                                    JSONObject jsonObject_json = new JSONObject(json);
                                    JSONObject jsonObject_ =  jsonObject_json.getJSONObject("tinfo");
                                    // Group name is read from tinfo under key "3"; push text is
                                    // msg followed by it.
                                    String gname = jsonObject_.getString("3");
                                    String pushContent = jsonObject.getString("msg")+gname;
                                    CustomNativePush.addNativePushByMilliseconds("1",AppUtils.getAppName(Constant.baseApplication),pushContent,netease.ssapp.frame.personalcenter.letter.model.LetterConstants.VERIFICATION, Util_GetSysTime.getSysTimeLong()+1000);//推送消息
                                }
                                catch (Exception e){}
                            break;
                            default:
                                break;
                    }
                }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }, register);
    }
}
