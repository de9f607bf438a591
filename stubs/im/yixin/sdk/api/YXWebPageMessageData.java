/* Stand-in for the Yixin share SDK (im.yixin.sdk), written from the callers in this tree. */
package im.yixin.sdk.api;

/** A web page shared to Yixin. */
public class YXWebPageMessageData implements YXMessage.YXMessageData {
    public String webPageUrl;
}
