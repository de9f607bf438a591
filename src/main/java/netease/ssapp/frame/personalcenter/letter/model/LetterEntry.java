/*
 * Mutable bean holding the details of a group conversation being created, all as strings with no
 * checks; unset fields stay null.
 */
package netease.ssapp.frame.personalcenter.letter.model;

/**
 * 会话创建
 *
 */

public class LetterEntry {
    // 群名称
    private String groupName;
    // 群简介
    private String summary;
    // 群封面
    private String cover;
    // 创建人
    private String creator;
    // 创建时间
    private String createTime;
    // 状态
    private String status;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getCreateTime() {
        return createTime;
    }

    /**
     * The creation time is a string with no format check, so callers decide its form.
     */
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
