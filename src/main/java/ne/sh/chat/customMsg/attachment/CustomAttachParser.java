package ne.sh.chat.customMsg.attachment;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

import org.json.JSONObject;

/**
 * Turns the JSON of a custom message back into its attachment: the three fairy letter types
 * (AttachmentTypes) become FairyMsgAttachment; anything else gives null.
 */
public class CustomAttachParser implements MsgAttachmentParser {

    @Override
    public MsgAttachment parse(String json) {
        CustomAttachment attachment = null;
        try {
            JSONObject object = new JSONObject(json);
            String type = object.getString("type");
            if (AttachmentTypes.TYPE_HOSELF1.equals(type) || AttachmentTypes.TYPE_HOSELF2.equals(type)
                    || AttachmentTypes.TYPE_HOSELF3.equals(type)) {
                attachment = new FairyMsgAttachment(type, null, null, null);
                attachment.fromJson(object.optJSONObject("data"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return attachment;
    }
}
