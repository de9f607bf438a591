/* Stand-in for the Sina Weibo share SDK (com.sina.weibo.sdk), written from the callers in this tree. */
package com.sina.weibo.sdk.api;

/** A Weibo message with one content object. */
public class WeiboMessage {
    public BaseMediaObject mediaObject;
}
