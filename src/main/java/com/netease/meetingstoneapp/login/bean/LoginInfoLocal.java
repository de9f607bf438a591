/*
 * Keeps the saved login in preferences through PrefsUtil. name, nimps and ps are encrypted with
 * AesUtil under masterPassword before storing and decrypted on read, while uid and the login flag
 * are stored as plain strings. setResult and setLoginStatus write the same login key, and
 * getInstance hands out one lazily created instance.
 */
package com.netease.meetingstoneapp.login.bean;

import ne.sh.utils.commom.misc.AesUtil;
import ne.sh.utils.commom.misc.PrefsUtil;

public class LoginInfoLocal {

    public static LoginInfoLocal instance;

    /**
     * Every encrypted field uses this same key, so all of them must be read back with it.
     */
    String masterPassword = "neapp";

    public static LoginInfoLocal getInstance() {
        if (null == instance) {
            instance = new LoginInfoLocal();
        }
        return instance;
    }

    public String getNimps() {
        String data = PrefsUtil.getString("nimps");
        return AesUtil.decryptString(data, masterPassword);
    }

    public void setNimps(String nimps) {
        String nimpsEnc = AesUtil.encryptString(nimps, masterPassword);
        PrefsUtil.putString("nimps", nimpsEnc);
    }

    public void setResult(boolean isSuccess) {
        PrefsUtil.putString("login", isSuccess + "");
    }

    public String getName() {
        String data = PrefsUtil.getString("name");
        return AesUtil.decryptString(data, masterPassword);
    }

    public void setName(String name) {
        String nameEnc = AesUtil.encryptString(name, masterPassword);
        PrefsUtil.putString("name", nameEnc);
    }

    public String getPs() {
        String data = PrefsUtil.getString("");
        return AesUtil.decryptString(data, masterPassword);
    }

    public void setPs(String ps) {
        String pEnc = AesUtil.encryptString(ps, masterPassword);
        PrefsUtil.putString("", pEnc);
    }

    public String getUid() {
        return PrefsUtil.getString("uid");
    }

    public void setUid(String uid) {
        PrefsUtil.putString("uid", uid);
    }

    public void setLoginStatus(boolean isLogined) {
        PrefsUtil.putString("login", isLogined + "");
    }

    public boolean getLoginStatus() {
        // Compares the stored text with "true", so only a value written from a true boolean counts
        // as logged in.
        return PrefsUtil.getString("login").equals("true");
    }
}
