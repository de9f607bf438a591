/*
 * Shares the entity to Yixin. init creates the API with the context and registers it. send turns
 * SendTo into a scene number and calls sendtoYX. sendtoYX builds a YXMessage that starts as a web
 * page, switches to image data when a raw bitmap exists, then adds a fixed-size thumbnail, the
 * title, the description and a timestamp transaction.
 */
package netease.ssapp.share.platform;

import android.content.Context;
import android.graphics.Bitmap;

import im.yixin.sdk.api.IYXAPI;
import im.yixin.sdk.api.SendMessageToYX;
import im.yixin.sdk.api.YXAPIFactory;
import im.yixin.sdk.api.YXImageMessageData;
import im.yixin.sdk.api.YXMessage;
import im.yixin.sdk.api.YXWebPageMessageData;
import im.yixin.sdk.util.BitmapUtil;

import netease.ssapp.share.factory.SharePlatform;
import netease.ssapp.share.shareEntitiy.ShareEntity;
import netease.ssapp.share.shareEnum.SendTo;

public class YixinSharePlatform extends SharePlatform {
    private IYXAPI mApi;
    /**
     * Thumbnails are scaled to this many pixels in both dimensions.
     */
    private static final int THUMB_SIZE = 150;

    public YixinSharePlatform(Context context, ShareEntity other) {
        super.setmShareEntity(other);
        init(context);
    }

    /**
     * No entity is set here, so one must be supplied before send() reads the send-to type.
     */
    public YixinSharePlatform(Context context) {
        this.init(context);
    }

    private void init(Context context) {
        mApi = YXAPIFactory.createYXAPI(context, "YOUR_YIXIN_APP_ID");
        mApi.registerApp();
    }

    @Override
    public void send() {
        // 场景：1 为朋友圈，0 为好友
        if (getSendToType().equals(SendTo.CIRCLE)) {
            // A null SendTo throws here; values other than CIRCLE and FRIEND send nothing.
            sendtoYX(1);
        } else if (getSendToType().equals(SendTo.FRIEND)) {
            sendtoYX(0);
        }
    }

    /**
     * The method is public, so a caller holding an entity can pick the scene number directly.
     */
    public void sendtoYX(int scene) {
        YXWebPageMessageData webpage = new YXWebPageMessageData();
        YXMessage msg = new YXMessage(webpage);

        if (getBitmapRaw() != null) {
            YXImageMessageData imgObj = new YXImageMessageData();
            // The raw bitmap is encoded whole, with no compression step before it goes into the
            // message.
            imgObj.imageData = BitmapUtil.bmpToByteArray(getBitmapRaw(), true);
            msg.messageData = imgObj;
        }

        if (getThumb() != null && !getThumb().isRecycled()) {
            // Scaling ignores the aspect ratio: a 300 by 200 thumbnail becomes 150 by 150.
            Bitmap thumb_temp = Bitmap.createScaledBitmap(getThumb(), THUMB_SIZE, THUMB_SIZE, true);
            msg.thumbData = BitmapUtil.bmpToByteArray(thumb_temp, false);
        }

        // A null URL leaves webPageUrl unset; an image message carries it in the unused web page
        // object.
        if (getUrl() != null) {
            webpage.webPageUrl = getUrl();
        }
        msg.title = getTitle();
        msg.description = getContent();

        SendMessageToYX.Req req = new SendMessageToYX.Req();
        // The transaction id is the current millisecond count as a string.
        req.transaction = buildTransaction();
        req.message = msg;
        req.scene = scene;
        mApi.sendRequest(req);
    }

    private String buildTransaction() {
        return String.valueOf(System.currentTimeMillis());
    }
}
