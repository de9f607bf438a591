/*
 * Turns NIM team notification messages into short display texts in Chinese. buildNotificationText
 * either returns preset content or switches on the attachment type and calls one describe helper
 * for that type. Most helpers turn account ids into names through CustomerDao and fall back to the
 * raw id when no name is found. Several of them share joinMemberNames to build comma-separated
 * target lists.
 */
package ne.sh.chat.util;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment;
import com.netease.nimlib.sdk.team.model.UpdateTeamAttachment;

import java.util.List;

import ne.sh.chat.db.CustomerDao;
import ne.sh.chat.model.MsgTags;
import ne.sh.chat.model.Note;

/**
 * 通知消息展示与解析的帮助类
 */

public class TeamNotificationFormatter {

    /**
     * 解析出消息文本
     *
     * @param message 消息对象
     * @return 解析出的文本
     */
    public static String buildNotificationText(IMMessage message, String main_account,
                                               Context context) {
        // When the push content equals MsgTags.NOTIFICATION_TAG, the message body is already
        // display text, so it is returned and the attachment is not inspected.
        if (message.getPushContent() != null
                && message.getPushContent().equals(MsgTags.NOTIFICATION_TAG)) {
            return message.getContent();
        }
        selfAccount = main_account;
        String fromAccount = message.getFromAccount();
        String tip = fromAccount + ": ";

        // The message must carry a NotificationAttachment; any other attachment type makes this
        // cast throw ClassCastException.
        NotificationAttachment attachment = (NotificationAttachment) message.getAttachment();
        String text = "";
        // Each case casts the attachment to the subclass that belongs to its type:
        // MemberChangeAttachment for member changes and UpdateTeamAttachment for UpdateTeam.
        switch (attachment.getType()) {
            case InviteMember:
                text = describeJoin((MemberChangeAttachment) attachment, fromAccount, context);
                break;
            case KickMember:
                text = describeKick((MemberChangeAttachment) attachment, context);
                break;
            case LeaveTeam:
                text = describeLeaveTeam(fromAccount, context);
                break;
            case DismissTeam:
                text = describeDismiss(fromAccount, context);
                break;
            case UpdateTeam:
                text = describeTeamUpdate((UpdateTeamAttachment) attachment);
                break;
            case PassTeamApply:
                text = describePassApply((MemberChangeAttachment) attachment, context);
                break;
            case TransferOwner:
                text = describeTransfer(message.getFromAccount(), (MemberChangeAttachment) attachment,
                        context);
                break;
            case AddTeamManager:
                text = describeAddManager((MemberChangeAttachment) attachment, context);
                break;
            case RemoveTeamManager:
                text = describeRemoveManager((MemberChangeAttachment) attachment, context);
                break;
            case AcceptInvite:
                text = describeAcceptInvite(message.getFromAccount(), (MemberChangeAttachment) attachment,
                        context);
                break;
            default:
                // Types not handled above give the sender id followed by ": unknown message".
                text = asText(fromAccount) + ": unknown message";
                break;
        }
        return text;
    }

    private static String selfAccount;

    private static String asText(String text) {
        return text;
    }

    /**
     * Joins display names from CustomerDao with commas and skips exclude. For example, targets a,
     * b, c with exclude b give "nameA,nameC". An id without a name is shown as the id.
     * Precondition: at least one id must remain, otherwise removing the trailing comma throws
     * StringIndexOutOfBoundsException.
     */
    private static String joinMemberNames(List<String> imIds, String exclude, Context context) {
        StringBuilder sb = new StringBuilder();
        for (String imId : imIds) {
            if (!TextUtils.isEmpty(exclude) && exclude.equals(imId)) {
                continue;
            }
            String name = CustomerDao.getInstance(context).getGroupNameByImId(imId);
            sb.append(name == null ? imId : name);
            sb.append(",");
        }
        // Removes the comma appended after the last name.
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    private static String describeJoin(MemberChangeAttachment attachment, String from,
                                       Context context) {
        // The inviter is passed as exclude, so an inviter listed among the targets is not shown as
        // joining.
        return joinMemberNames(attachment.getTargets(), from, context) + " 加入圈子";
    }

    private static String describeKick(MemberChangeAttachment attachment, Context context) {
        return joinMemberNames(attachment.getTargets(), null, context) + " 离开了圈子";
    }

    /**
     * Shows the leaving member's CustomerDao name, or the raw id when there is none.
     */
    private static String describeLeaveTeam(String imID, Context context) {
        String name = CustomerDao.getInstance(context).getGroupNameByImId(imID);
        if (name == null)
            return imID + " 离开了圈子";
        else
            return name + " 离开了圈子";
    }

    private static String describeDismiss(String imID, Context context) {
        String name = CustomerDao.getInstance(context).getGroupNameByImId(imID);
        if (name == null)
            return imID + " 解散了圈子";
        else
            return name + " 解散了圈子";
    }

    private static String lookupNoteContent(Object val) {
        Note note = NoteJson.getLatestNote((String) val);
        return note == null ? null : note.getContent();
    }

    private static String describeTeamUpdate(UpdateTeamAttachment n) {
        String result;
        if (n.getField() == TeamFieldEnum.Name) {
            result = "圈子名称被更新为 " + n.getValue();
        } else if (n.getField() == TeamFieldEnum.Introduce) {
            result = "圈子介绍已更新";
        } else if (n.getField() == TeamFieldEnum.Announcement) {
            result = "圈子公告已更新";
        } else if (n.getField() == TeamFieldEnum.VerifyType) {
            // The value must be an Integer for this field, or the cast throws ClassCastException.
            // The resulting text does not include the value.
            int joinmode = (Integer) n.getValue();
            result = "圈子身份验证权限已更新";
        } else {
            // Any other field is printed through the enum's toString. For example, a field X with
            // value v gives "圈子X被更新为 v".
            result = "圈子" + n.getField() + "被更新为 " + n.getValue();
        }
        return result;
    }

    private static String describePassApply(MemberChangeAttachment t, Context context) {
        return "管理员通过用户 " + joinMemberNames(t.getTargets(), null, context) + " 的加入圈子申请";
    }

    private static String describeTransfer(String account, MemberChangeAttachment t,
                                           Context context) {
        // The new owner's side goes through CustomerDao, but account is printed as the raw sender
        // id.
        return account + " 将圈子转移给 " + joinMemberNames(t.getTargets(), null, context);
    }

    private static String describeAddManager(MemberChangeAttachment t, Context context) {
        return joinMemberNames(t.getTargets(), null, context) + " 被任命为管理员";
    }

    private static String describeRemoveManager(MemberChangeAttachment t, Context context) {
        return joinMemberNames(t.getTargets(), null, context) + " 被撤销管理员身份";
    }

    private static String describeAcceptInvite(String account, MemberChangeAttachment t,
                                               Context context) {
        // Names the accepting sender, not the attachment's targets, falling back to the id when no
        // name is found.
        String name = CustomerDao.getInstance(context).getGroupNameByImId(account);
        if (name == null)
            return account + " 加入圈子";
        return name + " 加入圈子";
    }

}
