/* Stand-in for the IM SDK (com.netease.nimlib.sdk): a local loopback IM, written from the callers in this tree. */
package com.netease.nimlib.sdk.uinfo.model;

import java.io.Serializable;

/** Profile of an IM account. */
public interface NimUserInfo extends Serializable {
    String getAccount();

    String getName();

    String getAvatar();

    /** Extension text set on the profile by the app server; null if none. */
    String getExtension();
}
