/*
 * Holds the batch size that IMLDHelper loads, caches and persists.
 */
package netease.ssapp.frame.personalcenter.chat.constant;

public class IMLDConstant {

	public static  int maxRequestNum;  //当好友请求会话消息时，一次向服务端请求的最大个数

}
