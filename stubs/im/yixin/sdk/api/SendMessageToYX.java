/* Stand-in for the Yixin share SDK (im.yixin.sdk), written from the callers in this tree. */
package im.yixin.sdk.api;

/** Sending a message to Yixin. */
public class SendMessageToYX {
    /** The request: which message, to a chat (scene 0) or to the friends circle (scene 1). */
    public static class Req {
        public String transaction;
        public YXMessage message;
        public int scene;
    }
}
