/*
 * Builds the display text for team notification messages. getTeamNotificationText returns the
 * message's own content for holder-tagged messages. Otherwise it reads the NotificationAttachment
 * and switches on its type to a builder method. Most builders turn account ids into names through
 * CustomerBuddyDBHelper.getBtgByYunxinid, so each such name costs a lookup by account.
 */
package ne.sh.chat.helper;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment;
import com.netease.nimlib.sdk.team.model.UpdateTeamAttachment;

import java.util.List;

import ne.sh.chat.buddyDB.CustomerBuddyDBHelper;
import ne.sh.chat.model.Announcement;
import ne.sh.chat.model.LocalMsgType;

public class MessageHelper {
    /**
     * Static, so it keeps the tid from the most recent call that took the attachment path, across
     * all callers.
     */
    private static String teamId;
    public static String getTeamNotificationText(IMMessage message,String tid,Context c) {
        String text="";
        // The null check keeps equals from running on a missing push content. Holder-tagged
        // messages skip attachment parsing entirely.
        if(message.getPushContent() != null && message.getPushContent().equals(LocalMsgType.hoderNotificationTag)){
            text=message.getContent();
        }else{
            teamId=tid;
            // 成员加入群、退群等通知，文字提示
            String from = message.getFromAccount();
            // The cast assumes every other message carries a NotificationAttachment. Any other
            // attachment type throws ClassCastException here.
            NotificationAttachment attachment = (NotificationAttachment)message.getAttachment();
            // Every branch of the switch, including default, overwrites this prefix.
            text = from + ": ";
            switch (attachment.getType()) {
                case InviteMember:
                    text=buildInviteMemberNotification((MemberChangeAttachment) attachment,from,c);
                    break;
                case KickMember:
                    text=buildKickMemberNotification((MemberChangeAttachment) attachment,c);
                    break;
                case LeaveTeam:
                    text=buildLeaveGroupNotification(from,c);
                    break;
                case DismissTeam:
                    text=buildDismissGroupNotification(from,c);
                    break;
                case UpdateTeam:
                    text=buildUpdateGroupNotification((UpdateTeamAttachment)attachment);
                    break;
                case PassTeamApply:
                    text=buildManagerPassTeamApplyNotification((MemberChangeAttachment) attachment,c);
                    break;
                case TransferOwner:
                    text=buildTransferOwnerNotification(message.getFromAccount(), (MemberChangeAttachment) attachment,c);
                    break;
                case AddTeamManager:
                    text=buildAddTeamManagerNotification((MemberChangeAttachment)attachment,c);
                    break;
                case RemoveTeamManager:
                    text=buildRemoveTeamManagerNotification((MemberChangeAttachment)attachment,c);
                    break;
                case AcceptInvite:
                    text=buildAcceptInviteNotification(message.getFromAccount(), (MemberChangeAttachment) attachment,c);
                    break;
                default:
                    // getTeamMemberDisplayName returns the account unchanged. For account "abc"
                    // this yields "abc: unknown message".
                    text = getTeamMemberDisplayName(from) + ": unknown message";
                    break;
            }
        }
        return text;
    }

    private static String getTeamMemberDisplayName(String account) {
        return account;
    }

    /**
     * Joins the looked-up names of the accounts with commas, skipping fromAccount when it is
     * non-empty. For example, accounts [a, b, c] with from b and names A and C give "A,C". An
     * empty list gives "". A null lookup is appended as the text "null".
     */
    private static String buildMemberListString(List<String> accounts, String fromAccount,Context c) {
        StringBuilder sb = new StringBuilder();
        String btl;
        for (String account : accounts) {
            if (!TextUtils.isEmpty(fromAccount) && fromAccount.equals(account)) {
                continue;
            }
            btl=CustomerBuddyDBHelper.getInstance(c).getBtgByYunxinid(account);
            sb.append(btl);
            sb.append(",");
        }
        // Removes the trailing comma, and only when something was appended.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    private static String buildInviteMemberNotification(MemberChangeAttachment a, String fromAccount,Context c) {
        // The inviter is left out of the list of new members.
        return buildMemberListString(a.getTargets(), fromAccount,c) + " 加入圈子";
    }

    private static String buildKickMemberNotification(MemberChangeAttachment a,Context c) {
        return buildMemberListString(a.getTargets(), null,c) + " 离开了圈子";
    }

    private static String buildLeaveGroupNotification(String account,Context c) {
        String selfName=CustomerBuddyDBHelper.getInstance(c).getBtgByYunxinid(account);
        // Falls back to the raw account id when no name is found.
        return selfName != null ? selfName + " 离开了圈子" : account + " 离开了圈子";
    }

    private static String buildDismissGroupNotification(String account,Context c) {
        String selfName=CustomerBuddyDBHelper.getInstance(c).getBtgByYunxinid(account);
        // Uses the same name-or-account fallback as the leave message.
        return selfName != null ? selfName + " 解散了圈子" : account + " 解散了圈子";
    }

    private static String buildUpdateGroupNotification(UpdateTeamAttachment a) {
        String text = "";
        // Name changes show the new value. Introduce, announcement and verify-type changes show a
        // fixed sentence without the value.
        if (a.getField() == TeamFieldEnum.Name) {
            text = "圈子名称被更新为 " + a.getValue();
        } else if (a.getField() == TeamFieldEnum.Introduce) {
            text = "圈子介绍已更新";
        } else if (a.getField() == TeamFieldEnum.Announcement) {
            text = "圈子公告已更新";
        } else if (a.getField() == TeamFieldEnum.VerifyType) {
            ((Integer) a.getValue()).intValue();
            text = "圈子身份验证权限已更新";
        } else {
            // Any other field is shown by its enum name and value. For example, "圈子" + field +
            // "被更新为 " + value.
            text = "圈子" + a.getField() + "被更新为 " + a.getValue();
        }
        return text;
    }

    private static String buildManagerPassTeamApplyNotification(MemberChangeAttachment a,Context c) {
        return "管理员通过用户 "+ buildMemberListString(a.getTargets(), null,c) +" 的加入圈子申请";
    }

    private static String buildTransferOwnerNotification(String from, MemberChangeAttachment a,Context c) {
        // The new owner is looked up by name, but the previous owner is shown as the raw account
        // id.
        return from + " 将圈子转移给 " + buildMemberListString(a.getTargets(), null,c);
    }

    private static String buildAddTeamManagerNotification(MemberChangeAttachment a,Context c) {
        return buildMemberListString(a.getTargets(), null,c) + " 被任命为管理员";
    }

    private static String buildRemoveTeamManagerNotification(MemberChangeAttachment a,Context c) {
        return buildMemberListString(a.getTargets(), null,c) + " 被撤销管理员身份";
    }

    private static String buildAcceptInviteNotification(String from, MemberChangeAttachment a,Context c) {
        String from_account=CustomerBuddyDBHelper.getInstance(c).getBtgByYunxinid(from);
        // Unlike the leave and dismiss messages, there is no fallback here. A null lookup produces
        // "null 加入圈子".
        return from_account + " 加入圈子";
    }

    private static String getAnnouncement(Object item) {
        Announcement a = AnnouncementHelper.getLastAnnouncement((String) item);
        // Returns the title of the latest announcement for the given id, or null when there is
        // none.
        return a == null ? null : a.getTitle();
    }
}
