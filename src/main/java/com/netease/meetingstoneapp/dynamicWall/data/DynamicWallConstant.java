/*
 * Holds one public, non-final static string whose value equals its field name.
 */
package com.netease.meetingstoneapp.dynamicWall.data;

public class DynamicWallConstant {
	public static String onReadAllNoti = "onReadAllNoti";
}
