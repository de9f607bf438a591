/* Stand-in for the IM SDK (com.netease.nimlib.sdk): a local loopback IM, written from the callers in this tree. */
package com.netease.nimlib.sdk.team.constant;

/** Team field changed by an UpdateTeam notification. */
public enum TeamFieldEnum {
    Name, Introduce, Announcement, VerifyType
}
