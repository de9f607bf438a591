package netease.ssapp.frame.personalcenter.letter.receiver;

import android.content.Context;

import com.netease.nimlib.sdk.msg.model.CustomNotification;

import ne.sh.utils.commom.push.CustomNativePush;
import ne.sh.utils.commom.misc.AppUtils;
import ne.sh.utils.commom.util.Util_GetSysTime;

import netease.ssapp.frame.personalcenter.business.constant.Constant;
import ne.sh.chat.unreadcount.UnreadCounter;
import netease.ssapp.frame.personalcenter.letter.db.VerificationMsgDBHelper;

import org.json.JSONObject;

/**
 * Stores friend-verification notifications and raises the native push, unread count and
 * recent-contact entry for them.
 */
public class FairyLetterHelper {
    public void saveAnVerificationMsg(Context context, CustomNotification notification) {
        saveAnVerificationMsg(context, notification.getContent(), notification.getTime());
    }

    /**
     * Returns without doing anything when no logged-in uid is available, because the stored record
     * is keyed by it.
     */
    public void saveAnVerificationMsg(Context context, String content, long time) {
        if (Constant.userProfile == null || Constant.userProfile.getInformation() == null || Constant.userProfile.getInformation().getUid() == null) {
            return;
        }
        try {
            VerificationMsgDBHelper verificationMsgDBHelper = VerificationMsgDBHelper.getVerificationInstance(context);
            boolean verStatus = verificationMsgDBHelper.updateAppFrd(content, Constant.userProfile.getInformation().getUid(), time);
            // The database update above runs before the content is parsed, so a malformed content
            // is still passed to updateAppFrd.
            JSONObject msg = new JSONObject(content);
            // Push, unread counter and recent-contact entry happen only when updateAppFrd returns
            // true.
            if (verStatus) {
                String addfAct = msg.getString("msg");
                String btg = msg.getJSONObject("uv").getString("btg");
                // Example: btg "X" and msg "hello" give "X hello".
                String content_ = btg + " " + addfAct;
                // Push is scheduled one second after the current system time.
                CustomNativePush.addNativePushByMilliseconds("1", AppUtils.getAppName(context), btg + "请求添加你为随身好友", netease.ssapp.frame.personalcenter.letter.model.LetterConstants.VERIFICATION, Util_GetSysTime.getSysTimeLong() + 1000);
                // Counter is raised before the entry is saved so the entry carries the new
                // verification number.
                UnreadCounter.getInstance().incrementVerificationUnread();
                new ReceiverHelper().saveAMsgToRecentContact("hoself2", "VERIFYMSG", content_, UnreadCounter.getInstance().getVerificationUnread() + "");
            }
        } catch (Exception e) {
            // A missing msg, uv or btg ends here; the database update already made is kept.
            e.printStackTrace();
        }
    }
}
