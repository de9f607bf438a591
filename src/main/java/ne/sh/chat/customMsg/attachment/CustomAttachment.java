package ne.sh.chat.customMsg.attachment;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import org.json.JSONObject;

/**
 * Base of the app's custom message attachments. On the wire an attachment is
 * {"type": msgType, "data": packData(...)}; CustomAttachParser reads it back through parseData.
 */
public abstract class CustomAttachment implements MsgAttachment {
    protected String msgType;
    protected String title;
    protected String content;
    private String unread;

    CustomAttachment(String msgType, String title, String content, String unreadMsg) {
        this.msgType = msgType;
        this.title = title;
        this.content = content;
        this.unread = unreadMsg;
    }

    void fromJson(JSONObject data) {
        if (data != null) {
            parseData(data);
        }
    }

    @Override
    public String toJson(boolean send) {
        JSONObject object = new JSONObject();
        try {
            object.put("type", msgType);
            object.put("data", packData(title, content, unread));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    protected abstract void parseData(JSONObject data);

    protected abstract JSONObject packData(String title, String content, String unreadMsg);
}
