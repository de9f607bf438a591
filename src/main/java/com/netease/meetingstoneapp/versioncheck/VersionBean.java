package com.netease.meetingstoneapp.versioncheck;

/**
 * The version server's answer, as Gson reads it: the newest version, its notes, the download url
 * and the update option.
 */
public class VersionBean {
    private String ver;
    private String msg;
    private String url;
    private String op;

    public String getVer() {
        return ver;
    }

    public String getMsg() {
        return msg;
    }

    public String getUrl() {
        return url;
    }

    public String getOp() {
        return op;
    }
}
