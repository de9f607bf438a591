package com.netease.ssapp.resource;

/**
 * The server addresses under the names their older callers use, taken from ServerUrls when this
 * class is first used and again each time ServerUrls.setEnvironment runs, so that the stand-in
 * setting reaches them too.
 */
public class AppConstants {
    /** The login service (hosapp), ending with "/". */
    public static String baseUrl;
    public static String projectBaseUrl;
    public static String pushBaseUrl;
    public static String FSLUrl;
    public static String FSChUrl;
    public static String FSRUrl;
    public static String FSCUrl;
    public static String FSGUrl;
    public static String RSCUrl;
    public static String SettingUrl;
    public static String DungeonsUrl;
    public static String DungeonsUrlwords;
    public static String openPopupURL;
    public static String checkVersionUrl;

    static {
        fromServerUrls();
    }

    static void fromServerUrls() {
        baseUrl = ServerUrls.hosappBaseUrl;
        projectBaseUrl = ServerUrls.wowappBaseUrl;
        pushBaseUrl = ServerUrls.pushSubscribeUrl;
        FSLUrl = ServerUrls.signinUrl;
        FSChUrl = ServerUrls.characterUrl;
        FSRUrl = ServerUrls.racesUrl;
        FSCUrl = ServerUrls.classesUrl;
        FSGUrl = ServerUrls.gendersUrl;
        RSCUrl = ServerUrls.resourceUrl;
        SettingUrl = ServerUrls.userUrl;
        DungeonsUrl = ServerUrls.characterInfoUrl;
        DungeonsUrlwords = ServerUrls.mythicModifierUrl;
        openPopupURL = ServerUrls.alertJsonUrl;
        checkVersionUrl = ServerUrls.versionUrl;
    }
}
