/*
 * Holds one character entry as a serializable bean: a reference to a character object plus item
 * level, location and role, each kept as a string, with plain getters and setters that store and
 * return values unchanged and do no checks.
 */
package com.netease.meetingstoneapp.dungeons.data.dungeonsBean;

import com.netease.meetingstoneapp.dungeons.data.recordbeen.character;

import java.io.Serializable;

public class stoneCharacter implements Serializable {
    /**
     * The fields are package-private, so code in this package can read and write them without the
     * accessors; nothing gives them defaults, so each is null until set.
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
