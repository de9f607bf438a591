/*
 * Flat, serializable record of one dynamic that carries the character, summary, timestamp, an id
 * and an integer status directly instead of nesting them in an entry. Java serialization of an
 * instance succeeds only if the character it holds is itself serializable.
 */
package com.netease.meetingstoneapp.dynamicWall.bean;

import com.netease.meetingstoneapp.dungeons.data.recordbeen.character;

import java.io.Serializable;

public class DynamicwallBean implements Serializable{

    character character;   //用户姓名，等级等信息
    String click;
    String id;
    int status;
    String summary;
    /**
     * Kept as a long, matching the timestamp in DynamicEntry.
     */
    long timestamp;

    public character getCharacter() {
        return character;
    }

    public String getClick() {
        return click;
    }

    public String getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public String getSummary() {
        return summary;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setCharacter(character character) {
        this.character = character;
    }

    public void setClick(String click) {
        this.click = click;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
