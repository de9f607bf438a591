/*
 * Looks up characters in the global user info held in MeetingStoneConstants and keeps a rank
 * string in Util_Save under the key "rankTop", so it survives between reads.
 */
package com.netease.meetingstoneapp.user.DataHelper;

import com.netease.meetingstoneapp.MeetingStoneConstants;
import com.netease.meetingstoneapp.user.been.UserCharacterBean;

import java.util.Iterator;

import ne.sh.utils.commom.util.Util_Save;

/**
 * 用户信息的一些获取
 */
public class UserDataHelper {

	/**
	 * Returns the first character whose id equals cid, or null when the user info, its list or cid
	 * is null, or nothing matches.
	 */
	public UserCharacterBean getUserCharacterBeanByCid(String cid){
		if(MeetingStoneConstants.userInfo==null
				||MeetingStoneConstants.userInfo.getCharacters()==null
				||cid==null)
			return null;
		for(UserCharacterBean serverBean:MeetingStoneConstants.userInfo.getCharacters()){
			if(serverBean.getId().equals(cid)){
				return serverBean;
			}
		}
		return null;
	}

	//储存排名
	public void saveTopRank(String toprank){
		Util_Save.saveDate("rankTop", toprank);
	}
	//获取排名
	public String getTopRank(){
		return Util_Save.getDate("rankTop");
	}

	//判断是否是我的角色
	public boolean isMyCharacter(String playId){
		boolean isMine=false;
		// Any exception while scanning, such as a null user info or character list, makes the
		// answer false.
		try {
			for(UserCharacterBean bean:MeetingStoneConstants.userInfo.getCharacters()){
				if(bean.getPlayerId()!=null&&bean.getPlayerId().equals(playId)){
					isMine=true;
					break;
				}
			}
		}catch (Exception e){
			isMine=false;
		}
		return isMine;
	}
}
