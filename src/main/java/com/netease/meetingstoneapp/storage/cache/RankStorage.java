/*
 * Reads and writes the stored top-rank string under the preference key "rankTop", and looks up
 * characters in the current session's user info. getCharacter matches on a character's id, while
 * hasPlayer matches on its player id, so the two lookups compare different fields.
 */
package com.netease.meetingstoneapp.storage.cache;

import com.netease.meetingstoneapp.CurrentSession;
import com.netease.meetingstoneapp.user.been.UserCharacterBean;
import com.netease.meetingstoneapp.user.been.UserInfo;

import ne.sh.utils.commom.misc.PrefsUtil;

public class RankStorage {

    public String getTopRank() {
        return PrefsUtil.getString("rankTop");
    }

    /**
     * Returns null when there is no session, no character list, a null playerId, or no character
     * whose id equals it; the first match wins.
     */
    public UserCharacterBean getCharacter(String playerId) {
        UserInfo info = CurrentSession.userInfo;
        if (info == null) return null;
        if (info.getCharacters() == null) return null;
        if (playerId == null) return null;
        for (UserCharacterBean character : info.getCharacters()) {
            if (character.getId().equals(playerId))
                return character;
        }
        return null;
    }

    public boolean hasPlayer(String cid) {
        // Any exception, including a missing session or character list, is swallowed and reported
        // as false.
        try {
            for (UserCharacterBean bean : CurrentSession.userInfo.getCharacters())
                if (bean.getPlayerId().equals(cid))
                    return true;
        } catch (Exception ignored) {
        }
        return false;
    }

    public void setTopRank(String rank) {
        PrefsUtil.putString("rankTop", rank);
    }

}
