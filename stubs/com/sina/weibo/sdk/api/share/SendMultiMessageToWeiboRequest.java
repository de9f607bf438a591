/* Stand-in for the Sina Weibo share SDK (com.sina.weibo.sdk), written from the callers in this tree. */
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

/** Request to share a text-and-image message. */
public class SendMultiMessageToWeiboRequest {
    public String transaction;
    public WeiboMultiMessage multiMessage;
}
