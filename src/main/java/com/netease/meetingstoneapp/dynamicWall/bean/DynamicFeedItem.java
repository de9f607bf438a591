/*
 * One entry of the dynamic notice list: the owner cid, an entry with timestamp and character, the
 * HTML summary the adapter renders, and a read flag.
 */
package com.netease.meetingstoneapp.dynamicWall.bean;

public class DynamicFeedItem {

    String cid;//角色的id号码
    DynamicEntry info;//角色信息
    String click;
    /**
     * Holds the readornot text from the cache, "1" for a freshly saved row and "0" after
     * markUnread.
     */
    String readFlag;
    String summary;//动态显示内容

    public String getCid() {
        return cid;
    }

    public DynamicEntry getInfo() {
        return info;
    }

    public String getClick() {
        return click;
    }

    public String getReadFlag() {
        return readFlag;
    }

    public String getSummary() {
        return summary;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setInfo(DynamicEntry info) {
        this.info = info;
    }

    public void setClick(String click) {
        this.click = click;
    }

    public void setReadFlag(String readFlag) {
        this.readFlag = readFlag;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

}
