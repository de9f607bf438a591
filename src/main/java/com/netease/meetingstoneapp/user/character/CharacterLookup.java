/*
 * Helper over the session's character list and a preference entry. It finds a character by id,
 * checks whether any character has a given player id, and saves or reads the "rankTop" string.
 */
package com.netease.meetingstoneapp.user.character;

import com.netease.meetingstoneapp.CurrentSession;
import com.netease.meetingstoneapp.user.been.UserCharacterBean;

import ne.sh.utils.commom.misc.PrefsUtil;

/**
 * 帮助类,方便查找用户信息
 * 
 */
public class CharacterLookup {
	/**
	 * 通过id,获取角色信息
	 */
	public UserCharacterBean getCharacterById(String id) {
		// Returns null if the session, its list or the id is missing, or if no character matches;
		// otherwise it returns the first match.
		if (CurrentSession.userInfo != null && CurrentSession.userInfo.getCharacters() != null && id != null) {
			for (UserCharacterBean character : CurrentSession.userInfo.getCharacters()) {
				if (character.getId().equals(id)) {
					return character;
				}
			}
		}
		return null;
	}

	public void saveRankTop(String rankTop) {
		// Same key that getRankTop reads; UserDataStore stores "-1" here when no rank is known.
		PrefsUtil.putString("rankTop", rankTop);
	}

	public String getRankTop() {
		return PrefsUtil.getString("rankTop");
	}

	/**
	 * Any exception, such as a missing session, is swallowed and reported as false. Characters
	 * without a player id are skipped.
	 */
	public boolean hasPlayerId(String userId){
		try {
			
			for(UserCharacterBean characterBean:CurrentSession.userInfo.getCharacters()){
				// Returns true on the first character whose player id equals userId; a null userId
				// never matches because of equals.
				if(characterBean.getPlayerId() != null && characterBean.getPlayerId().equals(userId)){
					return true;
				}
			}
		} catch (Exception e) {

		}
		return false;
	}
}
