/* Stand-in for the IM SDK (com.netease.nimlib.sdk): a local loopback IM, written from the callers in this tree. */
package com.netease.nimlib.sdk.team.model;

import java.io.Serializable;

/** A team (group) the account belongs to. */
public interface Team extends Serializable {
    String getId();

    String getName();

    String getIcon();

    String getCreator();

    String getIntroduce();

    String getAnnouncement();

    int getMemberCount();

    int getMemberLimit();

    /** Extension text set on the team by the app server; null if none. */
    String getExtServer();
}
