/*
 * Builds custom permission names for receiving messages and push by appending suffixes to the
 * package name from AppBuildConfig.
 */
package com.netease.meetingstoneapp;

public final class AppPermissions{

    public static final class Permission{
        public static final String receiveMsgPermission = AppBuildConfig.packageName + ".permission.RECEIVE_MSG";
        public static final String pushReceivePermission = AppBuildConfig.packageName + ".permission.MIPUSH_RECEIVE";
    }
}
