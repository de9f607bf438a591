package com.netease.meetingstoneapp.login.loginPresenter;

import android.content.Context;

import com.netease.meetingstoneapp.BaseApplication;
import com.netease.meetingstoneapp.login.bean.LoginBean;
import com.netease.meetingstoneapp.login.impl.LoginManager;

/**
 * Login steps used outside the login screen: the stored login answer and the personal-center base.
 */
public class LgnPresenter {

    private LoginManager loginManager = new LoginManager();

    public String getLoginBeanRlt() {
        return loginManager.loadLoginBeanJson();
    }

    public LoginBean getLoginBean(String loginRlt) {
        return loginManager.parseLogin(loginRlt);
    }

    public void initPersonCenterBase(Context context, String productId) {
        BaseApplication.getInstance().personalCenter.init(context, productId);
    }
}
