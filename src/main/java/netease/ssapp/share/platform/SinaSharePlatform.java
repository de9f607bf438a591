/*
 * Shares the entity to Weibo through the Weibo SDK. init creates the API with the activity and
 * registers it. send checks that the installed Weibo app supports the API, then uses a
 * multi-message share when its API level is at least 10351 and a single-message share below that.
 * Text is always content and URL joined by two spaces, and the image comes from the raw bitmap.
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

import netease.ssapp.share.factory.SharePlatform;
import netease.ssapp.share.shareEntitiy.ShareEntity;

public class SinaSharePlatform extends SharePlatform {
    private IWeiboShareAPI mWeiboShareAPI;
    private Activity mActivity = null;

    public SinaSharePlatform(Activity activity) {
        init(activity);
    }

    /**
     * The entity is set before init, but the order does not matter because init reads nothing from
     * it.
     */
    public SinaSharePlatform(Activity activity, ShareEntity other) {
        super.setShareEntity(other);
        init(activity);
    }

    @Override
    public void send() {
        // When this check fails, no request is sent and only a hint toast appears.
        if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
            int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
            // 10351: 支持多消息分享的最低微博版本
            if (supportApi >= 10351) {
                sendMultiMessage();
            } else {
                sendSingleMessage();
            }
        } else {
            // The toast shows this literal string as its text; it is not looked up as a resource.
            Toast.makeText(mActivity, "weibosdk_demo_not_support_api_hint", Toast.LENGTH_SHORT).show();
        }
    }

    private void init(Activity activiy) {
        mActivity = activiy;
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(activiy, "YOUR_WEIBO_APP_KEY");
        mWeiboShareAPI.registerApp();
    }

    /**
     * 以多消息方式分享（文本和图片）
     */
    private void sendMultiMessage() {
        // The text object is always present; imageObject is null when there is no raw bitmap, so
        // text alone is sent.
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.textObject = getTextObj();
        weiboMessage.imageObject = getImageObj();
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The transaction id is the current millisecond count as a string.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        mWeiboShareAPI.sendRequest(mActivity, request);
    }

    /**
     * 以单消息方式分享（图片或文本）
     */
    private void sendSingleMessage() {
        WeiboMessage weiboMessage = new WeiboMessage();
        // The single-message form carries one media object, so a bitmap replaces the text
        // entirely.
        if (getBitmapRaw() != null) {
            weiboMessage.mediaObject = getImageObj();
        } else {
            weiboMessage.mediaObject = getTextObj();
        }
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;
        mWeiboShareAPI.sendRequest(mActivity, request);
    }

    /**
     * 获取分享的文本。
     */
    private TextObject getTextObj() {
        TextObject textObject = new TextObject();
        // Plain concatenation is used, so a null field appears as the word null: content hi with
        // no URL gives "hi  null".
        textObject.text = getContent() + "  " + getUrl();
        return textObject;
    }

    /**
     * 获取分享的图片。
     */
    private ImageObject getImageObj() {
        // Returning null lets the multi-message path leave the image slot empty.
        Bitmap temp = getBitmapRaw();
        if (temp == null) {
            return null;
        } else {
            ImageObject imageObject = new ImageObject();
            imageObject.setImageObject(temp);
            return imageObject;
        }
    }
}
