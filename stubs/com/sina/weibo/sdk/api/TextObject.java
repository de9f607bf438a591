/* Stand-in for the Sina Weibo share SDK (com.sina.weibo.sdk), written from the callers in this tree. */
package com.sina.weibo.sdk.api;

/** Text of a Weibo message. */
public class TextObject extends BaseMediaObject {
    public String text;

    @Override
    public String describe() {
        return text;
    }
}
