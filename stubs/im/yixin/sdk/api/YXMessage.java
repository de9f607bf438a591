/* Stand-in for the Yixin share SDK (im.yixin.sdk), written from the callers in this tree. */
package im.yixin.sdk.api;

/** A Yixin message: title, description, thumbnail and one data object. */
public class YXMessage {
    /** Content of a Yixin message (web page, image). */
    public interface YXMessageData {
    }

    public YXMessageData messageData;
    public String title;
    public String description;
    public byte[] thumbData;

    public YXMessage(YXMessageData messageData) {
        this.messageData = messageData;
    }
}
