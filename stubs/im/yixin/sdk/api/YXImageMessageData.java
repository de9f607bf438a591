/* Stand-in for the Yixin share SDK (im.yixin.sdk), written from the callers in this tree. */
package im.yixin.sdk.api;

/** An image shared to Yixin. */
public class YXImageMessageData implements YXMessage.YXMessageData {
    public byte[] imageData;
}
