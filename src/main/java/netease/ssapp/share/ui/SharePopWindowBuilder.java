/*
 * Builds the bottom share popup. Each add call appends one labelled grid cell and raises a column
 * count; refresh sizes the grid from that count; getResult attaches the adapter and the touch,
 * cancel and dismiss handling to the PopupWindow and returns it. The expected order is the add
 * calls, then refresh, then getResult, since refresh reads the count at the moment it runs. Item
 * taps go through the wrapper set by setOnItemClickListener, which closes the popup after the
 * listener runs. Dimming of the activity window starts in getResult and is undone only when the
 * popup is dismissed.
 */
package netease.ssapp.share.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.netease.resourcelib.Constant;

import java.util.ArrayList;
import java.util.List;

import ne.sh.utils.commom.util.ViewUtil;

import netease.ssapp.share.R;
import netease.ssapp.share.callback.CallBackInterface;
import netease.ssapp.share.factory.SharePlatformBuilder;

public class SharePopWindowBuilder extends SharePlatformBuilder<PopupWindow> {
    private Activity mActivity;
    private LayoutInflater mInflater;
    private View mView;
    private GridView mGridView;
    private ShareGridAdapter adapter;
    private List<ShareGridInfoEntity> mGridList;
    /**
     * Raised once per add call, so it always equals the size of mGridList. Because the column
     * count is set to the item count, the grid lays out as a single row.
     */
    private int colums = 0;
    private Button mBtnCancel;
    private CallBackInterface callBackInterface;


    @SuppressLint("InflateParams")
    public SharePopWindowBuilder(Activity activity) {
        this.mActivity = activity;
        // The popup is created empty here; its content, size and listeners are attached only in
        // getResult.
        product = new PopupWindow();
        mInflater = activity.getLayoutInflater();
        // Picks one of three layouts by the current game tag and uses the default layout when the
        // tag is null or any other value. Each layout needs the gridview, btn_cancel and
        // pop_layout ids, or the lookups below and in getResult return null.
        if(Constant.getCurrentGame()!=null&&Constant.getCurrentGame().equals(Constant.AppTagEume.WOW)){
            mView = mInflater.inflate(R.layout.slot_share_grid_layout_wow, null);
        }   else if(Constant.getCurrentGame()!=null&&Constant.getCurrentGame().equals(Constant.AppTagEume.HEARTHSTONE)){
            mView = mInflater.inflate(R.layout.slot_share_grid_layout_hs, null);
        }else {
            mView = mInflater.inflate(R.layout.slot_share_grid_layout, null);
        }
        mGridView = (GridView) mView.findViewById(R.id.gridview);
        // Sets 14 dip of spacing between columns, converted to pixels through ViewUtil.
        mGridView.setHorizontalSpacing(ViewUtil.dip2pixel(14));
        mBtnCancel = (Button) mView.findViewById(R.id.btn_cancel);
        mGridList = new ArrayList<>();
    }

    @Override
    public SharePlatformBuilder<PopupWindow> addWechatFriend() {


        // Each add method decodes its icon from resources at call time, so every cell holds its
        // own bitmap. Calling the same add method twice gives two cells of the same type.
        ShareGridInfoEntity shareGridInfoEntity = new ShareGridInfoEntity("微信", BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.share_icon_wechat_xxhdpi));
        shareGridInfoEntity.setType(ShareGridInfoEntity.TYPE_WECHAT_FRIEND);
        mGridList.add(shareGridInfoEntity);
        colums = colums + 1;
        return this;
    }

    @Override
    public SharePlatformBuilder<PopupWindow> addWechatCircle() {
        ShareGridInfoEntity shareGridInfoEntity = new ShareGridInfoEntity("朋友圈", BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.share_icon_wechatfriend_xxhdpi));
        shareGridInfoEntity.setType(ShareGridInfoEntity.TYPE_WECHAT_CIRCLE);
        mGridList.add(shareGridInfoEntity);
        colums = colums + 1;
        return this;
    }

    @Override
    public SharePlatformBuilder<PopupWindow> addYixinFriend() {
        ShareGridInfoEntity shareGridInfoEntity = new ShareGridInfoEntity("易信", BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.share_icon_yixin_xxhdpi));
        shareGridInfoEntity.setType(ShareGridInfoEntity.TYPE_YIXIN_FRIEND);
        mGridList.add(shareGridInfoEntity);
        colums = colums + 1;
        return this;
    }

    @Override
    public SharePlatformBuilder<PopupWindow> addYixinCirle() {
        ShareGridInfoEntity shareGridInfoEntity = new ShareGridInfoEntity("易信朋友圈", BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.share_icon_yixinfriend_xxhdpi));
        shareGridInfoEntity.setType(ShareGridInfoEntity.TYPE_YIXIN_CIRCLE);
        mGridList.add(shareGridInfoEntity);
        colums = colums + 1;
        return this;
    }

    @Override
    public SharePlatformBuilder<PopupWindow> addQQFriend() {
        ShareGridInfoEntity shareGridInfoEntity = new ShareGridInfoEntity("QQ", BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.share_icon_qq_xxhdpi));
        shareGridInfoEntity.setType(ShareGridInfoEntity.TYPE_QQ_FRIEND);
        mGridList.add(shareGridInfoEntity);
        colums = colums + 1;
        return this;
    }

    @Override
    public SharePlatformBuilder<PopupWindow> addQQCircle() {
        ShareGridInfoEntity shareGridInfoEntity = new ShareGridInfoEntity("QQ空间", BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.share_icon_qzone_xxhdpi));
        shareGridInfoEntity.setType(ShareGridInfoEntity.TYPE_QQ_CIRCLE);
        mGridList.add(shareGridInfoEntity);
        colums = colums + 1;
        return this;
    }

    @Override
    public SharePlatformBuilder<PopupWindow> addWeibo() {
        ShareGridInfoEntity shareGridInfoEntity = new ShareGridInfoEntity("新浪微博", BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.share_icon_sweibo_xxhdpi));
        shareGridInfoEntity.setType(ShareGridInfoEntity.TYPE_SEND_WEIBO);
        mGridList.add(shareGridInfoEntity);
        colums = colums + 1;
        return this;
    }

    @Override
    public SharePlatformBuilder<PopupWindow> addSMS() {
        ShareGridInfoEntity shareGridInfoEntity = new ShareGridInfoEntity("短信", BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.share_icon_chat_xxhdpi));
        shareGridInfoEntity.setType(ShareGridInfoEntity.TYPE_SEND_SMS);
        mGridList.add(shareGridInfoEntity);
        colums = colums + 1;
        return this;
    }

    @Override
    public SharePlatformBuilder<PopupWindow> addEmail() {
        ShareGridInfoEntity shareGridInfoEntity = new ShareGridInfoEntity("邮件", BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.share_icon_email_xxhdpi));
        shareGridInfoEntity.setType(ShareGridInfoEntity.TYPE_SEND_EMAIL);
        mGridList.add(shareGridInfoEntity);
        colums = colums + 1;
        return this;
    }

    @Override
    public SharePlatformBuilder<PopupWindow> addSaveToLocal() {
        ShareGridInfoEntity shareGridInfoEntity = new ShareGridInfoEntity("保存到本地", BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.share_icon_download));
        shareGridInfoEntity.setType(ShareGridInfoEntity.TYPE_SAVE_LOCAL);
        mGridList.add(shareGridInfoEntity);
        colums = colums + 1;
        return this;
    }

    @Override
    public SharePlatformBuilder<PopupWindow> addBaiduTieba() {
        ShareGridInfoEntity shareGridInfoEntity = new ShareGridInfoEntity("百度贴吧", BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.share_icon_tieba_xxhdpi));
        shareGridInfoEntity.setType(ShareGridInfoEntity.TYPE_BAIDU_TIEBA);
        mGridList.add(shareGridInfoEntity);
        colums = colums + 1;
        return this;
    }

    @Override
    public SharePlatformBuilder<PopupWindow> addNGA() {
        ShareGridInfoEntity shareGridInfoEntity = new ShareGridInfoEntity("NGA社区", BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.share_icon_nga_xxhdpi));
        shareGridInfoEntity.setType(ShareGridInfoEntity.TYPE_NGA);
        mGridList.add(shareGridInfoEntity);
        colums = colums + 1;
        return this;
    }

    @Override
    public SharePlatformBuilder<PopupWindow> addAlbum() {
        // Uses the same label and download icon as addSaveToLocal but the album type. A tap on
        // this cell therefore sends through AlbumSharePlatform, while the save-to-local cell only
        // fires shareOnLocal.
        ShareGridInfoEntity shareGridInfoEntity = new ShareGridInfoEntity("保存到本地",  BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.share_icon_download));
        shareGridInfoEntity.setType(ShareGridInfoEntity.TYPE_ALBUM);
        mGridList.add(shareGridInfoEntity);
        colums = colums + 1;
        return this;
    }

    @Override
    public SharePlatformBuilder<PopupWindow> setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(parent, view, position, id);
                product.dismiss();
            }
        });
        return this;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public PopupWindow getResult() {
        // Each call creates a new adapter over the same list, so calling getResult twice rebinds
        // the grid and dims the window again.
        adapter = new ShareGridAdapter(mActivity);
        adapter.setItems(mGridList);
        mGridView.setAdapter(adapter);
        mView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // The top of pop_layout, measured in the root view's coordinates, marks where the
                // visible panel starts. A finger lifted above it closes the popup.
                int height = mView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        product.dismiss();
                    }
                }
                // Returning true marks every touch that reaches the root as handled, whether or
                // not it closed the popup.
                return true;
            }
        });

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                product.dismiss();
            }
        });
        // Dims the activity to 0.7 alpha as soon as getResult runs, even before the popup is
        // shown; only onDismiss sets it back to 1.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = 0.7f;
        mActivity.getWindow().setAttributes(lp);
        product.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
                lp.alpha = 1f;
                mActivity.getWindow().setAttributes(lp);
                // The optional callback from setOnDismissListener fires on every dismissal,
                // whether it comes from an item tap, the cancel button or a touch above the panel.
                if (callBackInterface != null) {
                    callBackInterface.onChoosePaltformListener();
                }
            }
        });
        product.setContentView(mView);
        product.setAnimationStyle(R.style.AnimBottom);
        product.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        product.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        product.setFocusable(true);
        // 0x000000 has a zero alpha byte, so this background is fully transparent.
        product.setBackgroundDrawable(new ColorDrawable(0x000000));
        return product;
    }

    @Override
    public SharePlatformBuilder<PopupWindow> refresh(int columnwidth) {

        // The width is columnwidth times the cell count in dip, converted to pixels; for example,
        // five cells at 70 dip give 350 dip. Calling refresh before all add calls fixes a narrower
        // grid, because colums is read now.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewUtil.dip2pixel(columnwidth * colums), LinearLayout.LayoutParams.WRAP_CONTENT);
        // Places the grid under btn_share_to, centred horizontally, with a 16 dip top margin.
        layoutParams.addRule(RelativeLayout.BELOW, R.id.btn_share_to);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.setMargins(0, ViewUtil.dip2pixel(16), 0, 0);
        mGridView.setLayoutParams(layoutParams);
        mGridView.setNumColumns(colums);
        return this;
    }

    @Override
    public SharePlatformBuilder<PopupWindow> setOnDismissListener(CallBackInterface callBackInterface) {
        // Only stores the callback. It is read later in onDismiss, so it can be set before or
        // after getResult.
        this.callBackInterface = callBackInterface;
        return this;
    }


}
