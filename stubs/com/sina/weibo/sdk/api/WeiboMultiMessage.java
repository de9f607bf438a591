/* Stand-in for the Sina Weibo share SDK (com.sina.weibo.sdk), written from the callers in this tree. */
package com.sina.weibo.sdk.api;

/** A Weibo message with text and image. */
public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
