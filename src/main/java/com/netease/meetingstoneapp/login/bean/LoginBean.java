package com.netease.meetingstoneapp.login.bean;

/**
 * The login page's answer, as Gson reads it: the result ("ok", "ban", ...), the account name and
 * token, the IM account and password, and the battle-net account.
 */
public class LoginBean {
    private String result;
    private String name;
    private String ps;
    private String uid;
    private String nimps;
    private String bnac;

    public String getResult() {
        return result;
    }

    public String getName() {
        return name;
    }

    public String getPs() {
        return ps;
    }

    public String getUid() {
        return uid;
    }

    public String getNimps() {
        return nimps;
    }

    public String getBnac() {
        return bnac;
    }
}
