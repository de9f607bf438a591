/*
 * Compile-time constants for a release build: debug flag off, build type, package name,
 * distribution channel, and version code and name.
 */
package com.netease.meetingstoneapp;

public final class AppBuildConfig {
    public static final boolean isDebug =  false;
    public static final String buildType = "release";
    public static final String packageName = "com.netease.meetingstoneapp";
    public static final String channel = "BaiduApplicationStore";
    public static final int versionCode = 29;
    public static final String versionName = "1.52";


}
