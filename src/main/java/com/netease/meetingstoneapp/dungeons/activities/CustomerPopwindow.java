/*
 * Shows a popup that renders one dungeon record as a shareable card and sends a snapshot of it to
 * the share target the user taps. The constructor inflates the layout, stores the record and calls
 * initView, which fills the card with the current user's member in the owner row and up to four
 * other members in parallel slot lists. onClick disables the share buttons and waits one second on
 * a Handler. getEntity then captures the share_pic view as a bitmap and builds the text and
 * thumbnail, the chosen platform class sends it, and the popup dismisses itself. getOnwerCharacter
 * finds the current user's member index for both initView and getEntity.
 */
package com.netease.meetingstoneapp.dungeons.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.meetingstoneapp.MeetingStoneConstants;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.dataResource.MeetingStoneDataConfig;
import com.netease.meetingstoneapp.dungeons.RecordViewHelper;
import com.netease.meetingstoneapp.dungeons.data.recordbeen.SuperCharacter;
import com.netease.meetingstoneapp.dungeons.data.recordbeen.Record;

import java.util.ArrayList;

import ne.sh.utils.nim.common.util.media.ImageUtil;
import ne.sh.utils.nim.util.TimeUtil;

import netease.ssapp.share.platform.AlbumSharePlatform;
import netease.ssapp.share.platform.BaiduTiebaSharePlatform;
import netease.ssapp.share.platform.NGASharePlatform;
import netease.ssapp.share.platform.SinaSharePlatform;
import netease.ssapp.share.platform.WechatSharePlatform;
import netease.ssapp.share.platform.YixinSharePlatform;
import netease.ssapp.share.shareEntitiy.ShareEntity;
import netease.ssapp.share.shareEnum.SendTo;
import netease.ssapp.share.util.ShareBitmapUtil;

/**
 * 重绘popupwindow
 */
public class CustomerPopwindow extends PopupWindow implements View.OnClickListener {
    /**
     * Fills one member row (head picture, role icon, name, optional container) per setRole_ call;
     * used for the owner row and for each of the four teammate slots.
     */
    private RecordViewHelper recordViewHelper = new RecordViewHelper();
    private View mContentView;
    private ImageView sharewechat, sharewechatfriend, sharenga, shareyixin, shareyixinfriend, shareweibo, sharetieba,
            sharelocal;
    /**
     * Kept as RecordsActivity rather than a plain Context because getEntity needs runOnUiThread
     * for its low-memory toast.
     */
    private RecordsActivity context;

    /**
     * Must be assigned before initView runs, since every field on the card is read from it.
     */
    private Record bestRecord;

    /**
     * headpics, roles, names and lls are parallel lists: index j in each belongs to the same
     * teammate row, so they must be filled in the same order.
     */
    private ArrayList<ImageView> headpics = new ArrayList<ImageView>();
    private ArrayList<ImageView> roles = new ArrayList<ImageView>();
    private ArrayList<TextView> names = new ArrayList<TextView>();
    private ArrayList<LinearLayout> lls = new ArrayList<LinearLayout>();

    /**
     * The view captured as the share image in getEntity.
     */
    private RelativeLayout share_pic;

    /**
     * Reassigned by the delayed share runnables that must set sendTo on the entity before sending
     * it.
     */
    private ShareEntity entity;// 分享信息

    CustomerPopwindow(RecordsActivity context, Record record, int w, int h, boolean focusable) {
        super();
        this.context = context;
        // Sets the popup size to the screen size; setWidth(w) and setHeight(h) below replace it,
        // so the passed size is what the popup keeps.
        calWidthAndHeight(context);
        mContentView = LayoutInflater.from(context).inflate(R.layout.sharexml, null);
        setContentView(mContentView);
        // Stored before initView, which reads the level, time, name and members from this record.
        this.bestRecord = record;
        // 显示动画
        RelativeLayout whole = (RelativeLayout) mContentView.findViewById(R.id.sharecontent);
        Animation enterAnimation = AnimationUtils.loadAnimation(context, R.anim.sharein);
        whole.startAnimation(enterAnimation);

        initView(mContentView);
        setWidth(w);
        setHeight(h);
        setFocusable(focusable);

    }

    private void initView(View view) {

        // 初始化视图上控件
        ImageView close = (ImageView) view.findViewById(R.id.close);
        close.setOnClickListener(this);
        ImageView bg = (ImageView) view.findViewById(R.id.bg);
        TextView share_level = (TextView) view.findViewById(R.id.share_level); // 层数
        TextView sharetime = (TextView) view.findViewById(R.id.sharetime);// 时间
        TextView copyname = (TextView) view.findViewById(R.id.copyname);// 副本名
        LinearLayout fll = (LinearLayout) view.findViewById(R.id.fll);
        TextView username = (TextView) view.findViewById(R.id.username);
        ImageView userteammatePic = (ImageView) view.findViewById(R.id.userteammatePic);
        ImageView userrolePic = (ImageView) view.findViewById(R.id.userrolePic);

        TextView equipmentlevel = (TextView) view.findViewById(R.id.equipmentlevel);
        LinearLayout sll = (LinearLayout) view.findViewById(R.id.sll);
        ImageView ftmpic = (ImageView) view.findViewById(R.id.ftmpic);
        ImageView frpic = (ImageView) view.findViewById(R.id.frpic);
        TextView ftname = (TextView) view.findViewById(R.id.ftname);

        LinearLayout thll = (LinearLayout) view.findViewById(R.id.thll);
        ImageView stmpic = (ImageView) view.findViewById(R.id.stmpic);
        ImageView srpic = (ImageView) view.findViewById(R.id.srpic);
        TextView stname = (TextView) view.findViewById(R.id.stname);

        LinearLayout foll = (LinearLayout) view.findViewById(R.id.foll);
        ImageView thtmpic = (ImageView) view.findViewById(R.id.thtmpic);
        ImageView thrpic = (ImageView) view.findViewById(R.id.thrpic);
        TextView thtname = (TextView) view.findViewById(R.id.thtname);

        ImageView fotmpic = (ImageView) view.findViewById(R.id.fotmpic);
        ImageView forpic = (ImageView) view.findViewById(R.id.forpic);
        TextView fotname = (TextView) view.findViewById(R.id.fotname);

        TextView sharedate = (TextView) view.findViewById(R.id.sharedate);
        share_pic = (RelativeLayout) view.findViewById(R.id.share_pic);

        // Slot order here decides which teammate row each non-owner member lands in: first,
        // second, third, fourth.
        lls.add(fll);
        lls.add(sll);
        lls.add(thll);
        lls.add(foll);

        headpics.add(ftmpic);
        headpics.add(stmpic);
        headpics.add(thtmpic);
        headpics.add(fotmpic);
        roles.add(frpic);
        roles.add(srpic);
        roles.add(thrpic);
        roles.add(forpic);
        names.add(ftname);
        names.add(stname);
        names.add(thtname);
        names.add(fotname);
        sharelocal = (ImageView) view.findViewById(R.id.sharelocal);
        sharewechat = (ImageView) view.findViewById(R.id.sharewechat);
        sharewechatfriend = (ImageView) view.findViewById(R.id.sharewechatfriend);
        sharenga = (ImageView) view.findViewById(R.id.sharenga);
        shareweibo = (ImageView) view.findViewById(R.id.shareweibo);
        sharetieba = (ImageView) view.findViewById(R.id.sharetieba);
        shareyixin = (ImageView) view.findViewById(R.id.shareyixin);
        shareyixinfriend = (ImageView) view.findViewById(R.id.shareyixinfriend);
        sharelocal.setOnClickListener(this);
        sharewechat.setOnClickListener(this);
        sharewechatfriend.setOnClickListener(this);
        sharenga.setOnClickListener(this);
        shareweibo.setOnClickListener(this);
        sharetieba.setOnClickListener(this);
        shareyixin.setOnClickListener(this);
        shareyixinfriend.setOnClickListener(this);

        // The alliance background is used only when the current character's side string equals
        // selectedRank as text; a null anywhere in the chain falls to the horde background.
        if (MeetingStoneConstants.userInfo != null && MeetingStoneConstants.userInfo.getCurrentCharacter() != null
                && MeetingStoneConstants.userInfo.getCurrentCharacter().getSide() != null
                && MeetingStoneConstants.userInfo.getCurrentCharacter().getSide().equals(MeetingStoneDataConfig.selectedRank + "")) {
            bg.setBackgroundResource(R.drawable.bg_stone_share_alliance);
        } else {
            bg.setBackgroundResource(R.drawable.bg_stone_share_horder);
        }
        share_level.setText(bestRecord.getLevel() + "层");
        sharetime.setText(TimeUtil.secToTime(bestRecord.getTime()));
        copyname.setText(bestRecord.getName());
        // -1 when the current user is not among the record's members; that -1 is passed to
        // setRole_ for the owner row.
        int tempid = getOnwerCharacter();
        recordViewHelper.setRole_(tempid, bestRecord, userteammatePic, userrolePic, username, this, true, null);
        // The item level line is shown only for a found, in-range owner index with a level above
        // zero; otherwise it is removed from layout with GONE.
        if (bestRecord != null && bestRecord.getCharacters() != null && tempid != -1
                && tempid < bestRecord.getCharacters().size()
                && bestRecord.getCharacters().get(tempid).getItemLevel() > 0) {
            equipmentlevel.setVisibility(View.VISIBLE);
            equipmentlevel.setText("装备等级：" + bestRecord.getCharacters().get(tempid).getItemLevel());
        } else {
            equipmentlevel.setVisibility(View.GONE);
        }
        // Walks five member indices, skipping the owner, and packs the rest into the four slots in
        // order. Example: owner at 2 gives i=0→slot 0, 1→1, 3→2, 4→3. With owner -1, indices 0 to
        // 3 fill the slots and index 4 reaches j=4, which fails the size check and is not shown.
        for (int i = 0, j = 0; i < 5; i++) {
            if (i == tempid) {
                continue;
            } else if (j < headpics.size()) {
                recordViewHelper.setRole_(i, bestRecord, headpics.get(j), roles.get(j), names.get(j), this, true,
                        lls.get(j));
            }
            j++;
        }

        // The long literal keeps the seconds-to-milliseconds product in long arithmetic before
        // formatting the full date.
        sharedate.setText(TimeUtil.getNowDatetime_wholechinese(bestRecord.getTimestamp() * 1000L));
    }

    /**
     * Linear scan for the first member whose character id equals the current user's cid, returning
     * its index or -1. Any exception in the chain, such as a null userInfo or character, is caught
     * and yields -1, because the index is assigned only on a match.
     */
    private int getOnwerCharacter() {
        int onwerCharacter = -1;
        try {
            if (bestRecord != null && bestRecord.getCharacters() != null) {
                for (int i = 0; i < bestRecord.getCharacters().size(); i++) {
                    if (bestRecord.getCharacters().get(i).getCharacter().getId()
                            .equals(MeetingStoneConstants.userInfo.getCurrentCid())) {
                        onwerCharacter = i;
                        break;
                    }
                }
            }
        } catch (Exception e) {

        }
        return onwerCharacter;
    }

    // 获取手机屏幕宽高
    private void calWidthAndHeight(Context context) {
        // Reads the default display's pixel size through the WindowManager system service.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // 窗口的宽度
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        setWidth(metrics.widthPixels * 1);

        setHeight(metrics.heightPixels * 1);
    }

    @Override
    public void onClick(View v) {
        // Close dismisses at once. Each share case first calls closeButton so further share taps
        // are ignored. It then posts a runnable one second later on a Handler tied to the calling
        // thread's looper, and that runnable builds the entity, sends it and dismisses the popup.
        switch (v.getId()) {
        case R.id.close:
            dismiss();
            break;
        case R.id.sharelocal:
            closeButton();
            Toast.makeText(context, "正在压缩图片，请稍后。。。", Toast.LENGTH_SHORT).show();
            // The toast appears before the wait; the view capture and compression happen only
            // inside the runnable.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new AlbumSharePlatform(context, getEntity()).send();
                    dismiss();
                }
            }, 1000);
            break;
        case R.id.sharewechat:
            closeButton();
            Toast.makeText(context, "正在压缩图片，请稍后。。。", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    entity = getEntity();
                    // FRIEND and CIRCLE pick the destination within the same platform class; the
                    // wechatfriend button uses CIRCLE and the wechat button uses FRIEND.
                    entity.sendTo = SendTo.FRIEND;
                    new WechatSharePlatform(context, entity).send();
                    dismiss();
                }
            }, 1000);
            break;
        case R.id.sharewechatfriend:
            closeButton();
            Toast.makeText(context, "正在压缩图片，请稍后。。。", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A fresh entity is built per send, so the snapshot reflects the card as it
                    // looks when the runnable runs.
                    entity = getEntity();
                    entity.sendTo = SendTo.CIRCLE;
                    new WechatSharePlatform(context, entity).send();
                    dismiss();

                }
            }, 1000);

            break;
        case R.id.sharenga:
            closeButton();
            Toast.makeText(context, "正在压缩图片，请稍后。。。", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Two sends: the album copy first, then the platform; getEntity runs once for
                    // each, so the view is captured and compressed twice.
                    new AlbumSharePlatform(context, getEntity()).send();
                    new NGASharePlatform(context, getEntity()).send();
                    dismiss();
                }
            }, 1000);
            break;
        case R.id.shareweibo:
            closeButton();
            Toast.makeText(context, "正在压缩图片，请稍后。。。", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new SinaSharePlatform(context, getEntity()).send();
                    dismiss();
                }
            }, 1000);
            break;
        case R.id.sharetieba:
            closeButton();
            Toast.makeText(context, "正在压缩图片，请稍后。。。", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new AlbumSharePlatform(context, getEntity()).send();
                    // Same pattern as the NGA case: album save first, then the platform send, each
                    // with its own entity.
                    new BaiduTiebaSharePlatform(context, getEntity()).send();
                    dismiss();
                }
            }, 1000);
            break;
        case R.id.shareyixin:
            closeButton();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // In this case the toast is shown only when the runnable runs, after the
                    // one-second wait.
                    Toast.makeText(context, "正在压缩图片，请稍后。。。", Toast.LENGTH_SHORT).show();
                    entity = getEntity();
                    entity.sendTo = SendTo.CIRCLE;
                    new YixinSharePlatform(context, entity).send();
                    dismiss();
                }
            }, 1000);
            break;
        case R.id.shareyixinfriend:
            closeButton();
            Toast.makeText(context, "正在压缩图片，请稍后。。。", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    entity = getEntity();
                    entity.sendTo = SendTo.FRIEND;
                    new YixinSharePlatform(context, entity).send();
                    dismiss();
                }
            }, 1000);

            break;

        default:
            break;
        }

    }

    /**
     * Disables the eight share buttons while leaving close clickable so the popup can still be
     * dismissed; nothing re-enables them, since every share path ends by dismissing the popup.
     */
    private void closeButton() {
        sharewechat.setClickable(false);
        sharewechatfriend.setClickable(false);
        shareyixin.setClickable(false);
        shareyixinfriend.setClickable(false);
        sharenga.setClickable(false);
        sharetieba.setClickable(false);
        sharelocal.setClickable(false);
        shareweibo.setClickable(false);
    }

    /**
     * 设置分享信息
     */
    private ShareEntity getEntity() {
        // Builds a new entity on each call; the only state read is share_pic, bestRecord and the
        // current user.
        ShareEntity entity = new ShareEntity();
        // Renders share_pic as it currently appears, so the card must be laid out before this
        // runs.
        Bitmap temp_src_bitmap = ShareBitmapUtil.getViewBitmap(share_pic);
        Bitmap src_bitmap = ImageUtil.compressImage(temp_src_bitmap, 100, 100);
        // The owner's character name is prefixed to the text only when the owner index is found
        // and in range; otherwise the generic sentence is used.
        if (getOnwerCharacter() != -1 && getOnwerCharacter() < bestRecord.getCharacters().size()) {
            entity.shareContent = "我是" + bestRecord.getCharacters().get(getOnwerCharacter()).getCharacter().getName()
                    + "，这是我本周的史诗钥石地下城最佳记录！想要查看你的最佳数据吗，猛戳http://wow.blizzard.cn/wow/appsite/";
        } else {
            entity.shareContent = "这是我本周的史诗钥石地下城最佳记录！想要查看你的最佳数据吗，猛戳http://wow.blizzard.cn/wow/appsite/";
        }
        // URL and title are left empty, so the share relies on the text content and the bitmap.
        entity.shareUrl = "";
        entity.shareTitle = "";
        entity.shareBitmapRaw = src_bitmap;
        // The thumbnail is derived from the compressed bitmap; a null result is treated as running
        // out of memory.
        entity.shareThumbRaw = ShareBitmapUtil.imageZoom(src_bitmap, 15);
        if (entity.shareThumbRaw == null) {
            // Posted through runOnUiThread so the toast shows on the UI thread whatever thread
            // calls this; the entity is still returned with a null thumbnail and the caller sends
            // it anyway.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "内存不足，请稍后再试", Toast.LENGTH_LONG).show();
                }
            });

        }
        return entity;
    }
}
