/* Stand-in for the Sina Weibo share SDK (com.sina.weibo.sdk), written from the callers in this tree. */
package com.sina.weibo.sdk.api;

/** Content of a Weibo message (text or image). */
public abstract class BaseMediaObject {
    /** One line describing the content, put into the share hand-off. */
    public abstract String describe();
}
