package com.netease.ssapp.resource;

/**
 * The server addresses under the names their older callers use, taken from ServerUrls when this
 * class is first used (BaseApplication sets the environment of ServerUrls before that).
 */
public class AppConstants {
    /** The login service (hosapp), ending with "/". */
    public static String baseUrl = ServerUrls.hosappBaseUrl;
    public static String projectBaseUrl = ServerUrls.wowappBaseUrl;
    public static String pushBaseUrl = ServerUrls.pushSubscribeUrl;
    public static String FSLUrl = ServerUrls.signinUrl;
    public static String FSChUrl = ServerUrls.characterUrl;
    public static String FSRUrl = ServerUrls.racesUrl;
    public static String FSCUrl = ServerUrls.classesUrl;
    public static String FSGUrl = ServerUrls.gendersUrl;
    public static String RSCUrl = ServerUrls.resourceUrl;
    public static String SettingUrl = ServerUrls.userUrl;
    public static String DungeonsUrl = ServerUrls.characterInfoUrl;
    public static String DungeonsUrlwords = ServerUrls.mythicModifierUrl;
    public static String openPopupURL = ServerUrls.alertJsonUrl;
    public static String checkVersionUrl = ServerUrls.versionUrl;
}
