package netease.ssapp.frame.personalcenter.user.model.headimg.adapter;

import netease.ssapp.frame.personalcenter.friend.model.bean.UserInformation;

/**
 * 点击头像listener
 * 
 */
public interface OnHeadClickListener {
	/**
	 * 通过id值返回动作监听
	 * 
	 * @param headImageId
	 */
	public void onHeadClickListener(String headImageId);

	/**
	 * 通过UserInformation
	 * 
	 * @param userInformation
	 */
	public void onHeadClickListener(UserInformation userInformation);
	
}
