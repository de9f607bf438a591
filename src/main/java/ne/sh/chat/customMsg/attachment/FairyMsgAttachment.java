/*
 * Custom message attachment that carries a title, a content text and an unread-message string,
 * converting them to and from a JSON object with those three keys. The constructor passes all four
 * arguments up to CustomAttachment, and parseData and packData are the hooks that read and build
 * the JSON payload.
 */
package ne.sh.chat.customMsg.attachment;

import org.json.JSONObject;

public class FairyMsgAttachment extends CustomAttachment{

    String unreadMsg;

    public FairyMsgAttachment(String msgType, String title, String content, String unreadMsg) {
        super(msgType, title, content, unreadMsg);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent_() {
        return content;
    }

    public void setContent_(String content) {
        this.content = content;
    }

    public String getUnreadMsg() {
        return unreadMsg;
    }

    public void setUnreadMsg(String unreadMsg) {
        this.unreadMsg = unreadMsg;
    }

    @Override
    protected void parseData(JSONObject data) {
        try {
            // getString throws on a missing key and the catch stops there, so fields already read
            // keep their new values while later ones keep their old values.
            setTitle(data.getString("title"));
            setContent_(data.getString("content"));
            setUnreadMsg(data.getString("unreadMsg"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected JSONObject packData(String title, String content, String unreadMsg) {
        JSONObject data = null;
        try {
            data = new JSONObject();
            data.put("title", title);
            data.put("content", content);
            data.put("unreadMsg", unreadMsg);
        } catch (Exception e) {
            e.printStackTrace();
            data = null;
        }
        return data;
    }
}
