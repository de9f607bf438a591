/* Stand-in for the IM SDK (com.netease.nimlib.sdk): a local loopback IM, written from the callers in this tree. */
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;

/** Team notification about a changed team field. */
public class UpdateTeamAttachment extends NotificationAttachment {
    private final TeamFieldEnum field;
    private final Object value;

    public UpdateTeamAttachment(TeamFieldEnum field, Object value) {
        super(NotificationType.UpdateTeam);
        this.field = field;
        this.value = value;
    }

    public TeamFieldEnum getField() {
        return field;
    }

    public Object getValue() {
        return value;
    }
}
