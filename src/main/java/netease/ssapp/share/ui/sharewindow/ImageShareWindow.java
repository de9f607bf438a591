/*
 * Builds and shows a share sheet for image content, anchored at the bottom of the activity. Each
 * method first returns early when the activity is missing or finishing. It then creates a
 * SharePopWindowBuilder and a DefaultShareItemClickListener that holds the share entity (or
 * entities) and the platform callback. It chains the share targets onto the builder, attaches that
 * listener and the dismiss callback, takes the PopupWindow from getResult(), and shows it over the
 * activity's decor view. The album entry appears only in show, which also varies its targets by
 * the current app tag; both show_withoutLocal overloads use one fixed list.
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
 * 一般需要分享本地或者网络图片
 */
public class ImageShareWindow {

    /**
     * Shows the image share sheet anchored at the bottom of the activity. The targets depend on
     * which app Constant.getCurrentGame() reports, and the album entry always comes first.
     */
    public static void show(Activity activity, ShareEntity shareEntity, CallBackInterface backInterface, PlatformCallBackInterface platformCallBack) {
        // A popup shown over a missing or finishing activity has no usable window to attach to, so
        // the method quietly shows nothing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        SharePopWindowBuilder builder = new SharePopWindowBuilder(activity);
        // The listener holds the single share entity and the platform callback; the dismiss
        // callback is attached separately through the builder.
        AdapterView.OnItemClickListener listener = new DefaultShareItemClickListener(activity, shareEntity, platformCallBack);
        PopupWindow mPopWindow = new PopupWindow();
        // The targets depend on the app tag: WOW and HEARTHSTONE each have their own branch, and
        // every other tag falls through to the last branch.
        if (Constant.getCurrentGame().equals(Constant.AppTagEume.WOW)) {
            mPopWindow = builder.addAlbum().addWechatFriend().addWechatCircle()
                    .addNGA()
                    .addQQFriend().addWeibo()
                    .addBaiduTieba()
                    .setOnItemClickListener(listener).setOnDismissListener(backInterface).getResult();
        } else if (Constant.getCurrentGame().equals(Constant.AppTagEume.HEARTHSTONE)) {
            // Same targets as the WOW branch, but only this branch calls refresh before
            // getResult().
            mPopWindow = builder.addAlbum().addWechatFriend().addWechatCircle()
                    .addNGA()
                    .addQQFriend().addWeibo()
                    .addBaiduTieba()
                    .setOnItemClickListener(listener).setOnDismissListener(backInterface).refresh(ShareConstant.COLUMEWIDTH).getResult();
        } else {
            // Only this fallback branch adds the Yixin friend and circle entries, placed after
            // Baidu Tieba.
            mPopWindow = builder.addAlbum().addWechatFriend().addWechatCircle()
                    .addNGA()
                    .addQQFriend().addWeibo()
                    .addBaiduTieba()
                    .addYixinFriend()
                    .addYixinCirle()
                    .setOnItemClickListener(listener).setOnDismissListener(backInterface).getResult();
        }

        // The decor view serves as the anchor, so the sheet attaches to the activity's top-level
        // window; bottom gravity with zero offsets puts it flush at the bottom centre.
        View parent = activity.getWindow().getDecorView();
        mPopWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    //不显示本地图片按钮
    public static void show_withoutLocal(Activity activity, ShareEntity shareEntity, CallBackInterface backInterface, PlatformCallBackInterface platformCallBack) {
        // Same guard as show, for the same reason.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        SharePopWindowBuilder builder = new SharePopWindowBuilder(activity);
        AdapterView.OnItemClickListener listener = new DefaultShareItemClickListener(activity, shareEntity, platformCallBack);
        PopupWindow mPopWindow;
        // This is the same list as the WOW branch of show, minus the album entry, and it does not
        // check the app tag.
        mPopWindow = builder.addWechatFriend().addWechatCircle().addNGA()
                .addQQFriend().addWeibo()
                .addBaiduTieba()
                .setOnItemClickListener(listener).setOnDismissListener(backInterface).getResult();
        View parent = activity.getWindow().getDecorView();
        mPopWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Same sheet as the four-argument overload, but the listener also gets a separate entity for
     * WeChat Moments (circle) shares.
     */
    public static void show_withoutLocal(Activity activity, ShareEntity shareEntity, ShareEntity wechatCircleShareEntity, CallBackInterface backInterface, PlatformCallBackInterface platformCallBack) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        SharePopWindowBuilder builder = new SharePopWindowBuilder(activity);
        // This five-argument listener constructor also receives the separate entity for WeChat
        // circle shares, which is the only difference from the other overload.
        AdapterView.OnItemClickListener listener = new DefaultShareItemClickListener(activity, shareEntity, wechatCircleShareEntity, platformCallBack);
        PopupWindow mPopWindow;
        mPopWindow = builder.addWechatFriend().addWechatCircle().addNGA()
                .addQQFriend().addWeibo()
                .addBaiduTieba()
                .setOnItemClickListener(listener).setOnDismissListener(backInterface).getResult();

        View parent = activity.getWindow().getDecorView();
        mPopWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
