/* Stand-in for the WeChat share SDK (com.tencent.mm.sdk), written from the callers in this tree. */
package com.tencent.mm.sdk.modelmsg;

/** Sending a message to WeChat. */
public class SendMessageToWX {
    /** The request: which message, to a chat (WXSceneSession) or to the moments (WXSceneTimeline). */
    public static class Req {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public String transaction;
        public WXMediaMessage message;
        public int scene;
    }
}
