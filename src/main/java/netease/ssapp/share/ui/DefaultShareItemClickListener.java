/*
 * Handles a tap on a share grid cell. It reads the type of the tapped ShareGridInfoEntity, builds
 * the matching share platform and calls send on it. Before sending it may write sendTo into the
 * entity it was given, so the same ShareEntity object is changed in place from one tap to the
 * next. An optional callback learns which target was picked. An optional second entity is used
 * only for the WeChat circle cell.
 */
package netease.ssapp.share.ui;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import netease.ssapp.share.callback.PlatformCallBackInterface;
import netease.ssapp.share.factory.SharePlatform;
import netease.ssapp.share.platform.AlbumSharePlatform;
import netease.ssapp.share.platform.BaiduTiebaSharePlatform;
import netease.ssapp.share.platform.EmailSharePlatform;
import netease.ssapp.share.platform.NGASharePlatform;
import netease.ssapp.share.platform.QQSharePlatform;
import netease.ssapp.share.platform.SinaSharePlatform;
import netease.ssapp.share.platform.SmsSharePlatform;
import netease.ssapp.share.platform.WechatSharePlatform;
import netease.ssapp.share.platform.YixinSharePlatform;
import netease.ssapp.share.shareEntitiy.ShareEntity;
import netease.ssapp.share.shareEnum.SendTo;

public class DefaultShareItemClickListener implements AdapterView.OnItemClickListener {
    private Activity mActivity;
    private PlatformCallBackInterface platformCallBackInterface;
    private ShareEntity mEntity;
    /**
     * Optional. It stays null when the three-argument constructor is used, and then the circle
     * cell falls back to mEntity.
     */
    private ShareEntity wechatCircleEntity;

    public DefaultShareItemClickListener(Activity activity, ShareEntity entity, PlatformCallBackInterface platformCallBackInterface) {
        this.mActivity = activity;
        this.mEntity = entity;
        this.platformCallBackInterface = platformCallBackInterface;
    }

    public DefaultShareItemClickListener(Activity activity, ShareEntity entity, ShareEntity weichatCircleEntity, PlatformCallBackInterface platformCallBackInterface) {
        this.mActivity = activity;
        this.mEntity = entity;
        this.wechatCircleEntity = weichatCircleEntity;
        this.platformCallBackInterface = platformCallBackInterface;
    }

    public ShareEntity getWechatCircleEntity() {
        return wechatCircleEntity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SharePlatform sharePlatform = null;
        // The adapter must hold ShareGridInfoEntity items, as SharePopWindowBuilder sets up; any
        // other item type makes this cast throw.
        ShareGridInfoEntity shareGridInfoEntity= (ShareGridInfoEntity) parent.getAdapter().getItem(position);
        // A type that matches no case leaves sharePlatform null, so nothing is sent and no
        // callback fires.
        switch (shareGridInfoEntity.getType()) {
            case ShareGridInfoEntity.TYPE_WECHAT_FRIEND:
                // sendTo is set before the platform is built because mEntity may still carry
                // CIRCLE from an earlier circle tap.
                mEntity.sendTo = SendTo.FRIEND;
                sharePlatform = new WechatSharePlatform(mActivity, mEntity);
                if (platformCallBackInterface != null) {
                    platformCallBackInterface.shareOnWeichatFriend();
                }

                break;
            case ShareGridInfoEntity.TYPE_WECHAT_CIRCLE:
                // When a separate circle entity exists, only that entity gets CIRCLE, and mEntity
                // keeps whatever sendTo it had.
                if (getWechatCircleEntity() == null) {
                    mEntity.sendTo = SendTo.CIRCLE;
                    sharePlatform = new WechatSharePlatform(mActivity, mEntity);
                } else {
                    wechatCircleEntity.sendTo = SendTo.CIRCLE;
                    sharePlatform = new WechatSharePlatform(mActivity, getWechatCircleEntity());
                }

                if (platformCallBackInterface != null) {
                    platformCallBackInterface.shareOnWeichatCircle();
                }

                break;

            case ShareGridInfoEntity.TYPE_YIXIN_FRIEND:
                mEntity.sendTo = SendTo.FRIEND;
                sharePlatform = new YixinSharePlatform(mActivity, mEntity);
                if (platformCallBackInterface != null) {
                    platformCallBackInterface.shareOnYXFriend();
                }

                break;
            case ShareGridInfoEntity.TYPE_YIXIN_CIRCLE:
                mEntity.sendTo = SendTo.CIRCLE;
                sharePlatform = new YixinSharePlatform(mActivity, mEntity);
                if (platformCallBackInterface != null) {
                    platformCallBackInterface.shareOnYXCircle();
                }

                break;
            // Weibo, email, both QQ cells and SMS leave sendTo untouched. It keeps the value from
            // the last WeChat or Yixin tap, or FRIEND on a fresh entity.
            case ShareGridInfoEntity.TYPE_SEND_WEIBO:
                sharePlatform = new SinaSharePlatform(mActivity, mEntity);
                if (platformCallBackInterface != null) {
                    platformCallBackInterface.shareOnWeibo();
                }

                break;

            // Saving locally builds no platform. The callback is the only action, so without a
            // callback this tap does nothing.
            case ShareGridInfoEntity.TYPE_SAVE_LOCAL:
                if (platformCallBackInterface != null) {
                    platformCallBackInterface.shareOnLocal();
                }

                break;
            case ShareGridInfoEntity.TYPE_SEND_EMAIL:

                sharePlatform = new EmailSharePlatform(mActivity, mEntity);
                if (platformCallBackInterface != null) {
                    platformCallBackInterface.shareOnEmail();
                }

                break;
            // QQ friend and QQ circle build the same platform from the same entity; only the
            // callback they fire differs.
            case ShareGridInfoEntity.TYPE_QQ_FRIEND:
                sharePlatform = new QQSharePlatform(mActivity, mEntity);
                if (platformCallBackInterface != null) {
                    platformCallBackInterface.shareOnQQFriend();
                }

                break;
            case ShareGridInfoEntity.TYPE_QQ_CIRCLE:
                sharePlatform = new QQSharePlatform(mActivity, mEntity);
                if (platformCallBackInterface != null) {
                    platformCallBackInterface.shareOnQQCircle();
                }

                break;
            case ShareGridInfoEntity.TYPE_SEND_SMS:
                sharePlatform = new SmsSharePlatform(mActivity, mEntity);
                if (platformCallBackInterface != null) {
                    platformCallBackInterface.shareOnSms();
                }

                break;
            // This cell sends twice. The album platform is sent right away, then the variable is
            // replaced and the Tieba platform is sent after the switch, so the album send always
            // comes first.
            case ShareGridInfoEntity.TYPE_BAIDU_TIEBA:
                sharePlatform = new AlbumSharePlatform(mActivity, mEntity);
                sharePlatform.send();
                sharePlatform = new BaiduTiebaSharePlatform(mActivity, mEntity);
                if (platformCallBackInterface != null) {
                    platformCallBackInterface.shareOnBaiDuTieBa();
                }

                break;
            // Follows the same two-step order as Tieba: an album send at once, then the NGA send
            // after the switch.
            case ShareGridInfoEntity.TYPE_NGA:
                sharePlatform = new AlbumSharePlatform(mActivity, mEntity);
                sharePlatform.send();
                sharePlatform = new NGASharePlatform(mActivity, mEntity);
                if (platformCallBackInterface != null) {
                    platformCallBackInterface.shareOnNGA();
                }

                break;
            case ShareGridInfoEntity.TYPE_ALBUM:
                sharePlatform = new AlbumSharePlatform(mActivity, mEntity);
                if (platformCallBackInterface != null) {
                    platformCallBackInterface.shareOnAlbum();
                }

                break;
        }
        // This runs after the switch, so in every case the callback fires before the share itself
        // starts.
        if (sharePlatform != null) {
            sharePlatform.send();
        }
    }
}
