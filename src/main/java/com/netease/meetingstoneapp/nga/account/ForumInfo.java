/*
 * Plain holder for a forum entry's icon name, title and link. setForumFid builds the link by
 * appending the given forum id to a fixed thread-list address, so getForumUrl returns null until
 * setForumFid is called.
 */
package com.netease.meetingstoneapp.nga.account;

public class ForumInfo {
    private String iconName;
    private String title;
    private String forumUrl; //论坛地址

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getForumUrl() {

        return forumUrl;
    }

    public void setForumFid(String forumFid) {
        this.forumUrl = "http://bbs.nga.cn/thread.php?fid=" + forumFid;
    }

}
