package com.netease.ssapp.resource.adview;

/**
 * 常量类. 这里放置所有组件中用到的常量
 * 
 */
public class AdViewConstants {
	// 标记AdView滑动动作的常量
	public static String touchViewTag = "OnTouchAView";
}
