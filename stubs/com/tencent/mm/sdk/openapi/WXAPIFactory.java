/* Stand-in for the WeChat share SDK (com.tencent.mm.sdk), written from the callers in this tree. */
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

/**
 * Makes the API. The stand-in hands a share to the system share sheet (ACTION_SEND: title as
 * subject, description and link as text, extras "transaction" and "scene").
 */
public class WXAPIFactory {
    public static IWXAPI createWXAPI(final Context context, final String appId) {
        return new IWXAPI() {
            private boolean registered;

            @Override
            public boolean registerApp(String id) {
                registered = id != null && id.equals(appId);
                return registered;
            }

            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                if (!registered || req == null || req.message == null) {
                    return false;
                }
                String text = req.message.description;
                if (req.message.mediaObject instanceof WXWebpageObject) {
                    text = text + " " + ((WXWebpageObject) req.message.mediaObject).webpageUrl;
                } else if (req.message.mediaObject instanceof WXImageObject) {
                    text = text + " [image " + ((WXImageObject) req.message.mediaObject).imageData.length + " bytes]";
                }
                Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_SUBJECT, req.message.title).putExtra(Intent.EXTRA_TEXT, text)
                        .putExtra("transaction", req.transaction).putExtra("scene", req.scene);
                try {
                    context.startActivity(Intent.createChooser(send, "WeChat").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    return true;
                } catch (ActivityNotFoundException e) {
                    return false;
                }
            }
        };
    }
}
