package netease.ssapp.frame.personalcenter.letter.receiver;

import android.content.Context;
import android.content.Intent;

import com.netease.nimlib.sdk.msg.model.CustomNotification;

import ne.sh.chat.customMsg.attachment.FairyMsgAttachment;
import ne.sh.chat.customMsg.notify2.NotificationDispatcher;
import ne.sh.chat.customMsg.notify.CustomNotificationHandler;
import ne.sh.utils.commom.push.CustomNativePush;
import ne.sh.utils.commom.misc.AppUtils;
import ne.sh.utils.commom.util.Util_GetSysTime;

import netease.ssapp.frame.personalcenter.business.constant.Constant;
import netease.ssapp.frame.personalcenter.friend.model.db.FriendsDBHelper;
import netease.ssapp.frame.personalcenter.group.model.db.TeamRepository;
import ne.sh.chat.unreadcount.UnreadCounter;
import netease.ssapp.frame.personalcenter.letter.db.MessageBoradDBHelper;
import netease.ssapp.frame.personalcenter.letter.db.VerificationMsgDBHelper;
import netease.ssapp.frame.personalcenter.logout.model.activity.BtlLogOutActivity;

import org.json.JSONObject;

/**
 * Dispatches the custom notification types of CustomNotificationHandler to local storage, broadcasts and
 * native pushes.
 */
public class FairyLettersReceiver implements CustomNotificationHandler{
    FairyLetterHelper fairyLetterHelper = new FairyLetterHelper();
    /**
     * The register flag is passed unchanged to fairyMsgLister with this receiver as listener.
     */
    public void InitFairyListener(Context context,boolean register){
        NotificationDispatcher fairyMsgDataHelper = new NotificationDispatcher();
        fairyMsgDataHelper.observeNotifications(context,register,this);
    }

    private boolean noUserProfile()
    {
        return Constant.userProfile == null || Constant.userProfile.getInformation() == null;
    }

//广播删除随身友
    private void deleteUid(String uid)
    {
        // Broadcast action "alrDeletFriend" with extra "fid"; receivers have to match both strings
        // exactly. Sent through the application context, not the caller's.
        Intent intent = new Intent();
        intent.putExtra("fid",uid);
        intent.setAction("alrDeletFriend");
        Constant.baseApplication.sendBroadcast(intent);
    }
    /**
     * Broadcast "addANewFrd" carries no extras.
     */
    private void addAFrd(Context context){
        Intent intent = new Intent();
        intent.setAction("addANewFrd");
        context.sendBroadcast(intent);
    }
    @Override
    public void DealWith_acceptf(Context context, CustomNotification notification) {
        try
        {
            // Friend fields come from the uv object; a missing uid or btg throws after the
            // database save and broadcast, skipping the local message and push.
            JSONObject uv = new JSONObject(notification.getContent()).getJSONObject("uv");
            // The friend row is written before the broadcast so it already exists when listeners
            // react.
            FriendsDBHelper.getInstance(context).saveByJsonObj(context,uv,Constant.userAccount.getIAT());
            addAFrd(context);
            // Stores an incoming text from the new friend, counted as unread, holding the fixed
            // acceptance line.
            new ReceiverHelper().saveATextMsgToLocal(uv.get("uid").toString(), AddContent.friendAddU,false,null,true);
            CustomNativePush.addNativePushByMilliseconds("1", AppUtils.getAppName(context),
                    uv.getString("btg") + "通过了你的好友请求", netease.ssapp.frame.personalcenter.letter.model.LetterConstants.VERIFICATION, Util_GetSysTime.getSysTimeLong() + 1000);
        }
        catch (Exception e1)
        {
           e1.printStackTrace();
        }

    }

    @Override
    public void DealWith_addf(Context context, CustomNotification notification) {
        fairyLetterHelper.saveAnVerificationMsg(context, notification);
    }

    @Override
    public void DealWith_delf(Context context, CustomNotification notification) {
        try
        {
            // A missing uid throws, and then no delete broadcast is sent.
            String  uid = new JSONObject(notification.getContent()).getString("uid");
            deleteUid(uid);
        }
        catch (Exception e)
        {
           e.printStackTrace();
        }

    }

    @Override
    public void DealWith_groupjoinrefuse(Context context, CustomNotification notification) {
        if (noUserProfile()) return;
        // Unread count and recent-contact entry change only when the database helper returns true.
        boolean rlt = VerificationMsgDBHelper.getVerificationInstance(context).parseGroupJoinRefused(notification.getContent(), Constant.userProfile.getInformation().getUid());
        if (rlt)
        {
            try
            {
            UnreadCounter.getInstance().incrementVerificationUnread();
            // The recent-contact entry shows the notification's msg text with the current
            // verification number.
            new ReceiverHelper().saveAMsgToRecentContact("hoself2", "VERIFYMSG", new JSONObject(notification.getContent()).getString("msg").toString(), UnreadCounter.getInstance().getVerificationUnread() + "");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void DealWith_groupjoinaccept(Context context, CustomNotification notification) {
        if (noUserProfile()) return;
        VerificationMsgDBHelper.getVerificationInstance(context).parseGroupJoinAccept(notification.getContent(), Constant.userProfile.getInformation().getUid());
    }

    @Override
    public void DealWith_groupjoin(Context context, CustomNotification notification) {
        if (noUserProfile()) return;
        boolean rlt_groupjoin = VerificationMsgDBHelper.getVerificationInstance(context).parseGroupJoin(notification.getContent(), Constant.userProfile.getInformation().getUid());
        if (rlt_groupjoin)
        {
            try
            {

                JSONObject jsonObject = new JSONObject(notification.getContent());
                String gid = jsonObject.getString("gid");
                String msg = jsonObject.getString("msg");
                // Group name is looked up locally by gid; push text is msg directly followed by
                // that name.
                String gname = TeamRepository.getInstance().getTeamName(context,gid,Constant.userProfile.getInformation().getUid());
                CustomNativePush.addNativePushByMilliseconds("1", AppUtils.getAppName(context),
                        msg + gname, netease.ssapp.frame.personalcenter.letter.model.LetterConstants.VERIFICATION, Util_GetSysTime.getSysTimeLong() + 1000);

                UnreadCounter.getInstance().incrementVerificationUnread();
                new ReceiverHelper().saveAMsgToRecentContact("hoself2", "VERIFYMSG", new JSONObject(notification.getContent()).getString("msg").toString(), UnreadCounter.getInstance().getVerificationUnread() + "");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void DealWith_groupinviterefuse(Context context, CustomNotification notification) {
        if (noUserProfile()) return;
        // Same pattern as a refused join: count and entry only after a true result from the
        // database helper.
        boolean rlt_groupinviterefuse = VerificationMsgDBHelper.getVerificationInstance(context).parseGroupInviteRefused(notification.getContent(), Constant.userProfile.getInformation().getUid());
        if (rlt_groupinviterefuse)
        {
            try
            {
                UnreadCounter.getInstance().incrementVerificationUnread();
                new ReceiverHelper().saveAMsgToRecentContact("hoself2", "VERIFYMSG", new JSONObject(notification.getContent()).getString("msg").toString(), UnreadCounter.getInstance().getVerificationUnread() + "");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void DealWith_deleteFromGroupByGroupOwner(Context context, CustomNotification notification) {
        if (noUserProfile()) return;
        VerificationMsgDBHelper.getVerificationInstance(context).parserGroupRemoved(notification.getContent(), Constant.userProfile.getInformation().getUid());
    }

    @Override
    public void DealWith_postComment(Context context, CustomNotification notification) {
        // Only a notification the message board table accepted produces the local message and
        // push.
        boolean saveStatus = MessageBoradDBHelper.getInstance(context).saveCustomerNotification(notification.getContent(),notification.getTime());
        if(saveStatus)
        {
            try
            {
                JSONObject data = new JSONObject(notification.getContent());
                // Example: btg "X" and content "hi" give "Xhi", with no separator, unlike the
                // verification text.
                String content_ = data.getString("btg") + data.getString("content");
                // The attachment carries the current message-board number as a string.
                FairyMsgAttachment fairyMsgAttachment = new FairyMsgAttachment("hoself1", "BROADMSG", content_, UnreadCounter.getInstance().getMsgBoardUnread() + "");
                new ReceiverHelper().saveMsgToLocal("hoself1", "留言板消息提醒", fairyMsgAttachment);
                // Uses the MsgBorad push category, not Verification.
                CustomNativePush.addNativePushByMilliseconds("1", AppUtils.getAppName(context), content_, netease.ssapp.frame.personalcenter.letter.model.LetterConstants.MSG_BOARD, Util_GetSysTime.getSysTimeLong() + 1000);
            }
            catch (Exception e)
            {
               e.printStackTrace();
            }

        }
    }

    /**
     * postAt notifications are received but nothing is done with them.
     */
    @Override
    public void DealWith_postAt(Context context, CustomNotification notification) {

    }

    @Override
    public void DealWith_ban(Context context, CustomNotification notification) {
        // FLAG_ACTIVITY_NEW_TASK is needed because context may not be an activity.
        Intent intent = new Intent(context, BtlLogOutActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
