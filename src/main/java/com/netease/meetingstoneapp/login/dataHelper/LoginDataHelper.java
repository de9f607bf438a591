/*
 * Keeps login state in two stores. On login, the account fields from a LoginBean are copied into
 * LoginInfoLocal and the game profile is saved through UserInfoDBHelper. On logout, each account
 * field is overwritten with "-1" and all stored user info is deleted.
 */
package com.netease.meetingstoneapp.login.dataHelper;

import android.content.Context;

import com.netease.meetingstoneapp.login.bean.LoginBean;
import com.netease.meetingstoneapp.login.bean.LoginInfoLocal;
import com.netease.meetingstoneapp.user.been.UserInfo;
import com.netease.meetingstoneapp.user.storage.UserInfoDBHelper;

public class LoginDataHelper {
    public static LoginDataHelper instance;

    /**
     * Lazily creates one shared instance on first call, without locking.
     */
    public static LoginDataHelper getInstace() {
        if(instance == null){
            instance = new LoginDataHelper();
        }
        return instance;
    }

    /**
     * Neither bean may be null: name, nimps, ps and uid are read from loginBean, and userInfoBean
     * goes straight to the database helper.
     */
    public void saveUserInfo(Context context,LoginBean loginBean,UserInfo userInfoBean){
        LoginInfoLocal.getInstance().setName(loginBean.getName());
        LoginInfoLocal.getInstance().setNimps(loginBean.getNimps());
        LoginInfoLocal.getInstance().setPs(loginBean.getPs());
        LoginInfoLocal.getInstance().setUid(loginBean.getUid());
        //保存魔兽个人信息
        UserInfoDBHelper.saveUserInfo(context, userInfoBean);
    }

    public  void deleteUserInfo(Context context){
        LoginInfoLocal.getInstance().setName("-1");
        LoginInfoLocal.getInstance().setNimps("-1");
        LoginInfoLocal.getInstance().setPs("-1");
        LoginInfoLocal.getInstance().setUid("-1");
        // Deleting needs a helper instance, while saving uses the static method.
        UserInfoDBHelper helper = new UserInfoDBHelper();
        helper.deleteAllUserInfo(context);
    }
}
