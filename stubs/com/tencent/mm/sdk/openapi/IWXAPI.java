/* Stand-in for the WeChat share SDK (com.tencent.mm.sdk), written from the callers in this tree. */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

/** Entry of the WeChat SDK. */
public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(SendMessageToWX.Req req);
}
