/*
 * Builds a YiXin message from the share content and sends it through the YiXin SDK API, following
 * the same shape as the WeChat sender. The constructor stores the content through setShareData,
 * then creates and registers the API. share() maps CIRCLE to scene 1 and FRIEND to scene 0.
 * sendToScene assembles a webpage message, swaps in raw image bytes when an image exists, and
 * attaches a fixed-size thumbnail.
 */
package netease.ssapp.share.platform;

import android.content.Context;
import android.graphics.Bitmap;

import im.yixin.sdk.api.YXImageMessageData;
import im.yixin.sdk.api.YXMessage;
import im.yixin.sdk.api.YXWebPageMessageData;
import im.yixin.sdk.api.IYXAPI;
import im.yixin.sdk.api.SendMessageToYX;
import im.yixin.sdk.api.YXAPIFactory;

import netease.ssapp.share.base.ShareHandler;
import netease.ssapp.share.model.ShareContent;
import netease.ssapp.share.shareEnum.SendTo;

public class YiXinShare extends ShareHandler {
    private static final int THUMBNAIL_SIZE = 150;
    private IYXAPI api;

    public YiXinShare(Context context, ShareContent data) {
        super();
        setShareData(data);
        registerApi(context);
    }

    /**
     * Registers the API without setting any share content.
     */
    public YiXinShare(Context context) {
        super();
        registerApi(context);
    }

    private void registerApi(Context context){
        api = YXAPIFactory.createYXAPI(context, "YOUR_YIXIN_APP_ID");
        api.registerApp();
    }

    @Override
    public void share() {
        // A target other than CIRCLE or FRIEND sends nothing, and getSendTo() must not be null.
        if (getSendTo().equals(SendTo.CIRCLE))
            sendToScene(1);
        else if (getSendTo().equals(SendTo.FRIEND))
            sendToScene(0);
    }

    /**
     * Unlike the WeChat path, this method is public and can be called with any scene value
     * directly.
     */
    public void sendToScene(final int scene) {
        YXWebPageMessageData shareLink = new YXWebPageMessageData();
        YXMessage msg = new YXMessage(shareLink);

        // 如果有图片，则不发送链接
        if (getImageBitmap() != null) {
            YXImageMessageData imgObj = new YXImageMessageData();
            // The image is converted to bytes without the compression step that the WeChat path
            // uses.
            imgObj.imageData = im.yixin.sdk.util.BitmapUtil.bmpToByteArray(getImageBitmap(), true);
            msg.messageData = imgObj;
        }

        if ((getThumbBitmap() != null) && (!getThumbBitmap().isRecycled())){
            // The thumbnail is forced to 150x150 whatever its aspect ratio, so a 300x150 source is
            // squashed to a square.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(getThumbBitmap(), THUMBNAIL_SIZE, THUMBNAIL_SIZE, true);
            msg.thumbData = im.yixin.sdk.util.BitmapUtil.bmpToByteArray(thumbBmp, false);
        }

        // A null URL leaves webPageUrl unset. When an image replaced messageData above, the URL is
        // not carried either way.
        if (getTargetUrl() != null)
            shareLink.webPageUrl = getTargetUrl();

        msg.title = getTitle();
        msg.description = getSummary();

        SendMessageToYX.Req request = new SendMessageToYX.Req();
        request.transaction = createTransactionId();
        request.message = msg;
        request.scene = scene;

        api.sendRequest(request);
    }

    private String createTransactionId() {
        return String.valueOf(System.currentTimeMillis());
    }
}
