/*
 * Shows a full-screen popup that renders one best dungeon record as a shareable card and sends a
 * capture of it to a chosen share target. The constructor sizes the window, inflates the layout
 * and fills it from the record: faction background, level, duration, name, the signed-in user's
 * slot and up to four teammate slots. Each share button disables every share button, waits one
 * second on a Handler, then calls buildShareData, which captures the card view into a bitmap with
 * a summary and blurred thumbnail. The matching platform sharer gets that data and the popup
 * dismisses itself.
 */
package com.netease.meetingstoneapp.dungeons.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.dataResource.MeetingStoneDataConfig;
import com.netease.meetingstoneapp.dungeons.DungeonSlotBinder;
import com.netease.meetingstoneapp.dungeons.bean.BestRecord;
import com.netease.meetingstoneapp.dungeons.bean.RecordCharacter;
import com.netease.meetingstoneapp.CurrentSession;

import java.util.ArrayList;
import java.util.List;

import ne.sh.utils.nim.common.util.bitmap.BitmapHelper;
import ne.sh.utils.nim.util.TimeFormatter;

import netease.ssapp.share.model.ShareContent;
import netease.ssapp.share.util.BitmapBlurUtil;
import netease.ssapp.share.platform.ImageSaveShare;
import netease.ssapp.share.platform.NgaShare;
import netease.ssapp.share.platform.TiebaShare;
import netease.ssapp.share.platform.WeChatShare;
import netease.ssapp.share.platform.WeiboShare;
import netease.ssapp.share.platform.YiXinShare;
import netease.ssapp.share.shareEnum.SendTo;

/**
 * This class implements share pop up.
 */
public class BestRecordSharePopup extends PopupWindow implements OnClickListener {
    /**
     * Used as both the target width and height when scaling the captured card in buildShareData.
     */
    private static final int PIC_SIZE = 100;

    private BestRecordActivity activity;
    private View contentView;
    private RelativeLayout sharePicLayout;
    /**
     * Fills one slot (avatar, role icon, name) from a record index per call; the same binder
     * serves the user's slot and the teammate rows.
     */
    private DungeonSlotBinder avatarBinder = new DungeonSlotBinder();

    /**
     * These four lists are parallel: index i in each belongs to the same on-screen teammate row,
     * added in row order by fillViews. The binding loop checks only teammatePics' size, so all
     * four must stay the same length.
     */
    private ArrayList<ImageView> teammatePics = new ArrayList<ImageView>();
    private ArrayList<ImageView> rolePics = new ArrayList<ImageView>();
    private ArrayList<TextView> nameViews = new ArrayList<TextView>();
    private ArrayList<LinearLayout> teammateRows = new ArrayList<LinearLayout>();

    private ImageView localShareButton;
    private ImageView wechatShareButton;
    private ImageView wechatFriendShareButton;
    private ImageView ngaShareButton;
    private ImageView weiboShareButton;
    private ImageView tiebaShareButton;
    private ImageView yixinShareButton;
    private ImageView yixinFriendShareButton;

    /**
     * Holds the payload built by the WeChat and YiXin handlers, which set sendTo on it before
     * sharing; the other handlers pass a freshly built payload directly.
     */
    private ShareContent shareData;
    private BestRecord bestRecord;

    /**
     * bestRecord must be assigned before fillViews runs, because fillViews and
     * findCurrentCharacterIndex both read it.
     */
    @SuppressWarnings("deprecation")
    BestRecordSharePopup(BestRecordActivity ctx, BestRecord record, int width, int height, boolean focus) {
        super();
        this.activity = ctx;
        sizeToScreen(ctx);
        contentView = LayoutInflater.from(ctx).inflate(R.layout.sharexml, null);
        setContentView(contentView);
        this.bestRecord = record;
        RelativeLayout shareContent = (RelativeLayout) contentView.findViewById(R.id.sharecontent);
        // Only the inner sharecontent panel runs the slide-in animation; the window itself appears
        // without one.
        Animation bottom2top = AnimationUtils.loadAnimation(ctx, R.anim.sharein);
        shareContent.startAnimation(bottom2top);
        fillViews(contentView);

        // Applied last, so the caller's width and height replace the screen-sized values that
        // sizeToScreen set earlier.
        setWidth(width);
        setHeight(height);
        setFocusable(focus);

    }

    /**
     * Looks up every card view, registers this popup as click listener for the close and share
     * buttons, then binds record data. The user's own slot and the four teammate rows are filled
     * separately, so the user never appears twice.
     */
    private void fillViews(View v) {
        ImageView close = (ImageView) v.findViewById(R.id.close);
        close.setOnClickListener(this);
        ImageView levelBg = (ImageView) v.findViewById(R.id.bg);
        TextView levelText = (TextView) v.findViewById(R.id.share_level);
        TextView time = (TextView) v.findViewById(R.id.sharetime);

        TextView copyName = (TextView) v.findViewById(R.id.copyname);

        LinearLayout fll = (LinearLayout) v.findViewById(R.id.fll);
        TextView username = (TextView) v.findViewById(R.id.username);
        ImageView luterTeammatePic = (ImageView) v.findViewById(R.id.userteammatePic);
        ImageView luterRolePic = (ImageView) v.findViewById(R.id.userrolePic);
        TextView equipmentlevelle = (TextView) v.findViewById(R.id.equipmentlevel);

        LinearLayout sll = (LinearLayout) v.findViewById(R.id.sll);
        ImageView ftmpic = (ImageView) v.findViewById(R.id.ftmpic);
        ImageView frpic = (ImageView) v.findViewById(R.id.frpic);
        TextView ftname = (TextView) v.findViewById(R.id.ftname);
        LinearLayout thll = (LinearLayout) v.findViewById(R.id.thll);
        ImageView stmpic = (ImageView) v.findViewById(R.id.stmpic);
        ImageView srpic = (ImageView) v.findViewById(R.id.srpic);
        TextView stname = (TextView) v.findViewById(R.id.stname);
        LinearLayout foll = (LinearLayout) v.findViewById(R.id.foll);
        ImageView thtmpic = (ImageView) v.findViewById(R.id.thtmpic);
        ImageView thrpic = (ImageView) v.findViewById(R.id.thrpic);
        TextView thtname = (TextView) v.findViewById(R.id.thtname);
        ImageView fotmpic = (ImageView) v.findViewById(R.id.fotmpic);
        ImageView forpic = (ImageView) v.findViewById(R.id.forpic);
        TextView fotname = (TextView) v.findViewById(R.id.fotname);
        TextView sharedate = (TextView) v.findViewById(R.id.sharedate);

        sharePicLayout = (RelativeLayout) v.findViewById(R.id.share_pic);

        teammateRows.add(fll);
        teammateRows.add(sll);
        teammateRows.add(thll);
        teammateRows.add(foll);

        teammatePics.add(ftmpic);
        teammatePics.add(stmpic);
        teammatePics.add(thtmpic);
        teammatePics.add(fotmpic);

        rolePics.add(frpic);
        rolePics.add(srpic);
        rolePics.add(thrpic);
        rolePics.add(forpic);

        nameViews.add(ftname);
        nameViews.add(stname);
        nameViews.add(thtname);
        nameViews.add(fotname);

        //share board buttons initialize
        localShareButton = (ImageView) v.findViewById(R.id.sharelocal);
        wechatShareButton = (ImageView) v.findViewById(R.id.sharewechat);
        wechatFriendShareButton = (ImageView) v.findViewById(R.id.sharewechatfriend);
        ngaShareButton = (ImageView) v.findViewById(R.id.sharenga);
        weiboShareButton = (ImageView) v.findViewById(R.id.shareweibo);
        tiebaShareButton = (ImageView) v.findViewById(R.id.sharetieba);
        yixinShareButton = (ImageView) v.findViewById(R.id.shareyixin);
        yixinFriendShareButton = (ImageView) v.findViewById(R.id.shareyixinfriend);
        localShareButton.setOnClickListener(this);
        wechatShareButton.setOnClickListener(this);
        wechatFriendShareButton.setOnClickListener(this);
        ngaShareButton.setOnClickListener(this);
        weiboShareButton.setOnClickListener(this);
        tiebaShareButton.setOnClickListener(this);
        yixinShareButton.setOnClickListener(this);
        yixinFriendShareButton.setOnClickListener(this);

        //table background
        if (CurrentSession.userInfo != null && CurrentSession.userInfo.getCurrentCharacter() != null
                && CurrentSession.userInfo.getCurrentCharacter().getSide() != null
                && CurrentSession.userInfo.getCurrentCharacter().getSide().equals(MeetingStoneDataConfig.selectedRank + "")) {
            // Alliance art is used only when the session, current character and side all exist and
            // side equals selectedRank as a string; any missing piece falls through to the horde
            // art.
            levelBg.setBackgroundResource(R.drawable.bg_stone_share_alliance);
        } else {
            levelBg.setBackgroundResource(R.drawable.bg_stone_share_horder);
        }
        //race level
        levelText.setText(bestRecord.getLevel() + "");
        time.setText(TimeFormatter.formatDuration(bestRecord.getTime()));

        copyName.setText(bestRecord.getName());

        // -1 when the signed-in character is not in the record, which leaves the user slot index
        // invalid and lets all five record indices reach the teammate loop.
        int currentIndex = findCurrentCharacterIndex();
        List<RecordCharacter> ls = bestRecord.getRecordCharacterList();

        // bind avatars
        avatarBinder.bindBestRecordSlot(
                currentIndex, bestRecord, luterTeammatePic, luterRolePic, username, this, true, null);

        // Item level is hidden when the character list is missing, the user is not found, the
        // index is out of range, or the level is zero or negative.
        if (bestRecord == null || ls == null || currentIndex == -1 || currentIndex >= ls.size() || ls.get(currentIndex).getItemLevel() <= 0) {
            equipmentlevelle.setVisibility(View.GONE);
        } else {
            equipmentlevelle.setVisibility(View.VISIBLE);
            equipmentlevelle.setText(ls.get(currentIndex).getItemLevel() + "");
        }

        // i counts filled teammate rows while j walks record indices 0 to 4, skipping the user's
        // own index. With currentIndex 2: j=0,1,3,4 fill rows 0,1,2,3. With currentIndex -1:
        // j=0..3 fill rows 0..3 and j=4 gives i=4, which the size check below skips.
        int i = 0;

        for (int j = 0; j < 5; j++) {
            if (j == currentIndex) {
                continue;
            }

            // Guards the four-row lists when no index was skipped, so a fifth record entry is
            // dropped rather than indexing past the lists.
            if (i < teammatePics.size()) {
                avatarBinder.bindBestRecordSlot(
                        j, bestRecord, teammatePics.get(i), rolePics.get(i), nameViews.get(i), this, true, teammateRows.get(i));
            }
            i++;
        }

        //date
        sharedate.setText(TimeFormatter.formatDate(Long.parseLong(bestRecord.getTimesTamp()) * 1000L));
    }

    /**
     * search and find registed character for bestRecord
     * @return index of registed chararcter for bestRecord
     */
    private int findCurrentCharacterIndex() {
        // Linear search comparing each character's ID to the session's current character id; the
        // first match wins.
        int ret = -1;
        try {
            if (bestRecord == null || bestRecord.getRecordCharacterList() == null) {
                return ret;
            }
            for (int i = 0; i < bestRecord.getRecordCharacterList().size(); i++) {
                if (bestRecord.getRecordCharacterList().get(i).getID().equals(CurrentSession.userInfo.getCurrentCid())) {
                    ret = i;
                    break;
                }
            }
        } catch (Exception e) {
            // A null session user or character ID throws a NullPointerException inside the try, so
            // those cases also report -1 instead of failing.
            ret = -1;
        }
        return ret;
    }

    /**
     * screen adaption
     * @param context
     */
    private void sizeToScreen(Context context) {
        // Reads the default display's pixel size; the multipliers of 1 keep the popup at exactly
        // full screen.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int w = dm.widthPixels * 1;
        int h = dm.heightPixels * 1;
        setWidth(w);
        setHeight(h);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {
        // Every share case follows the same order: lock buttons, show a toast, then share after
        // 1000 ms. The card capture and share run later, inside the delayed runnable.
        switch (v.getId()) {
            case R.id.sharelocal:
                // Locking first stops a second tap during the one-second wait from queuing another
                // capture and share.
                disableShareButtons();
                Toast.makeText(activity, "正在压缩图片，请稍后。。。", Toast.LENGTH_SHORT).show();
                // The Handler binds to the looper of the thread running onClick, so the runnable,
                // its view capture and dismiss run on that same UI thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new ImageSaveShare(activity, buildShareData()).share();
                        dismiss();
                    }
                }, 1000);
            break;
            case R.id.sharewechat:
                disableShareButtons();
                Toast.makeText(activity, "正在压缩图片，请稍后。。。", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The sharewechat button sends with SendTo.FRIEND, while sharewechatfriend
                        // sends with SendTo.CIRCLE.
                        shareData = buildShareData();
                        shareData.sendTo = SendTo.FRIEND;
                        new WeChatShare(activity, shareData).share();
                        dismiss();
                    }
                }, 1000);
            break;
            case R.id.sharewechatfriend:
                disableShareButtons();
                Toast.makeText(activity, "正在压缩图片，请稍后。。。", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shareData = buildShareData();
                        shareData.sendTo = SendTo.CIRCLE;
                        new WeChatShare(activity, shareData).share();
                        dismiss();
                    }
                }, 1000);
            break;
            case R.id.sharenga:
                disableShareButtons();
                Toast.makeText(activity, "正在压缩图片，请稍后。。。", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Saves the image locally before handing it to NgaShare; buildShareData
                        // runs twice, so the card is captured and blurred twice.
                        new ImageSaveShare(activity, buildShareData()).share();
                        new NgaShare(activity, buildShareData()).share();
                        dismiss();
                    }
                }, 1000);
            break;
            case R.id.shareweibo:
                disableShareButtons();
                Toast.makeText(activity, "正在压缩图片，请稍后。。。", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new WeiboShare(activity, buildShareData()).share();
                        dismiss();
                    }
                }, 1000);
            break;
            case R.id.sharetieba:
                disableShareButtons();
                Toast.makeText(activity, "正在压缩图片，请稍后。。。", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new ImageSaveShare(activity, buildShareData()).share();
                        new TiebaShare(activity, buildShareData()).share();
                        dismiss();
                    }
                }, 1000);
            break;
            case R.id.close:
                // Close is never disabled, so it still dismisses the popup while a delayed share
                // is pending.
                dismiss();
            break;
            case R.id.shareyixin:
                disableShareButtons();
                // Unlike the other cases, this one shows its toast only after the delay, inside
                // the runnable.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "正在压缩图片，请稍后。。。", Toast.LENGTH_SHORT).show();
                        shareData = buildShareData();
                        shareData.sendTo = SendTo.CIRCLE;
                        new YiXinShare(activity, shareData).share();
                        dismiss();
                    }
                }, 1000);
            break;
            case R.id.shareyixinfriend:
                disableShareButtons();
                Toast.makeText(activity, "正在压缩图片，请稍后。。。", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shareData = buildShareData();
                        shareData.sendTo = SendTo.FRIEND;
                        new YiXinShare(activity, shareData).share();
                        dismiss();
                    }
                }, 1000);
            break;
            default:
            break;
        }

    }

    /**
     * Covers all eight share buttons but not close. Nothing in this class makes them clickable
     * again, so each share path relies on dismiss to end the popup.
     */
    private void disableShareButtons() {
        wechatShareButton.setClickable(false);
        wechatFriendShareButton.setClickable(false);
        yixinShareButton.setClickable(false);
        yixinFriendShareButton.setClickable(false);
        ngaShareButton.setClickable(false);
        tiebaShareButton.setClickable(false);
        localShareButton.setClickable(false);
        weiboShareButton.setClickable(false);
    }

    /**
     *
     * @return data to be shared
     */
    private ShareContent buildShareData() {
        // Captures sharePicLayout as it is drawn at call time, then scales it to PIC_SIZE by
        // PIC_SIZE for the image.
        ShareContent shareData = new ShareContent();
        Bitmap bitmap = BitmapHelper.scaleBitmap(
                BitmapBlurUtil.capture(sharePicLayout, true), PIC_SIZE, PIC_SIZE);
        // Summary stays empty when the user is not in the record; otherwise it is the user's
        // character name followed by fixed text. Each findCurrentCharacterIndex call rescans the
        // list, up to three scans here.
        if (findCurrentCharacterIndex() == -1 || findCurrentCharacterIndex() >= bestRecord.getRecordCharacterList().size()) {
            shareData.summary = "";
        } else {
            shareData.summary = bestRecord.getRecordCharacterList().get(findCurrentCharacterIndex()).getName()
                    + "，这是我本周的史诗钥石地下城最佳记录！想要查看你的最佳数据吗，猛戳http://wow.blizzard.cn/wow/appsite/";
        }
        shareData.title = "";
        shareData.targetUrl = "";
        shareData.imageBitmap = bitmap;
        // The thumbnail is the scaled image blurred with radius 15.0.
        shareData.thumbBitmap = BitmapBlurUtil.blur(bitmap, 15.0);
        // A null thumbnail triggers a long toast posted through runOnUiThread, which runs it at
        // once when already on the UI thread.
        if (shareData.thumbBitmap == null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "内存不足，请稍后再试", Toast.LENGTH_LONG).show();
                }
            });
        }
        // Returned even when the thumbnail is null, so the sharer still receives the image and
        // summary.
        return shareData;
    }
}
