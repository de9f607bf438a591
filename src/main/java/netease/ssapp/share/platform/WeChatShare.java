/*
 * Builds a WeChat message from the bound share content and hands it to the WeChat SDK. Each
 * constructor creates and registers the API handle, and the two-argument one binds the content
 * first. share() picks a scene from the SendTo target, then sendToScene fills a media message: a
 * webpage object by default, swapped for an image object when an image is present, plus an
 * optional halved thumbnail, title and summary. The request is sent with a millisecond timestamp
 * as its transaction id.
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

import java.io.IOException;

import ne.sh.utils.commom.misc.BitmapCompressor;

import netease.ssapp.share.base.ShareHandler;
import netease.ssapp.share.model.ShareContent;
import netease.ssapp.share.shareEnum.SendTo;

public class WeChatShare extends ShareHandler {
    private static final int THUMBNAIL_SIZE       = 150;
    private IWXAPI api;

    public WeChatShare(Context context, ShareContent data) {
        super();
        bindShareData(data);
        registerApi(context);
    }

    /**
     * Only registers the API; no share content is bound here.
     */
    public WeChatShare(Context context) {
        super();
        registerApi(context);
    }


    private void registerApi(Context context){
        // The same id string is passed to both the factory and registerApp.
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    public void share() {
        // CIRCLE maps to the timeline scene and FRIEND to the session scene; any other target
        // sends nothing. getSendTo() must be non-null, since equals is called on it.
        if (getSendTo().equals(SendTo.CIRCLE))
            sendToScene(SendMessageToWX.Req.WXSceneTimeline);
        else if (getSendTo().equals(SendTo.FRIEND))
            sendToScene(SendMessageToWX.Req.WXSceneSession);
    }


    /**
     * The message starts out wrapping shareLink. If an image is present, mediaObject is replaced
     * below, so the URL later set on shareLink is not carried by that message.
     */
    private void sendToScene(final int scene) {
        WXWebpageObject shareLink = new WXWebpageObject();
        WXMediaMessage msg = new WXMediaMessage(shareLink);

        // 如果有图片，则不发送链接
        if (getImageBitmap() != null) {
            WXImageObject imgObj = new WXImageObject();
            try {
                // If compression throws, the error is only printed: imageData stays unset, but
                // imgObj still becomes the media object.
                imgObj.imageData = new BitmapCompressor().compress(getImageBitmap(), 200);
            } catch (IOException e) {
                e.printStackTrace();
            }
            msg.mediaObject = imgObj;
        }

        // Thumb data is added only for a live bitmap, because scaling a recycled bitmap fails.
        if ((getThumbBitmap() != null) && (!getThumbBitmap().isRecycled())){
            // Each side is halved with integer division, e.g. 300x201 becomes 150x100.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(getThumbBitmap(), getThumbBitmap().getWidth() / 2, getThumbBitmap().getHeight() / 2, true);
            msg.thumbData = im.yixin.sdk.util.BitmapUtil.bmpToByteArray(thumbBmp, true);
        }

        if (getTargetUrl() != null)
            shareLink.webpageUrl = getTargetUrl();

        msg.title = getTitle();
        msg.description = getSummary();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Two requests made in the same millisecond get the same transaction id.
        req.transaction = createTransactionId();
        req.message = msg;
        req.scene = scene;

        api.sendReq(req);
    }

    private String createTransactionId() {
        return String.valueOf(System.currentTimeMillis());
    }
}
