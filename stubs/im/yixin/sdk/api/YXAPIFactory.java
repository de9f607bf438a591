/* Stand-in for the Yixin share SDK (im.yixin.sdk), written from the callers in this tree. */
package im.yixin.sdk.api;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

/**
 * Makes the API. The stand-in hands a share to the system share sheet (ACTION_SEND: title as
 * subject, description and link as text, extras "transaction" and "scene").
 */
public class YXAPIFactory {
    public static IYXAPI createYXAPI(final Context context, final String appId) {
        return new IYXAPI() {
            private boolean registered;

            @Override
            public boolean registerApp() {
                registered = appId != null && !appId.isEmpty();
                return registered;
            }

            @Override
            public boolean sendRequest(SendMessageToYX.Req req) {
                if (!registered || req == null || req.message == null) {
                    return false;
                }
                String text = req.message.description;
                if (req.message.messageData instanceof YXWebPageMessageData) {
                    text = text + " " + ((YXWebPageMessageData) req.message.messageData).webPageUrl;
                } else if (req.message.messageData instanceof YXImageMessageData) {
                    text = text + " [image " + ((YXImageMessageData) req.message.messageData).imageData.length + " bytes]";
                }
                Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_SUBJECT, req.message.title).putExtra(Intent.EXTRA_TEXT, text)
                        .putExtra("transaction", req.transaction).putExtra("scene", req.scene);
                try {
                    context.startActivity(Intent.createChooser(send, "Yixin").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    return true;
                } catch (ActivityNotFoundException e) {
                    return false;
                }
            }
        };
    }
}
