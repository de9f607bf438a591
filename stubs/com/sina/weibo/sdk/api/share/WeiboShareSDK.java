/* Stand-in for the Sina Weibo share SDK (com.sina.weibo.sdk), written from the callers in this tree. */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.api.BaseMediaObject;

/**
 * Makes the share API. The stand-in hands a share to the system share sheet (ACTION_SEND, text
 * plus the transaction id in extra "transaction"); it supports multi-messages (level 10351).
 */
public class WeiboShareSDK {
    static final int SUPPORT_API = 10351;

    public static IWeiboShareAPI createWeiboAPI(final Context context, final String appKey) {
        return new IWeiboShareAPI() {
            private boolean registered;

            @Override
            public boolean registerApp() {
                registered = appKey != null && !appKey.isEmpty();
                return registered;
            }

            @Override
            public boolean isWeiboAppSupportAPI() {
                // Always true in this stub, unlike the real SDK, which checks whether an installed
                // Weibo client supports the share API.
                return true;
            }

            @Override
            public int getWeiboAppSupportAPI() {
                return SUPPORT_API;
            }

            @Override
            public boolean sendRequest(Activity activity, SendMessageToWeiboRequest request) {
                BaseMediaObject media = request.message == null ? null : request.message.mediaObject;
                return handOff(activity, request.transaction, media == null ? null : media.describe());
            }

            @Override
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
                StringBuilder text = new StringBuilder();
                if (request.multiMessage != null && request.multiMessage.textObject != null) {
                    text.append(request.multiMessage.textObject.describe());
                }
                if (request.multiMessage != null && request.multiMessage.imageObject != null) {
                    text.append(" ").append(request.multiMessage.imageObject.describe());
                }
                return handOff(activity, request.transaction, text.toString().trim());
            }

            private boolean handOff(Activity activity, String transaction, String text) {
                if (!registered || activity == null) {
                    return false;
                }
                // The stub opens the system share chooser with plain-text extras, whereas the real
                // SDK hands the request to the Weibo client.
                Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, text).putExtra("transaction", transaction);
                try {
                    activity.startActivity(Intent.createChooser(send, "Weibo"));
                    return true;
                } catch (ActivityNotFoundException e) {
                    return false;
                }
            }
        };
    }
}
