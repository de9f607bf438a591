/*
 * Pairs a character with the timestamp of one dynamic; DynamicDao rebuilds it from the time column
 * and the character columns of each cached row.
 */
package com.netease.meetingstoneapp.dynamicWall.bean;

import com.netease.meetingstoneapp.dungeons.data.recordbeen.character;

public class DynamicEntry {

    long timestamp;
    character character;//角色的信息

    public character getCharacter() {
        return character;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setCharacter(character character) {
        this.character = character;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
