/*
 * Turns a tap on a share grid cell into a platform share. It reads the tapped entity's type code
 * (the codes SharePopup assigns in its enable methods), builds the matching ShareHandler and fires
 * the matching ShareCallback hook. It then calls share() once after the switch. WeChat and YiXin
 * targets get their SendTo written into the shared content before the handler is built. An
 * optional second content object is used only for the WeChat timeline.
 */
package netease.ssapp.share.ui;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import netease.ssapp.share.base.ShareHandler;
import netease.ssapp.share.listener.ShareCallback;
import netease.ssapp.share.model.ShareContent;
import netease.ssapp.share.platform.CopyLinkShare;
import netease.ssapp.share.platform.EmailShare;
import netease.ssapp.share.platform.ImageSaveShare;
import netease.ssapp.share.platform.NgaShare;
import netease.ssapp.share.platform.QqShare;
import netease.ssapp.share.platform.SmsShare;
import netease.ssapp.share.platform.TiebaShare;
import netease.ssapp.share.platform.WeChatShare;
import netease.ssapp.share.platform.WeiboShare;
import netease.ssapp.share.platform.YiXinShare;
import netease.ssapp.share.shareEnum.SendTo;

public class ShareItemClickListener implements AdapterView.OnItemClickListener {
    private Activity activity;
    /**
     * This single content object is mutated by each click (its sendTo field), so a later click
     * sees whatever target the previous one left.
     */
    private ShareContent shareContent;

    private ShareCallback callback;

    /**
     * Null when the three-argument constructor is used; onItemClick then falls back to
     * shareContent for the timeline case.
     */
    private ShareContent customShareContent;


    public ShareItemClickListener(Activity activity, ShareContent shareContent, ShareCallback callback) {
        this.activity = activity;
        this.shareContent = shareContent;
        this.callback = callback;
    }

    public ShareItemClickListener(Activity activity, ShareContent shareContent, ShareContent customShareContent, ShareCallback callback) {
        this.activity = activity;
        this.shareContent = shareContent;
        this.customShareContent = customShareContent;
        this.callback = callback;
    }

    public ShareContent getCustomShareContent() {
        return customShareContent;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every adapter item must be a ShareGridInfoEntity, or this cast throws ClassCastException.
        int type = ((ShareGridInfoEntity) (parent.getAdapter().getItem(position))).getType();
        ShareHandler shareHandler = null;
        // Each callback fires before share() runs, so a callback sees the choice even if sharing
        // then fails. An unknown type builds nothing and fires nothing.
        switch (type) {
            case 0:
                // sendTo must be set before the handler is constructed, because
                // WeChatShare.share() reads it to choose the scene.
                shareContent.sendTo = SendTo.FRIEND;
                shareHandler = new WeChatShare(activity, shareContent);
                if (callback != null) {
                    callback.onWechat();
                }
                break;
            case 1:
                // Only this case consults the custom content; it gets the CIRCLE target instead of
                // the regular content.
                if (getCustomShareContent() == null) {
                    shareContent.sendTo = SendTo.CIRCLE;
                    shareHandler = new WeChatShare(activity, shareContent);
                } else {
                    customShareContent.sendTo = SendTo.CIRCLE;
                    shareHandler = new WeChatShare(activity, getCustomShareContent());
                }
                if (callback != null) {
                    callback.onWechatCircle();
                }
                break;
            case 2:
                shareContent.sendTo = SendTo.FRIEND;
                shareHandler = new YiXinShare(activity, shareContent);
                if (callback != null) {
                    callback.onYixin();
                }
                break;
            case 3:
                shareContent.sendTo = SendTo.CIRCLE;
                shareHandler = new YiXinShare(activity, shareContent);
                if (callback != null) {
                    callback.onYixinCircle();
                }
                break;
            case 4:
                shareHandler = new WeiboShare(activity, shareContent);
                if (callback != null) {
                    callback.onSinaWeibo();
                }
                break;
            // Type 5 only notifies the callback; no handler is built, so nothing is shared or
            // saved here.
            case 5:
                 if (callback != null) {
                     callback.onSaveImage();
                 }
                break;
            case 6:
                shareHandler = new EmailShare(activity, shareContent);
                if (callback != null) {
                    callback.onEmail();
                }
                break;
            case 7:
                // Types 7 and 8 both build QqShare from the same content and leave sendTo
                // unchanged; only the callback tells them apart.
                shareHandler = new QqShare(activity, shareContent);
                if (callback != null) {
                    callback.onQq();
                }
                break;
            case 8:
                shareHandler = new QqShare(activity, shareContent);
                if (callback != null) {
                    callback.onQzone();
                }
                break;
            case 9:
                shareHandler = new SmsShare(activity, shareContent);
                if (callback != null) {
                    callback.onSms();
                }
                break;
            case 10:
                // The image is saved locally first, synchronously with this click, and then the
                // forum handler is built and shared after the switch.
                new ImageSaveShare(activity, shareContent).share();
                shareHandler = new TiebaShare(activity, shareContent);
                if (callback != null) {
                    callback.onTieba();
                }
                break;
            case 11:
                new ImageSaveShare(activity, shareContent).share();
                shareHandler = new NgaShare(activity, shareContent);
                if (callback != null) {
                    callback.onNga();
                }
                break;
            case 12:
                // Type 12 is the path that actually runs ImageSaveShare, unlike type 5.
                shareHandler = new ImageSaveShare(activity, shareContent);
                if (callback != null) {
                    callback.onSaveLocal();
                }
                break;
            case 13:
                shareHandler = new CopyLinkShare(activity, shareContent);
                if (callback != null) {
                    callback.onCopyLink();
                }
                break;
        }
        // The null check covers type 5 and unknown types.
        if (shareHandler != null)
            shareHandler.share();
    }
}
