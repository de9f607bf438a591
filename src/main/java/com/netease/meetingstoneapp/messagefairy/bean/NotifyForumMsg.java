/*
 * Six string fields, each with a getter and setter, plus a clone that copies the object field by
 * field.
 */
package com.netease.meetingstoneapp.messagefairy.bean;

import java.io.Serializable;

/**
 * A forum notification: who (uid, battle tag, icon, forum user name), the text and the page it
 * links to.
 */
public class NotifyForumMsg implements Serializable, Cloneable {
    private String uid;
    private String blt;
    private String icon;
    private String ngaUsername;
    private String cnt;
    private String url;

    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getBlt() { return blt; }
    public void setBlt(String blt) { this.blt = blt; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public String getNgaUsername() { return ngaUsername; }
    public void setNgaUsername(String ngaUsername) { this.ngaUsername = ngaUsername; }
    public String getCnt() { return cnt; }
    public void setCnt(String cnt) { this.cnt = cnt; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }

    /**
     * Object.clone makes a shallow copy, so the copy shares the same String references, which
     * cannot change. The class implements Cloneable, so super.clone does not throw here and the
     * null branch is not taken.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
