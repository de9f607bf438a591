/*
 * Serializable holder for a character's id and rank string; CharacterManager stores toprank "-1"
 * when a reply carries no rank.
 */
package com.netease.meetingstoneapp.user.been;

import java.io.Serializable;

/**
 * 用户角色详细信息
 */

public class CharacterInfo implements Serializable {
    String id;
    String  toprank;//排名

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getToprank() {
        return toprank;
    }

    public void setToprank(String toprank) {
        this.toprank = toprank;
    }
}
