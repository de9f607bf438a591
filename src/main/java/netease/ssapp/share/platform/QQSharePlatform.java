/*
 * Shares the entity to QQ through the Tencent SDK. With a raw bitmap it sends an image share that
 * points at a local file: the entity's bitmap path, or the bitmap first written to PhontoDir as
 * qqshare.png. Without one it sends a link share of title, URL, summary, app name and a thumbnail
 * path or URL. The SDK reports the outcome through BaseUiListener, which toasts the error message,
 * a cancel or a success.
 */
package netease.ssapp.share.platform;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.FileNotFoundException;

import ne.sh.utils.commom.util.ImageFactory;

import netease.ssapp.share.factory.SharePlatform;
import netease.ssapp.share.shareEntitiy.ShareEntity;
import netease.ssapp.share.util.ShareBitmapUtil;

public class QQSharePlatform extends SharePlatform {

    String url_imgshare = "";
    /**
     * Holds the file path returned by saving the thumbnail, reused as the image URL of a link
     * share.
     */
    String url_thumb = "";

    private Activity mActivity;
    private Tencent mApi;

    /**
     * No entity is set here, so setmShareEntity must be called before send().
     */
    public QQSharePlatform(Activity activity) {
        init(activity);
    }

    public QQSharePlatform(Activity activity, ShareEntity other) {
        init(activity);
        super.setmShareEntity(other);
    }

    private void init(Activity activity) {
        mActivity = activity;

        mApi = Tencent.createInstance("YOUR_QQ_APP_ID", mActivity);
    }

    @Override
    public void send() {

        Bundle bundle = new Bundle();

        // Image mode wins: when a raw bitmap exists, the title, URL and summary are not put in the
        // bundle at all.
        if (getBitmapRaw() != null) {
            bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
            // An existing bitmap path is used as is; only when it is null is the raw bitmap
            // written to a fixed file name, which each such share overwrites.
            if (getBitmapPath() != null) {
                bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, getBitmapPath());
            } else {
                try {
                    new ImageFactory().storeImage(getBitmapRaw(), ShareBitmapUtil.PhontoDir + "qqshare.png");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(mActivity, "分享失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                // This path is set only when storeImage did not throw; otherwise the share is skipped.
                bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, ShareBitmapUtil.PhontoDir + "qqshare.png");
            }
        } else {
            bundle.putString(QQShare.SHARE_TO_QQ_TITLE, getTitle());
            bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, getUrl());
            bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, getContent());
            bundle.putString(QQShare.SHARE_TO_QQ_APP_NAME, "appname");
            // A thumbnail bitmap is saved to qqsharethum.png and its returned path is sent;
            // otherwise the thumbnail URL is sent, which may be null.
            if (getThumb() != null) {
                url_thumb = ShareBitmapUtil.saveFile(getThumb(), "qqsharethum.png");
                bundle.putSerializable(QQShare.SHARE_TO_QQ_IMAGE_URL, url_thumb);
            } else {
                bundle.putSerializable(QQShare.SHARE_TO_QQ_IMAGE_URL, getThumbUrl());
            }
        }
        // The SDK delivers the result asynchronously to the listener, so send() returns before the
        // share completes.
        mApi.shareToQQ(mActivity, bundle, new BaseUiListener());
    }

    private class BaseUiListener implements IUiListener {

        @Override
        public void onError(UiError e) {
            Toast.makeText(mActivity, e.errorMessage, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(mActivity, "取消分享", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onComplete(Object response) {
            Toast.makeText(mActivity, "分享成功", Toast.LENGTH_SHORT).show();
        }

    }
}
