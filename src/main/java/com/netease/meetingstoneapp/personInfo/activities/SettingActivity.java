/*
 * Settings hub screen. initViews binds the header and the setting rows, shows the app version and
 * the size of the image disk cache, and sends every registered click to the single onClick switch.
 * Most rows open another screen with startActivity. Others clear the image cache, run a version
 * check with a callback, or hand a fixed package name to AppUtils.openAppOrMarket. Logging out
 * starts the logout screen and finishes this one.
 */
package com.netease.meetingstoneapp.personInfo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.block.BlockedListActivity;
import com.netease.meetingstoneapp.common.acivity.WowActivity;
import com.netease.meetingstoneapp.dungeons.activities.WebViewActivity;
import com.netease.meetingstoneapp.feedback.FeedBackItemActivity;
import com.netease.meetingstoneapp.logout.BtlLogOutActivity;
import com.netease.meetingstoneapp.personInfo.settings.NotifyKeys;
import com.netease.meetingstoneapp.versioncheck.VersionBean;
import com.netease.meetingstoneapp.versioncheck.VersionUpdater;
import com.netease.ssapp.resource.customerUI.switchbutton.SwitchView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.DecimalFormat;

import ne.sh.utils.commom.misc.EventTracker;
import ne.sh.utils.commom.misc.StorageUtil;
import ne.sh.utils.commom.misc.ToastUtil;
import ne.sh.utils.commom.misc.PrefsUtil;
import ne.sh.utils.commom.misc.AppUtils;

public class SettingActivity extends WowActivity implements View.OnClickListener {

    private SwitchView systemMsgSwitch;
    private SwitchView chatMsgSwitch;
    private TextView cleanView;
    private TextView checkView;
    private TextView versionText;
    private RelativeLayout suggestLayout;
    private RelativeLayout faqLayout;
    private RelativeLayout notifyLayout;
    private RelativeLayout blockLayout;
    private TextView crashSizeText;
    private ImageView backIcon;
    private TextView descText;
    private TextView titleText;
    private ImageView addIcon;
    /**
     * Package names passed to AppUtils.openAppOrMarket by the four app rows in onClick; each row
     * uses exactly one of these fields.
     */
    private String scadjPackage = "ne.sc.scadj";
    private String hsPackage = "ne.hs.hsapp";
    private String lushiPackage = "ne.lushi.lushilauncher";
    private String hearthstonePackage = "com.netease.hearthstoneapp";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pc_setting);
        // All view binding happens in initViews, so the layout must be set first or findViewById
        // would return null.
        initViews();
    }

    /**
     * The shared header is adjusted here: the title is replaced, the desc text and add icon are
     * hidden, and back and desc are wired to onClick. The cache size is read once, on the main
     * thread, and the label is not measured again while the screen is open.
     */
    private void initViews() {
        backIcon = findViewById(R.id.back);
        descText = findViewById(R.id.desc);
        titleText = findViewById(R.id.actionbar_title);
        addIcon = findViewById(R.id.add);
        titleText.setText("设置");
        descText.setVisibility(View.GONE);
        backIcon.setOnClickListener(this);
        descText.setOnClickListener(this);
        addIcon.setVisibility(View.GONE);

        systemMsgSwitch = findViewById(R.id.sv_systemMsg);
        chatMsgSwitch = findViewById(R.id.sv_chatMsg);
        checkView = (TextView) findViewById(R.id.tv_check);
        cleanView = (TextView) findViewById(R.id.tv_clean);
        versionText = (TextView) findViewById(R.id.current_version);
        // The label joins a fixed prefix with the version name returned by
        // AppUtils.getVersionName.
        versionText.setText("当前版本:" + AppUtils.getVersionName(this));
        suggestLayout = (RelativeLayout) findViewById(R.id.rela_suggest);
        faqLayout = (RelativeLayout) findViewById(R.id.rela_faq);
        notifyLayout = (RelativeLayout) findViewById(R.id.rlty_setting_notify);
        crashSizeText = findViewById(R.id.count_crash);
        blockLayout = findViewById(R.id.blockItem);
        // 图片磁盘缓存目录，用于显示缓存大小
        File crashCachedir = ImageLoader.getInstance().getDiskCache().getDirectory();
        // The pattern keeps one decimal place and at least one integer digit, so 12.34 MB shows as
        // "12.3M" and 0.04 MB as "0.0M".
        DecimalFormat df = new DecimalFormat("#0.0");
        crashSizeText.setText(df.format(StorageUtil.getSizeMb(crashCachedir))
                + "M");
        ((Button) findViewById(R.id.btnExitBattleNet)).setOnClickListener(this);
        blockLayout.setOnClickListener(this);
        cleanView.setOnClickListener(this);
        checkView.setOnClickListener(this);
        suggestLayout.setOnClickListener(this);
        faqLayout.setOnClickListener(this);
        findViewById(R.id.rlty_setting_notify).setOnClickListener(this);

        // The four app rows, the privacy row and the shield row are not kept in fields; they are
        // only wired to onClick, which tells them apart by view id.
        findViewById(R.id.pc_setting_lushiapp).setOnClickListener(this);
        findViewById(R.id.pc_setting_lushi).setOnClickListener(this);
        findViewById(R.id.pc_setting_scadj).setOnClickListener(this);
        findViewById(R.id.pc_setting_hsapp).setOnClickListener(this);
        findViewById(R.id.privaceItem).setOnClickListener(this);
        findViewById(R.id.shieldItem).setOnClickListener(this);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; ids not listed fall to the empty default and do
        // nothing.
        int id = v.getId();
        switch (id) {
            // Back and desc share one case, so either one closes the screen.
            case R.id.back:
            case R.id.desc:
                finish();
                break;
            case R.id.rlty_setting_notify:
                startActivity(new Intent(getApplicationContext(),
                        MsgNotifyActivity.class));
                break;
            case R.id.blockItem:
                startActivity(new Intent(getApplicationContext(),
                        BlockedListActivity.class));
                break;
            // The event is tracked before the privacy screen starts, so it counts taps on the row.
            case R.id.privaceItem:
                EventTracker.trackEvent("隐私设置");
                startActivity(new Intent(this, PrivaceSettingActivity.class));
                break;
            case R.id.shieldItem:
                EventTracker.trackEvent("屏蔽设置");
                startActivity(new Intent(this, ShieldSettingActivity.class));
                break;
            // The cache is cleared on the main thread. The label is then set to "0M" directly
            // instead of being measured again, so it reads differently from the "0.0M" that
            // initViews shows for an empty cache.
            case R.id.tv_clean:
                ImageLoader.getInstance().clearDiskCache();
                crashSizeText.setText("0M");
                Toast.makeText(SettingActivity.this, "清理完成",
                        Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_check:
                // The callback does nothing when no version is found. When a version arrives,
                // shouldShowVersion (with false as its second argument) decides whether to show
                // the update dialog. Otherwise a long toast says the app is already current.
                VersionUpdater.checkVersion(this, new VersionUpdater.VersionCallback() {

                    @Override
                    public void onNoVersion() {
                    }

                    @Override
                    public void onVersionReceived(VersionBean versionBean) {
                        VersionUpdater versionUp = new VersionUpdater(SettingActivity.this);
                        if (versionUp.shouldShowVersion(versionBean.getVer(),
                                false)) {
                            new VersionUpdater(SettingActivity.this)
                                    .showUpdateDialog(versionBean, false);
                        } else {
                            Toast.makeText(getApplicationContext(),
                                    "已经是最新版本", Toast.LENGTH_LONG).show();
                        }

                    }
                });
                break;
            case R.id.rela_suggest:
                EventTracker.trackEvent("意见反馈");
                startActivity(new Intent(getApplicationContext(),
                        FeedBackItemActivity.class));
                break;
            case R.id.rela_faq:
                // The FAQ page is shown through WebViewActivity.openPage, started from
                // getActivity() with a fixed title.
                WebViewActivity.openPage(getActivity(), "常见问题", "https://app.example/wowfaq/faq.html", false, null, null, 0);
                break;
            // Each app row passes its fixed package name, and the clicked view's context is used
            // to open the app or the market page.
            case R.id.pc_setting_lushiapp:
                AppUtils.openAppOrMarket(v.getContext(), hearthstonePackage);
                break;
            case R.id.pc_setting_lushi:
                AppUtils.openAppOrMarket(v.getContext(), lushiPackage);
                break;
            case R.id.pc_setting_hsapp:
                AppUtils.openAppOrMarket(v.getContext(), hsPackage);
                break;
            case R.id.pc_setting_scadj:
                AppUtils.openAppOrMarket(v.getContext(), scadjPackage);
                break;
            // The logout screen is started before finish, so this settings screen is removed from
            // the back stack behind it.
            case R.id.btnExitBattleNet:
                startActivity(new Intent(SettingActivity.this, BtlLogOutActivity.class));
                finish();
                break;
            default:
        }

    }


    Handler settingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    PrefsUtil.putString(
                            NotifyKeys.sysMsgNotificationKey,
                            "true");
                    systemMsgSwitch.setState(false);
                    ToastUtil.showToast(getApplicationContext(), "开启成功");
                    break;
                case 2:
                    systemMsgSwitch.setState(true);
                    ToastUtil.showToast(getApplicationContext(),
                            "开启失败,请检查网络是否开启");
                    break;
                case 3:
                    systemMsgSwitch.setState(true);
                    PrefsUtil.putString(
                            NotifyKeys.sysMsgNotificationKey,
                            "false");
                    ToastUtil.showToast(getApplicationContext(), "关闭成功");
                    break;
                case 4:
                    systemMsgSwitch.setState(false);
                    ToastUtil.showToast(getApplicationContext(),
                            "关闭失败,请检查网络是否开启");
                    break;
                default:
                    break;
            }

        }
    };

}
