/*
 * Shows a modal update prompt with update-now, later and an optional skip-this-version toggle.
 * Callers use showUpdateDialog, which builds the dialog and shows it. onCreate then inflates the
 * layout, routes all three clicks to this class, hides controls according to op and showJump, and
 * fills in the title and message. The click handler reads the jumpChecked flag that the toggle
 * sets, stores skipped versions through VersionUpdater and starts the download. When the host is
 * LauncherActivity, it also moves that activity on to its next screen. Every key is consumed and
 * outside taps are ignored, so back and outside taps never close the prompt.
 */
package com.netease.meetingstoneapp.versioncheck;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.launcher.LauncherActivity;

/**
 * 更新界面 用于引导用户版本更新
 *
 */
public class VersionDialog extends Dialog implements View.OnClickListener {
    /**
     * 当前activity
     */
    private Activity activity;
    /**
     * 标题文本
     */
    private String title;
    /**
     * 内容文本
     */
    private String message;
    /**
     * 版本号
     */
    private String version;
    /**
     * apk下载地址
     */
    private String url;
    /**
     * 是否显示跳过选项
     */
    private boolean showJump;
    /**
     * apk文件名.包括文件后缀名.apk
     */
    private String apkName;
    /**
     * Server flag. The value "1" hides the later and skip options, and it stops the launcher from
     * opening its next screen after the update starts.
     */
    private String op;
    private TextView contentView;
    private LinearLayout updateTextLayout;
    /**
     * Tappable text that acts as the skip-this-version checkbox. refreshJumpIcon swaps its left
     * drawable to match jumpChecked.
     */
    private TextView jumpToggle;
    /**
     * 暂不更新按钮
     */
    private TextView sayLaterView;
    /**
     * 立即更新按钮
     */
    private TextView updateNowView;
    private TextView titleView;
    private View placeholderView;
    /**
     * 跳过此版本是否选中
     */
    private boolean jumpChecked = false;

    /**
     * Private, so dialogs are only built through showUpdateDialog. style is the window theme
     * handed to Dialog.
     */
    private VersionDialog(Activity activity, String title, String message,
                          String version, String url, String apkName,
                          boolean showJump, int style,String op) {
        super(activity, style);
        this.activity = activity;
        this.title = title;
        this.message = message;
        this.version = version;
        this.url = url;
        this.apkName = apkName;
        this.showJump = showJump;
        this.op=op;
    }

    /**
     * 显示自定义更新对话框
     *
     * @param activity 启动该自定义对话框的Activity
     * @param title    对话框显示标题
     * @param message  对话框显示内容
     * @param version  要进行版本判定的版本号
     * @param url      版本更新的apk文件URL路径
     * @param apkName  下载保存的apk文件名
     * @param showJump 是否显示跳过选项
     * @param op       为"1"时隐藏暂不更新和跳过选项
     */
    public static void showUpdateDialog(Activity activity, String title, String message,
            String version, String url,
            String apkName,
            boolean showJump,String op) {
        // A dialog needs a live activity window to attach to, so a null or finishing activity
        // turns the call into a no-op.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // showDialog sets the window options and then calls show(), which is what triggers
        // onCreate.
        new VersionDialog(activity, title, message, version, url,apkName, showJump, R.style.popDialogTheme,op).showDialog();
    }

    /**
     * 初始化控件，设置监听等。
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.checkversion_dialog, null);
        setContentView(view);
        contentView = (TextView) findViewById(R.id.tv_updateContent);
        jumpToggle = (TextView) findViewById(R.id.cb_isjump);
        updateTextLayout = (LinearLayout) findViewById(R.id.layout_updataText);
        updateNowView = (TextView) findViewById(R.id.tv_updateNow);
        sayLaterView = (TextView) findViewById(R.id.tv_sayLeter);
        titleView = (TextView) findViewById(R.id.tv_title);
        updateNowView.setOnClickListener(this);
        sayLaterView.setOnClickListener(this);
        jumpToggle.setOnClickListener(this);
        // op "1" wins over showJump, and the dialog then offers only the update button.
        if("1".equals(op)) {
            sayLaterView.setVisibility(View.GONE);
            jumpToggle.setVisibility(View.GONE);
        } else if(showJump) {
            jumpToggle.setVisibility(View.VISIBLE);
        } else {
            jumpToggle.setVisibility(View.GONE);
        }
        // Draws the initial unchecked icon, because jumpChecked starts false.
        refreshJumpIcon();
        setOnKeyListener(keyListener);
        fillContent();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cb_isjump: //切换跳过此版本的选中状态
                if (jumpChecked) {
                    jumpChecked = false;
                } else {
                    jumpChecked = true;
                }
                refreshJumpIcon();
                break;
            case R.id.tv_sayLeter: //暂不更新
                // The skip choice is saved only when the user leaves through later. The stored
                // version is what VersionUpdater.isNotSkipped compares against.
                if (jumpChecked) {
                    final VersionUpdater updater = new VersionUpdater(activity);
                    updater.saveSkippedVersion(version);
                }
                // When the prompt appears at launch, closing it must still let the launcher go on
                // to its next screen with its original intent.
                if (activity instanceof LauncherActivity) {
                    Intent intent = activity.getIntent();
                    ((LauncherActivity) activity).jumpToNext(intent);
                }
                dismiss();
                break;
            case R.id.tv_updateNow: //立即更新 开始下载
                if(!"1".equals(op)) {
                    final VersionUpdater updater = new VersionUpdater(activity);
                    updater.saveSkippedVersion(version);
                }
                final VersionUpdater updater = new VersionUpdater(activity);
                // The download gets the dialog title and the APK name that VersionUpdater passed
                // in.
                updater.startDownload(activity,title, url, apkName);
                if (activity instanceof LauncherActivity) {
                    if(!"1".equals(op)) {
                        Intent intent = activity.getIntent();
                        ((LauncherActivity) activity).jumpToNext(intent);
                    }
                    // The launcher is finished in both cases. With op "1" it finishes without
                    // opening the next screen.
                    activity.finish();
                }
                dismiss();
                break;
        }
    }

    /**
     * 刷新"跳过此版本"当前状态对应的图标
     */
    private void refreshJumpIcon() {
        // Both drawables get explicit bounds from their minimum size because setCompoundDrawables,
        // unlike the WithIntrinsicBounds variant, uses the bounds as set.
        Drawable notChecked = getContext().getResources().getDrawable(R.drawable.btn_general_select_normal);
        Drawable checked = getContext().getResources().getDrawable(R.drawable.btn_general_select_selected);
        notChecked.setBounds(0, 0, notChecked.getMinimumWidth(), notChecked.getMinimumHeight());
        checked.setBounds(0, 0, checked.getMinimumWidth(), checked.getMinimumHeight());
        if (jumpChecked) {
            jumpToggle.setCompoundDrawables(checked, null, null, null);
        } else {
            jumpToggle.setCompoundDrawables(notChecked, null, null, null);
        }
    }


    private void showDialog() {
        // The no-title feature has to be requested before show() adds content to the window,
        // because requestWindowFeature is rejected after that.
        setCanceledOnTouchOutside(false);
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        show();
    }

    /**
     * 消费所有按键，对话框不能用返回键关闭
     */
    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {

            }
            // Returning true marks every key event as handled, back included, so keys never cancel
            // the dialog.
            return true;
        }
    };


    /**
     * 数据填充
     */
    private void fillContent() {
        titleView.setText(title);
        // A null message leaves whatever text the layout defines for the content view.
        if (message != null) {
            contentView.setText(message);
        }
    }
}
