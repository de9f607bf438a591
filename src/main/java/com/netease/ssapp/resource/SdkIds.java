/*
 * Holds fixed app identifier and key strings, one per SDK, as public compile-time constants.
 */
package com.netease.ssapp.resource;

public class SdkIds {
    public static final String wechatAppId = "YOUR_WECHAT_APP_ID"; // 微信
    public static final String qqAppId = "YOUR_QQ_APP_ID"; // QQ
    public static final String sdkAppKey = "YOUR_SDK_APP_KEY";
    public static final String weiboAppId = "YOUR_WEIBO_APP_ID"; // 微博
}
