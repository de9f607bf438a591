/* Stand-in for the QQ share SDK (com.tencent.tauth / com.tencent.connect), written from the callers in this tree. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.share.QQShare;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * Entry of the QQ SDK. shareToQQ hands the share to the system share sheet (ACTION_SEND: title
 * as subject, summary and link as text, a local image as stream) and answers the listener on the
 * main thread: onComplete({"ret":0}) once handed on, onError when nothing could take it or the
 * bundle lacks what its type needs.
 */
public class Tencent {
    private final String appId;
    private final Context context;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context.getApplicationContext();
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
        Intent send = new Intent(Intent.ACTION_SEND).putExtra("appId", appId);
        UiError error = null;
        if (params.getInt(QQShare.SHARE_TO_QQ_KEY_TYPE) == QQShare.SHARE_TO_QQ_TYPE_IMAGE) {
            String path = params.getString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL);
            if (path == null || !new File(path).exists()) {
                error = new UiError(-6, "image not found", path);
            } else {
                send.setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            }
        } else {
            String target = params.getString(QQShare.SHARE_TO_QQ_TARGET_URL);
            if (target == null) {
                error = new UiError(-6, "targetUrl missing", null);
            } else {
                send.setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, params.getString(QQShare.SHARE_TO_QQ_TITLE))
                        .putExtra(Intent.EXTRA_TEXT, params.getString(QQShare.SHARE_TO_QQ_SUMMARY) + " " + target);
            }
        }
        if (error == null) {
            try {
                activity.startActivity(Intent.createChooser(send, "QQ"));
            } catch (ActivityNotFoundException e) {
                error = new UiError(-1, "no app to share to", e.getMessage());
            }
        }
        final UiError result = error;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (result != null) {
                    listener.onError(result);
                    return;
                }
                try {
                    listener.onComplete(new JSONObject().put("ret", 0));
                } catch (JSONException e) {
                    listener.onError(new UiError(-4, e.getMessage(), null));
                }
            }
        });
    }
}
