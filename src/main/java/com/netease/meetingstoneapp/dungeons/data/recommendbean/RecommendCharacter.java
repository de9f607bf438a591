/*
 * Holds one character in a recommendation: a character reference with item level, location and
 * role as strings. It has the same four fields and accessors as stoneCharacter, but it is a
 * separate type, so neither can be assigned to the other.
 */
package com.netease.meetingstoneapp.dungeons.data.recommendbean;

import com.netease.meetingstoneapp.dungeons.data.recordbeen.character;

import java.io.Serializable;

public class RecommendCharacter implements Serializable {
    /**
     * The fields are package-private and start null; the accessors store and return them exactly
     * as given.
     */
    character character;
    String itemLevel;
    String location;
    String role;

    public com.netease.meetingstoneapp.dungeons.data.recordbeen.character getCharacter() {
        return character;
    }

    public String getItemLevel() {
        return itemLevel;
    }

    public String getLocation() {
        return location;
    }

    public String getRole() {
        return role;
    }

    public void setCharacter(com.netease.meetingstoneapp.dungeons.data.recordbeen.character character) {
        this.character = character;
    }

    public void setItemLevel(String itemLevel) {
        this.itemLevel = itemLevel;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setRole(String role) {
        this.role = role;
    }
}
