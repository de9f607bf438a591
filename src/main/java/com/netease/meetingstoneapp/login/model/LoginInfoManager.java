/*
 * Saves and clears the persisted login. saveLogin copies name, nimps, ps and uid from a LoginBean
 * into LoginInfoLocal and stores the UserInfo through UserDataStore. clearLogin overwrites those
 * four fields and clears the stored characters. Access goes through a lazily created shared
 * instance.
 */
package com.netease.meetingstoneapp.login.model;

import android.content.Context;

import com.netease.meetingstoneapp.login.bean.LoginBean;
import com.netease.meetingstoneapp.login.bean.LoginInfoLocal;
import com.netease.meetingstoneapp.user.database.UserDataStore;
import com.netease.meetingstoneapp.user.been.UserInfo;

public class LoginInfoManager {

    public static LoginInfoManager instance;

    public static LoginInfoManager getInstance() {
        if (null == instance) {
            instance = new LoginInfoManager();
        }
        return instance;
    }


    public void saveLogin(Context ctx, LoginBean login, UserInfo userInfo) {
        LoginInfoLocal.getInstance().setName(login.getName());
        LoginInfoLocal.getInstance().setNimps(login.getNimps());
        LoginInfoLocal.getInstance().setPs(login.getPs());
        LoginInfoLocal.getInstance().setUid(login.getUid());
        UserDataStore.saveUserInfo(ctx, userInfo);

    }

    /**
     * 登出时，取消所有登陆状态
     *
     * @param ctx
     */
    public void clearLogin(Context ctx) {
        // Writes "-1" as a marker instead of removing the keys. The first three values still pass
        // through encryption, and getUid afterwards returns "-1".
        LoginInfoLocal.getInstance().setName("-1");
        LoginInfoLocal.getInstance().setNimps("-1");
        LoginInfoLocal.getInstance().setPs("-1");
        LoginInfoLocal.getInstance().setUid("-1");
        new UserDataStore().clearCharacters(ctx);
    }

}
