/*
 * Shows a share sheet for text or link content, anchored at the bottom of the activity. The
 * targets depend on which app tag Constant.getCurrentGame() reports. The builder collects the
 * targets, the item-click listener holding the entity, and the dismiss callback; getResult() then
 * yields the PopupWindow shown over the decor view.
 */
package netease.ssapp.share.ui.sharewindow;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.netease.resourcelib.Constant;

import netease.ssapp.share.ShareConstant;
import netease.ssapp.share.callback.CallBackInterface;
import netease.ssapp.share.callback.PlatformCallBackInterface;
import netease.ssapp.share.shareEntitiy.ShareEntity;
import netease.ssapp.share.ui.DefaultShareItemClickListener;
import netease.ssapp.share.ui.SharePopWindowBuilder;

/**
 * 一般需要分享本文信息情况下调用
 */
public class UrlShareWindow {

    public static void show(Activity activity, ShareEntity shareEntity, CallBackInterface backInterface, PlatformCallBackInterface platformCallBack) {
        // There is no null or finishing check on the activity here, so callers must pass a live
        // activity; its window is dereferenced below.
        SharePopWindowBuilder builder = new SharePopWindowBuilder(activity);
        AdapterView.OnItemClickListener listener = new DefaultShareItemClickListener(activity, shareEntity, platformCallBack);
        PopupWindow mPopWindow;
        if (Constant.getCurrentGame().equals(Constant.AppTagEume.WOW)) {
            mPopWindow = builder.addWechatFriend().addWechatCircle().addWeibo().addQQFriend()
                    .addYixinFriend().addYixinCirle()
                    .setOnItemClickListener(listener).setOnDismissListener(backInterface).getResult();
        } else if (Constant.getCurrentGame().equals(Constant.AppTagEume.HEARTHSTONE)) {
            // The HEARTHSTONE sheet has no Yixin targets, and only it calls refresh.
            mPopWindow = builder.addWechatFriend().addWechatCircle().addWeibo().addQQFriend()
                    .setOnItemClickListener(listener).setOnDismissListener(backInterface).refresh(ShareConstant.COLUMEWIDTH).getResult();
        } else {
            // Any tag other than WOW and HEARTHSTONE builds this list, which includes the Yixin
            // entries.
            mPopWindow = builder.addWechatFriend().addWechatCircle().addWeibo().addQQFriend()
                    .addYixinFriend().addYixinCirle().addYixinFriend().addYixinCirle()
                    .setOnItemClickListener(listener).setOnDismissListener(backInterface).getResult();
        }
        // The decor view anchors the popup to the activity's top-level window, centred
        // horizontally at the bottom with no offset.
        View view = activity.getWindow().getDecorView();
        mPopWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
