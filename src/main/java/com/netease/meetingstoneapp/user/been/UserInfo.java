/*
 * Serves both as the Gson target for server replies and as the session's stored user state.
 * CharacterManager parses a reply into one instance and checks its code. It then copies the
 * current character, cid, guild and rank data into CurrentSession.userInfo and saves that through
 * UserDataStore.
 */
package com.netease.meetingstoneapp.user.been;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户角色切换
 */

public class UserInfo  implements  Serializable{

    /**
     * Read and written through getCurrentCharacter and setCurrentCharacter; Gson fills it from the
     * JSON key character.
     */
    public UserCharacterBean  character;

    public CharacterGuild guild;

    public CharacterGuild getGuild() {
        return guild;
    }

    public void setGuild(CharacterGuild guild) {
        this.guild = guild;
    }

    public CharacterInfo getCharacterInfo() {
        return characterInfo;
    }

    public void setCharacterInfo(CharacterInfo characterInfo) {
        this.characterInfo = characterInfo;
    }

    public CharacterInfo characterInfo;

    public UserCharacterBean getCurrentCharacter() {
        return character;
    }

    public void setCurrentCharacter(UserCharacterBean character) {
        this.character = character;
    }

    public String getCurrentCid() {
        return currentCid;
    }

    public void setCurrentCid(String currentCid) {
        this.currentCid = currentCid;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ArrayList<UserCharacterBean> getCharacters() {
        return characters;
    }

    public void setCharacters(ArrayList<UserCharacterBean> characters) {
        this.characters = characters;
    }

    /**
     * May differ from character's id: applyUserInfo takes it from characterInfo's id when that is
     * present.
     */
    public String currentCid;
    public String sessionid;
    public String code;

    public ArrayList<UserCharacterBean> characters;
}
