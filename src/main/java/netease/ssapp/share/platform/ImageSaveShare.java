/*
 * Saves the share image into the device gallery or, when there is no image, copies the link
 * instead.
 */
package netease.ssapp.share.platform;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import ne.sh.utils.commom.misc.ClipboardUtils;
import ne.sh.utils.commom.misc.StorageUtil;
import ne.sh.utils.commom.misc.ToastUtil;

import netease.ssapp.share.base.ShareHandler;
import netease.ssapp.share.model.ShareContent;
import netease.ssapp.share.util.BitmapBlurUtil;

public class ImageSaveShare extends ShareHandler {
    private Activity activity;

    public ImageSaveShare(Activity activity, ShareContent shareContent) {
        this.activity = activity;
        setShareData(shareContent);
    }


    @Override
    public void share() {
        if (getImageBitmap() != null) {
            if (StorageUtil.isExternalMounted()) {
                // The file is named from the current epoch milliseconds, so repeated saves give
                // distinct files unless two fall in the same millisecond.
                String filename = System.currentTimeMillis() + ".png";
                BitmapBlurUtil.saveImage(getImageBitmap(), filename);
                // Asks the media scanner to index the new file so it appears in the gallery.
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + BitmapBlurUtil.imageDir + filename)));
                Toast.makeText(activity, "分享内容已保存到相册", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, "请检查SD卡是否插入", Toast.LENGTH_SHORT).show();
            }
        } else {
            // With no bitmap, falls back to the same clipboard copy that CopyLinkShare does.
            ClipboardUtils.setClipboardText(activity, getTargetUrl());
            ToastUtil.showToast(activity, "已复制链接到剪贴板");
        }
    }
}
