/* Stand-in for the Sina Weibo share SDK (com.sina.weibo.sdk), written from the callers in this tree. */
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMessage;

/** Request to share a single-content message. */
public class SendMessageToWeiboRequest {
    public String transaction;
    public WeiboMessage message;
}
