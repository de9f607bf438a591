/*
 * Dialog that offers a new app version, either as a forced update or as an optional one.
 * showDialog is the entry point: it drops the request for a null or finishing activity, builds the
 * dialog and calls initPopuWindow, whose show() triggers onCreate to inflate the layout, wire the
 * buttons and fill in the text. With op "1" only the update-now button is left; otherwise a later
 * button and, if requested, an ignore toggle are shown. Both buttons record the server version
 * through CheckVersionHelper when asked, continue a LauncherActivity to its next screen, and
 * dismiss; the key listener consumes every key, so the dialog cannot be closed that way.
 */
package com.netease.meetingstoneapp.versioncheck;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.launcher.LauncherActivity;

/**
 * 版本升级提示框
 */
public class CheckVersionDialog extends Dialog implements View.OnClickListener {
    private Activity activity;
    private TextView tv_updateContent;

    private TextView cb_isjump;
    private LinearLayout layout_updataText;
    private TextView tv_updateNow;
    private TextView tv_sayLeter;
    private View divider;
    private TextView tv_title;
    private String dialogTitle;
    private String updateText;
    /**
     * Toggled by the ignore control; when true at the time "later" is tapped, this server version
     * is saved as one the user chose to skip.
     */
    private boolean ignoreUpdate = false;
    /**
     * server is the server's version string, saved as the skip record; downloadUrl and fileName
     * are passed to the download.
     */
    private String server, downloadUrl, fileName;
    private boolean isShow_cb_isjump;
    private String op;

    /**
     * 提示框
     *
     * @param activity
     * @param dialogTitle
     * @param updateText
     * @param server
     * @param downloadUrl
     * @param fileName
     * @param isShow_cb_isjump
     * @param style
     * @param op
     */
    private CheckVersionDialog(Activity activity, String dialogTitle, String updateText, String server, String downloadUrl, String fileName, boolean isShow_cb_isjump, int style, String op) {
        // style is the dialog theme resource.
        super(activity, style);
        this.activity = activity;
        this.dialogTitle = dialogTitle;
        this.updateText = updateText;
        this.server = server;
        this.downloadUrl = downloadUrl;
        this.fileName = fileName;
        this.isShow_cb_isjump = isShow_cb_isjump;
        this.op = op;
    }

    /**
     * 提示框
     *
     * @param activity         当前activity
     * @param dialogTitle      提示框标题
     * @param updateText       提示框内容
     * @param isShow_cb_isjump 是否显示选项卡
     * @param op               "1"，强制更新；其他，可选更新
     */
    public static void showDialog(Activity activity, final String dialogTitle, final String updateText, String server, String downloadUrl, String fileName, final boolean isShow_cb_isjump, final String op) {
        // A dialog cannot be attached to a finishing or missing activity, so the update prompt is
        // skipped.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        CheckVersionDialog dialog = new CheckVersionDialog(activity, dialogTitle, updateText, server, downloadUrl, fileName, isShow_cb_isjump, R.style.popDialogTheme, op);
        dialog.initPopuWindow();
    }


    /**
     * Runs on the first show(), so the views below exist only after initPopuWindow has been
     * called.
     */
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(activity).inflate(R.layout.checkversion_dialog, null);
        setContentView(view);

        tv_updateContent = (TextView) findViewById(R.id.tv_updateContent);
        cb_isjump = (TextView) findViewById(R.id.cb_isjump);
        layout_updataText = (LinearLayout) findViewById(R.id.layout_updataText);
        tv_updateNow = (TextView) findViewById(R.id.tv_updateNow);
        tv_sayLeter = (TextView) findViewById(R.id.tv_sayLeter);
        tv_title = (TextView) findViewById(R.id.tv_title);

        tv_updateNow.setOnClickListener(this);
        tv_sayLeter.setOnClickListener(this);
        cb_isjump.setOnClickListener(this);
        // "1".equals also handles a null op, which counts as an optional update.
        if ("1".equals(op)) {//强制更新
            tv_sayLeter.setVisibility(View.GONE);
            cb_isjump.setVisibility(View.GONE);
        } else {//可选择更新
            if (isShow_cb_isjump) {
                cb_isjump.setVisibility(View.VISIBLE);
            } else {
                cb_isjump.setVisibility(View.GONE);
            }
        }
        // Draws the toggle's initial icon; ignoreUpdate starts as false, so the unchecked icon is
        // shown.
        refreshIgnoreButton();
        setOnKeyListener(keylistener);

        initUpdateText();

    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_isjump:
                // Flips the flag and redraws the icon to match.
                if (ignoreUpdate) {
                    ignoreUpdate = false;
                } else {
                    ignoreUpdate = true;
                }
                refreshIgnoreButton();
                break;
            case R.id.tv_updateNow:
                //开始下载更新包
                new CheckVersionHelper(activity).saveNoneedShowVersion(server);
                new CheckVersionHelper(activity).downloadNewAPP(activity, dialogTitle, downloadUrl, fileName);
                // On the launcher screen, the app carries on to its next screen while the download
                // runs.
                if (activity instanceof LauncherActivity) {
                    ((LauncherActivity) activity).jumpToNext(activity.getIntent());
                }
                dismiss();
                break;
            case R.id.tv_sayLeter:
                // The version is recorded only when the user turned the ignore toggle on.
                if (ignoreUpdate) {
                    new CheckVersionHelper(activity).saveNoneedShowVersion(server);
                }
                if (activity instanceof LauncherActivity) {
                    ((LauncherActivity) activity).jumpToNext(activity.getIntent());
                }
                dismiss();
                break;
        }
    }

    // 拦截所有按键，返回键不关闭提示框
    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        // Returns true for every key, back included, so no key reaches the dialog's default
        // handling; the back-key test changes nothing.
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            }
            return true;
        }
    };


    /**
     * Both drawables are loaded on each call and given bounds equal to their minimum size, because
     * setCompoundDrawables draws with the bounds already set on each drawable.
     */
    private void refreshIgnoreButton() {
        Drawable btn_general_select_normal = getContext().getResources()
                .getDrawable(R.drawable.btn_general_select_normal);
        Drawable btn_general_select_selected = getContext().getResources()
                .getDrawable(R.drawable.btn_general_select_selected);

        btn_general_select_normal.setBounds(0, 0, btn_general_select_normal.getMinimumWidth(),
                btn_general_select_normal.getMinimumHeight());
        btn_general_select_selected.setBounds(0, 0, btn_general_select_selected.getMinimumWidth(),
                btn_general_select_selected.getMinimumHeight());

        if (ignoreUpdate) {
            cb_isjump.setCompoundDrawables(btn_general_select_selected, null, null, null);
        } else {
            cb_isjump.setCompoundDrawables(btn_general_select_normal, null, null, null);
        }
    }

    /**
     * 创建提示框窗口
     */
    private void initPopuWindow() {
        setCanceledOnTouchOutside(false);
        // Must come before show(), since show() runs onCreate, which sets the content view, and
        // window features must be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        show();
    }

    private void initUpdateText() {
        tv_title.setText(dialogTitle);
        // A null update text leaves the text from the layout in place.
        if (updateText != null) {
            tv_updateContent.setText(updateText);
        }
    }

}
