/*
 * Holds one participant in a Record: a role string, a numeric item level and a character
 * reference, with plain accessors.
 */
package com.netease.meetingstoneapp.dungeons.data.recordbeen;

import java.io.Serializable;

public class SuperCharacter implements Serializable {
    String role;
    /**
     * This is an int, unlike the string item levels in the recommendation types, so it reads as
     * zero rather than null when unset.
     */
    int itemLevel;
    character character;

    public com.netease.meetingstoneapp.dungeons.data.recordbeen.character getCharacter() {
        return character;
    }

    public int getItemLevel() {
        return itemLevel;
    }

    public String getRole() {
        return role;
    }


    public void setCharacter(com.netease.meetingstoneapp.dungeons.data.recordbeen.character character) {
        this.character = character;
    }

    public void setItemLevel(int itemLevel) {
        this.itemLevel = itemLevel;
    }

    public void setRole(String role) {
        this.role = role;
    }


}
