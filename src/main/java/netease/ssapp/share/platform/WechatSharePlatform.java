/*
 * Shares the entity to WeChat. init creates and registers the API with the context. send maps
 * SendTo.CIRCLE to the timeline scene and FRIEND to the chat session. sendToWechat builds a
 * WXMediaMessage that starts as a web page and switches to an image object when a raw bitmap
 * exists. It then adds a half-size thumbnail, the title, the description and a timestamp
 * transaction before sending the request.
 */
package netease.ssapp.share.platform;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import im.yixin.sdk.util.BitmapUtil;

import java.io.IOException;

import ne.sh.utils.commom.util.ImageFactory;

import netease.ssapp.share.factory.SharePlatform;
import netease.ssapp.share.shareEntitiy.ShareEntity;
import netease.ssapp.share.shareEnum.SendTo;

public class WechatSharePlatform extends SharePlatform {
    private IWXAPI mApi;
    private static final int THUMB_SIZE = 150;

    /**
     * The entity is set before init, but init does not read it, so the order is free.
     */
    public WechatSharePlatform(Context context, ShareEntity other) {
        super.setShareEntity(other);
        init(context);
    }

    /**
     * This constructor leaves the entity unset, so it must be supplied before send().
     */
    public WechatSharePlatform(Context context) {
        this.init(context);
    }

    private void init(Context context) {
        this.mApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        this.mApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    public void send() {
        // A null SendTo throws NullPointerException here, and any value other than CIRCLE or
        // FRIEND sends nothing.
        if (getSendToType().equals(SendTo.CIRCLE)) {
            sendToWechat(SendMessageToWX.Req.WXSceneTimeline);
        } else if (getSendToType().equals(SendTo.FRIEND)) {
            sendToWechat(SendMessageToWX.Req.WXSceneSession);
        }
    }

    private void sendToWechat(int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        WXMediaMessage msg = new WXMediaMessage(webpage);

        // With a raw bitmap the message's media object becomes the image, replacing the web page,
        // so the URL set below is not what is shared.
        if (getBitmapRaw() != null) {
            WXImageObject imgObj = new WXImageObject();
            try {
                // If compression throws, the trace is logged and the image object is still
                // attached without new image data.
                imgObj.imageData = new ImageFactory().compressAndGenImage(getBitmapRaw(), 200);
            } catch (IOException e) {
                e.printStackTrace();
            }
            msg.mediaObject = imgObj;
        }

        // The recycled check is needed because scaling a recycled bitmap throws.
        if (getThumb() != null && !getThumb().isRecycled()) {
            // The thumbnail is halved in each dimension, so 300 by 200 becomes 150 by 100, keeping
            // the aspect ratio.
            Bitmap thumb_temp = Bitmap.createScaledBitmap(getThumb(), getThumb().getWidth() / 2, getThumb().getHeight() / 2, true);
            msg.thumbData = BitmapUtil.bmpToByteArray(thumb_temp, true);
        }

        // A null URL leaves webpageUrl unset instead of assigning null.
        if (getUrl() != null) {
            webpage.webpageUrl = getUrl();
        }
        msg.title = getTitle();
        msg.description = getContent();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction();
        req.message = msg;
        req.scene = scene;
        mApi.sendReq(req);
    }

    private String buildTransaction() {
        return String.valueOf(System.currentTimeMillis());
    }
}
