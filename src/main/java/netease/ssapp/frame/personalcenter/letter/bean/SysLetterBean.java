/*
 * Every field, sysTime included, is held as text and passed through its getter and setter
 * unchanged; nothing here parses dates or checks values.
 */
package netease.ssapp.frame.personalcenter.letter.bean;

/**
 * One stored system letter; push is "0" once it has been read.
 */
public class SysLetterBean {
    private String sysid;
    private String sysMsg;
    private String sysTime;
    private String sysData;
    private String sysTitle;
    /**
     * This is text, not a boolean. Comparing with "0".equals(push) stays false while push is null,
     * which is its value until setPush is called.
     */
    private String push;

    public String getSysid() {
        return sysid;
    }

    public void setSysid(String sysid) {
        this.sysid = sysid;
    }

    public String getSysMsg() {
        return sysMsg;
    }

    public void setSysMsg(String sysMsg) {
        this.sysMsg = sysMsg;
    }

    public String getSysTime() {
        return sysTime;
    }

    public void setSysTime(String sysTime) {
        this.sysTime = sysTime;
    }

    public String getSysData() {
        return sysData;
    }

    public void setSysData(String sysData) {
        this.sysData = sysData;
    }

    public String getSysTitle() {
        return sysTitle;
    }

    public void setSysTitle(String sysTitle) {
        this.sysTitle = sysTitle;
    }

    public String getPush() {
        return push;
    }

    public void setPush(String push) {
        this.push = push;
    }
}
