/*
 * Shares the content through the Tencent SDK, either as one local image or as a link card with
 * title, summary and thumbnail. Image mode is chosen whenever a full image bitmap exists;
 * otherwise link mode is used. The inner listener reports every result with a toast. The
 * one-argument constructor sets no share data, so setShareData must run before share().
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

import ne.sh.utils.commom.misc.BitmapWriter;

import netease.ssapp.share.base.ShareHandler;
import netease.ssapp.share.model.ShareContent;
import netease.ssapp.share.util.BitmapBlurUtil;

public class QqShare extends ShareHandler {

    private Activity activity;
    private Tencent tencent;
    String emptyText = "";
    /**
     * Path of the last saved thumbnail; each link share that has a thumbnail bitmap overwrites it.
     */
    String thumbPath = "";

    public QqShare(Activity activity, ShareContent shareContent) {
        initTencent(activity);
        setShareData(shareContent);
    }

    public QqShare(Activity activity) {
        initTencent(activity);

    }

    private void initTencent(Activity activity) {
        this.activity = activity;
        // Creates the SDK instance bound to this activity; both constructors call this, so share()
        // can always rely on it.
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.activity);
    }

    @Override
    public void share() {
        final Bundle params = new Bundle();

        //分享图片
        if (getImageBitmap() != null){
            params.putInt("req_type", QQShare.SHARE_TO_QQ_TYPE_IMAGE);
            // A caller-supplied local file is preferred; the bitmap is written to disk only when
            // no local path is given.
            if (getImageLocalUrl() != null){
                params.putString("imageLocalUrl", getImageLocalUrl());
            } else {
                try {
                    // Every share writes to the same fixed file name and overwrites the previous
                    // image. If the write fails, the share is not started.
                    new BitmapWriter().write(getImageBitmap(),BitmapBlurUtil.imageDir+ "qqshare.png");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                params.putString("imageLocalUrl", BitmapBlurUtil.imageDir+"qqshare.png");
            }

        } else {
            params.putString("title", getTitle());
            params.putString("targetUrl", getTargetUrl());
            params.putString("summary", getSummary());
            params.putString("appName", "appname");

            //小图标的Bitmap，先保存为本地文件。
            if (getThumbBitmap() != null) {
                // The thumbnail bitmap is saved under a fixed file name and its returned path is
                // sent as imageUrl; without a thumbnail bitmap, the remote image URL is sent
                // instead.
                thumbPath = BitmapBlurUtil.saveImage(getThumbBitmap(), "qqsharethum.png");
                params.putSerializable("imageUrl", thumbPath);
            }else {
                params.putSerializable("imageUrl", getImageUrl());
            }
        }

        tencent.shareToQQ(activity, params, new QqShareListener());
    }

    private class QqShareListener implements IUiListener {

        @Override
        public void onError(UiError e) {

            Toast.makeText(activity, e.errorMessage, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(activity, "取消分享", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onComplete(Object arg0) {
            Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
        }
    }
}
