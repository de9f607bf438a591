/*
 * Shares the content through the Weibo SDK. share() checks that the installed app supports the SDK
 * API, then sends either a multi-part message with both text and image or, on lower support
 * levels, a single message with one media object. Both paths build the same text and image objects
 * and send one request tagged with the current time. The one-argument constructor sets no share
 * data, so it must be set before share().
 */
package netease.ssapp.share.platform;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import netease.ssapp.share.base.ShareHandler;
import netease.ssapp.share.model.ShareContent;

public class WeiboShare extends ShareHandler {

    private IWeiboShareAPI weiboApi;
    private Activity activity= null;

    public WeiboShare(Activity activity, ShareContent shareContent) {
        super.bindShareData(shareContent);
        // Binds the data before creating the API; initWeiboApi, which both constructors call, sets
        // the activity and the API instance.
        initWeiboApi(activity);
    }

    public WeiboShare(Activity activity) {
        initWeiboApi(activity);
    }

    @Override
    public void share() {
        if (weiboApi.isWeiboAppSupportAPI()) {
            int supportApi = weiboApi.getWeiboAppSupportAPI();
            // A support level at or above 10351 takes the multi-message path; lower levels carry
            // only one media object.
            if (supportApi >= 10351) {
                sendMultiMessage();
            } else {
                sendSingleMessage();
            }
        } else {
            Toast.makeText(activity, "weibosdk_demo_not_support_api_hint", Toast.LENGTH_SHORT).show();
        }
    }

    private void initWeiboApi(Activity activity) {
        this.activity = activity;
        weiboApi = WeiboShareSDK.createWeiboAPI(this.activity, "YOUR_WEIBO_APP_KEY");
        weiboApi.registerApp();
    }

    private void sendMultiMessage() {

        // 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.textObject = buildTextObject();

        // May be null when neither an image nor a thumbnail bitmap is present, leaving the image
        // slot empty.
        weiboMessage.imageObject = buildImageObject();

            SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.multiMessage = weiboMessage;
            //发送请求消息到微博，唤起微博分享界面
            weiboApi.sendRequest(this.activity, request);

    }

    private void sendSingleMessage() {

        // 初始化微博的分享消息
        WeiboMessage weiboMessage = new WeiboMessage();
        // The image takes precedence; text is sent only when no full image bitmap exists, and a
        // thumbnail alone is never used here.
        if(getImageBitmap() != null){
            weiboMessage.mediaObject = buildImageObject();
        }else {
            weiboMessage.mediaObject = buildTextObject();
        }



        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;

        // 发送请求消息到微博，唤起微博分享界面
            weiboApi.sendRequest(this.activity, request);
    }

    private TextObject buildTextObject() {
        TextObject textObject = new TextObject();
        // Summary and URL are joined by two spaces; Java renders a null part as "null", so a null
        // summary with URL "u" gives "null  u".
        String text = getSummary() + "  " + getTargetUrl();
        textObject.text = text;
        return textObject;
    }

    private ImageObject buildImageObject() {
        Bitmap imageObject = null;
        // Prefers the full image, falls back to the thumbnail, and returns null if both are
        // absent.
        if (getImageBitmap() != null) {
            imageObject = getImageBitmap();
        } else {
            imageObject = getThumbBitmap();
        }

        ImageObject object = null;
        if (imageObject != null) {
            object = new ImageObject();
            object.setImageObject(imageObject);
        }

        return object;
    }


}
