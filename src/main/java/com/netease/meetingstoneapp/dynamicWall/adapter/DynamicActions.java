/*
 * Holds a single public static action string that other code can reference.
 */
package com.netease.meetingstoneapp.dynamicWall.adapter;

public class DynamicActions {
	public static String readAllAction = "onReadAllNoti";
}
