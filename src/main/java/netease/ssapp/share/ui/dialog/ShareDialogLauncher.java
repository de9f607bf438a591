/*
 * Builds a SharePopup with eight share targets enabled, hands the tapped-item handler the content
 * and callback and the dismissal handler the listener, then shows the popup over the activity's
 * decor view.
 */
package netease.ssapp.share.ui.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import netease.ssapp.share.ShareConstant;
import netease.ssapp.share.listener.ShareCallback;
import netease.ssapp.share.listener.ShareListener;
import netease.ssapp.share.model.ShareContent;
import netease.ssapp.share.ui.ShareItemClickListener;
import netease.ssapp.share.ui.SharePopup;

/**
 * Opens the share popup at the bottom of the activity. A tapped item goes through
 * ShareItemClickListener to its platform; the listener hears every dismissal.
 */
public class ShareDialogLauncher {

    public static void show(Activity activity, ShareContent content, ShareListener listener, ShareCallback callback) {
        // A null or finishing activity gets no popup, so nothing is put over a window that is
        // closing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The chained calls configure the SharePopup, and build() is called last to turn it into
        // the PopupWindow that is shown.
        PopupWindow popupWindow = new SharePopup(activity)
                .enableSaveLocal().enableWechat().enableWechatCircle()
                .enableNga().enableQq().enableSinaWeibo().enableTieba().enableCopyLink()
                .setColumnWidth(ShareConstant.COLUMEWIDTH)
                .setOnItemClickListener(new ShareItemClickListener(activity, content, callback))
                .setShareListener(listener)
                .build();
        View parent = activity.getWindow().getDecorView();
        // Offsets of 0 keep the popup flush with the bottom edge and centred horizontally.
        popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
