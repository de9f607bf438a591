/*
 * Bootstraps the shared state in Constant. It records the context and push key, prepares the
 * head-image database and reloads login data. Only for a logged-in user does it also restore the
 * profile and friend list and register the group-invite and recent-contact listeners.
 * unrigestPersonalRelated undoes the recent-contact registration.
 */
package netease.ssapp.frame.personalcenter.business.constant;

import android.content.Context;

import netease.ssapp.frame.personalcenter.chat.dataHelper.DealwithData;
import netease.ssapp.frame.personalcenter.friend.model.dataHelper.FriendDataHelper;
import netease.ssapp.frame.personalcenter.letter.receiver.GroupInviteClass;
import netease.ssapp.frame.personalcenter.login.model.dataHelper.LoginDataHelper;
import netease.ssapp.frame.personalcenter.user.model.dataHelper.UserProfileDataHelper;
import netease.ssapp.frame.personalcenter.user.model.headimg.db.TotalHeadImageDBHelper;

public class BaseConstantInit {
	/**
	 * 内容：会reload 登录信息、Constant.userProfile 和 Constant.userFriendsList
	 * @param context
	 * @param pushKey
	 */
	public void initBase(Context context, String pushKey) {
		Constant.baseApplication=context;
		Constant.pushKey = pushKey;
		//init head image total DB
		new TotalHeadImageDBHelper().initImageTotal(context);
		
		// 设置用户的登陆状态
		LoginDataHelper l = new LoginDataHelper();
		l.refreshLoginData();

		// The order matters: loginInfo is current only after refreshLoginData, and
		// refreshFriendsFromDB reads the uid from the profile that refreshUserProfileFromSP has
		// just restored.
		if (Constant.loginInfo.getLoginStatus()) {

			// 从SharedPreferences中reload the data of userProfile
			UserProfileDataHelper helper = new UserProfileDataHelper();
			helper.refreshUserProfileFromSP();
			FriendDataHelper helper2 = new FriendDataHelper();
			helper2.refreshFriendsFromDB(Constant.userProfile.information
					.getUid());
			// 注册消息接收类的监听
			GroupInviteClass groupInviteClass = new GroupInviteClass();
			groupInviteClass.registerSystemObserver(true);
			DealwithData.getinstance().registerBoastCast_recentContact(context);
		}

	}
	/**
	 * 注销最近联系人的广播监听
	 * @param context
	 */
	public void  unrigestPersonalRelated(Context context){
		DealwithData.getinstance().unRigster_recentContact(context);
	}
}
