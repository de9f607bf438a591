/*
 * Holds a fixed push-receive permission name as a constant string.
 */
package com.netease.push.permission;

public final class PushPermissions{

    public static final class Permission{
        public static final String pushReceivePermission = "yourpackagename.permission.MIPUSH_RECEIVE";
    }
}
