/*
 * Holds an AdBean and a code string behind plain getters and setters. The AdBean accessor pair is
 * spelled getOfficalcativity and setOfficalcativity, while the field is officalactivity.
 */
package com.netease.meetingstoneapp.messagefairy.bean;

public class PushADBean {
    AdBean officalactivity;
    String code;

    public AdBean getOfficalcativity() {
        return officalactivity;
    }

    public void setOfficalcativity(AdBean officalactivity) {
        this.officalactivity = officalactivity;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
