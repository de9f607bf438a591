/*
 * Copies the share content's target URL to the clipboard and confirms with a toast.
 */
package netease.ssapp.share.platform;

import android.content.Context;

import ne.sh.utils.commom.misc.ClipboardUtils;
import ne.sh.utils.commom.misc.ToastUtil;

import netease.ssapp.share.base.ShareHandler;
import netease.ssapp.share.model.ShareContent;

public class CopyLinkShare extends ShareHandler {
    Context context;

    public CopyLinkShare(Context context, ShareContent shareContent) {
        this.context =context;
        setShareData(shareContent);
    }

    @Override
    public void share() {
        // Only the target URL is copied; title, summary and images are not used.
        ClipboardUtils.setClipboardText(context, getTargetUrl());
        ToastUtil.showToast(context, "已复制链接到剪贴板");
    }

    private String currentTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }
}
