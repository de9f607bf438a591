/*
 * Builds a bottom-anchored PopupWindow that lists chosen share targets in a single-row grid. Each
 * enable call appends a labelled icon entity with a type code and bumps itemCount; call order sets
 * grid order. The type codes must match the switch in ShareItemClickListener. setColumnWidth sizes
 * the grid from itemCount as it stands at that moment, so it belongs after all enable calls.
 * buildPopup then attaches the adapter, the dismissal paths and the window settings, and returns
 * the popup. Every dismissal reports to the optional ShareListener.
 */
package netease.ssapp.share.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import ne.sh.utils.commom.misc.ScreenUtil;

import netease.ssapp.share.base.ShareBuilder;
import netease.ssapp.share.R;
import netease.ssapp.share.listener.ShareListener;

/**
 * The PopupWindow is held in the inherited product field and cast back on each use.
 */
public class SharePopup extends ShareBuilder {
    private List<ShareGridInfoEntity> items;

    /**
     * Counts enable calls; it always equals items.size() and drives both grid width and column
     * count.
     */
    private int itemCount = 0;

    private LayoutInflater inflater;
    private View contentView;
    private GridView gridView;
    private ShareGridAdapter gridAdapter;
    private Button cancelButton;
    private Activity activity;
    private ShareListener dismissListener;


    @SuppressLint("InflateParams")
    public SharePopup(Activity activity) {
        this.activity = activity;
        // The window is created empty; content and size are applied only in buildPopup.
        product = new PopupWindow();
        inflater = activity.getLayoutInflater();
        contentView = inflater.inflate(R.layout.slot_share_grid_layout_hs, null);
        gridView = (GridView) contentView.findViewById(R.id.gridview);
        // ScreenUtil.dpToPx converts the 14dp gap to pixels for the current screen.
        gridView.setHorizontalSpacing(ScreenUtil.dpToPx(14.0F));
        cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);
        items = new ArrayList<>();
    }


    @Override
    public ShareBuilder<PopupWindow> enableWechat() {
        // Each call decodes a fresh bitmap, so enabling a target twice adds a second, separate
        // cell.
        ShareGridInfoEntity shareItem = new ShareGridInfoEntity("微信", BitmapFactory.decodeResource(activity.getResources(), R.drawable.share_icon_wechat_xxhdpi));
        shareItem.setType(0);
        items.add(shareItem);
        itemCount++;
        return this;
    }


    @Override
    public ShareBuilder<PopupWindow> enableWechatCircle() {
        ShareGridInfoEntity shareItem = new ShareGridInfoEntity("朋友圈", BitmapFactory.decodeResource(activity.getResources(), R.drawable.share_icon_wechatfriend_xxhdpi));
        shareItem.setType(1);
        items.add(shareItem);
        itemCount++;
        return this;
    }


    @Override
    public ShareBuilder<PopupWindow> enableYixin() {
        ShareGridInfoEntity shareItem = new ShareGridInfoEntity("易信", BitmapFactory.decodeResource(activity.getResources(), R.drawable.share_icon_yixin_xxhdpi));
        shareItem.setType(2);
        items.add(shareItem);
        itemCount++;
        return this;
    }


    @Override
    public ShareBuilder<PopupWindow> enableYixinCircle() {
        ShareGridInfoEntity shareItem = new ShareGridInfoEntity("易信朋友圈", BitmapFactory.decodeResource(activity.getResources(), R.drawable.share_icon_yixinfriend_xxhdpi));
        shareItem.setType(3);
        items.add(shareItem);
        itemCount++;
        return this;
    }


    @Override
    public ShareBuilder<PopupWindow> enableQq() {
        ShareGridInfoEntity shareItem = new ShareGridInfoEntity("QQ", BitmapFactory.decodeResource(activity.getResources(), R.drawable.share_icon_qq_xxhdpi));
        shareItem.setType(7);
        items.add(shareItem);
        itemCount++;
        return this;
    }


    @Override
    public ShareBuilder<PopupWindow> enableQzone() {
        ShareGridInfoEntity shareItem = new ShareGridInfoEntity("QQ空间", BitmapFactory.decodeResource(activity.getResources(), R.drawable.share_icon_qzone_xxhdpi));
        shareItem.setType(8);
        items.add(shareItem);
        itemCount++;
        return this;
    }


    @Override
    public ShareBuilder<PopupWindow> enableSinaWeibo() {
        ShareGridInfoEntity shareItem = new ShareGridInfoEntity("新浪微博", BitmapFactory.decodeResource(activity.getResources(), R.drawable.share_icon_sweibo_xxhdpi));
        shareItem.setType(4);
        items.add(shareItem);
        itemCount++;
        return this;
    }


    @Override
    public ShareBuilder<PopupWindow> enableSms() {
        ShareGridInfoEntity shareItem = new ShareGridInfoEntity("短信", BitmapFactory.decodeResource(activity.getResources(), R.drawable.share_icon_chat_xxhdpi));
        shareItem.setType(9);
        items.add(shareItem);
        itemCount++;
        return this;
    }


    @Override
    public ShareBuilder<PopupWindow> enableEmail() {
        ShareGridInfoEntity shareItem = new ShareGridInfoEntity("邮件", BitmapFactory.decodeResource(activity.getResources(), R.drawable.share_icon_email_xxhdpi));
        shareItem.setType(6);
        items.add(shareItem);
        itemCount++;
        return this;
    }


    @Override
    public ShareBuilder<PopupWindow> enableSaveImage() {
        // Same label and icon as enableSaveLocal, but type 5 only fires the callback in the
        // listener, while type 12 runs ImageSaveShare.
        ShareGridInfoEntity shareItem = new ShareGridInfoEntity("保存到本地", BitmapFactory.decodeResource(activity.getResources(), R.drawable.share_icon_download));
        shareItem.setType(5);
        items.add(shareItem);
        itemCount++;
        return this;
    }


    @Override
    public ShareBuilder<PopupWindow> enableTieba() {
        ShareGridInfoEntity shareItem = new ShareGridInfoEntity("百度贴吧", BitmapFactory.decodeResource(activity.getResources(), R.drawable.share_icon_tieba_xxhdpi));
        shareItem.setType(10);
        items.add(shareItem);
        itemCount++;
        return this;
    }


    @Override
    public ShareBuilder<PopupWindow> enableNga() {
        ShareGridInfoEntity shareItem = new ShareGridInfoEntity("NGA社区", BitmapFactory.decodeResource(activity.getResources(), R.drawable.share_icon_nga_xxhdpi));
        shareItem.setType(11);
        items.add(shareItem);
        itemCount++;
        return this;
    }


    @Override
    public ShareBuilder<PopupWindow> enableSaveLocal() {
        ShareGridInfoEntity shareItem = new ShareGridInfoEntity("保存到本地", BitmapFactory.decodeResource(activity.getResources(), R.drawable.share_icon_download));
        shareItem.setType(12);
        items.add(shareItem);
        itemCount++;
        return this;
    }


    @Override
    public ShareBuilder<PopupWindow> enableCopyLink() {
        ShareGridInfoEntity shareItem = new ShareGridInfoEntity("复制链接", BitmapFactory.decodeResource(activity.getResources(), R.drawable.share_icon_copy));
        shareItem.setType(13);
        items.add(shareItem);
        itemCount++;
        return this;
    }


    @Override
    public ShareBuilder<PopupWindow> setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(parent, view, position, id);
                ((PopupWindow) product).dismiss();
            }
        });
        return this;
    }


    @SuppressLint("ClickableViewAccessibility")
    public PopupWindow buildPopup() {
        // A new adapter is made on each call, sharing the same items list.
        gridAdapter = new ShareGridAdapter(activity);
        gridAdapter.setItems(items);
        gridView.setAdapter(gridAdapter);

        // 点击弹窗内容区域以上的位置时关闭弹窗
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // pop_layout's top is measured in contentView coordinates, as is event.getY(). An
                // ACTION_UP above that edge, in the area above the panel, closes the popup.
                int height = contentView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        ((PopupWindow) product).dismiss();
                    }
                }
                // Returning true consumes every touch on contentView, so the ACTION_UP for a
                // gesture that starts there reaches this listener.
                return true;
            }
        });


        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PopupWindow) product).dismiss();
            }
        });
        ((PopupWindow) product).setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // onShare fires on every dismissal: cancel, outside tap and item click alike. It
                // fires only if setShareListener was called before the popup closes.
                if (dismissListener != null) {
                    dismissListener.onShare();
                }
            }
        });
        ((PopupWindow) product).setContentView(contentView);
        ((PopupWindow) product).setAnimationStyle(R.style.AnimBottom);
        ((PopupWindow) product).setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        ((PopupWindow) product).setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        ((PopupWindow) product).setFocusable(true);
        ((PopupWindow) product).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return (PopupWindow) product;
    }

    @Override
    public ShareBuilder<PopupWindow> setColumnWidth(int columnWidth) {
        // Grid width is itemCount times columnWidth in dp. For example, 5 items at 64 gives
        // dpToPx(320), with one column per item so everything stays on one row.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenUtil.dpToPx(itemCount * columnWidth), RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The grid is placed below the btn_share_to view and centred horizontally.
        params.addRule(RelativeLayout.BELOW, R.id.btn_share_to);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.setMargins(0, ScreenUtil.dpToPx(16.0F), 0, 0);

        gridView.setLayoutParams(params);
        // With no targets enabled, the width and column count are both 0.
        gridView.setNumColumns(itemCount);
        return this;
    }


    @Override
    public ShareBuilder<PopupWindow> setShareListener(ShareListener listener) {
        // Stored only; buildPopup's dismiss handler reads it when the popup closes.
        dismissListener = listener;
        return this;
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public Object build() {
        return buildPopup();
    }
}
