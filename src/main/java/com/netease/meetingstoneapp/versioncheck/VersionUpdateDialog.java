/*
 * Modal dialog that offers an app update with an update-now button, a later button and a
 * skip-this-version toggle. It is created only through showUpdateDialog, which needs a live
 * activity; openDialog sets window options and calls show, and the first show runs onCreate, which
 * inflates the layout, wires clicks and hides controls based on operation. An operation of "1"
 * marks a forced update: later and skip are hidden, and tapping update neither records a skip nor
 * lets the launcher continue. Update now downloads through the DownloadManager library, or hands
 * the URL to an ACTION_VIEW activity when notifications are off or the "appUpdate" channel is
 * blocked. Every key press is consumed.
 */
package com.netease.meetingstoneapp.versioncheck;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.azhon.appupdate.manager.DownloadManager;
import com.azhon.appupdate.utils.NotificationUtil;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.launcher.LauncherActivity;

public class VersionUpdateDialog extends Dialog implements View.OnClickListener {
    private String apkName;
    private String content;
    private Activity curActivity;
    private String downloadUrl;
    private TextView jumpCheckBox;
    /**
     * Toggled by checkbox taps and read only when "later" is tapped.
     */
    private boolean jumpChecked = false;
    private String operation;
    /**
     * Returning true for every key consumes them all, so the back key never cancels the dialog.
     */
    DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                event.getRepeatCount();
            }
            return true;
        }
    };
    private LinearLayout updateTextLayout;
    private TextView updateNowView;
    private TextView sayLaterView;
    private TextView contentView;
    private TextView titleView;
    private View dividerView;
    private String title;
    private String version;
    /**
     * Used only when the update is not forced, to decide whether the skip checkbox is visible.
     */
    private boolean allowJump;

    private VersionUpdateDialog(Activity context, String title, String content, String version, String url, String apkName, boolean allowJump, int themeResId, String operation) {
        super(context, themeResId);
        curActivity = context;
        this.title = title;
        this.content = content;
        this.version = version;
        downloadUrl = url;
        this.apkName = apkName;
        this.allowJump = allowJump;
        this.operation = operation;

    }

    private void downloadApk(String updateurl) {
        // Uses the library's singleton manager; the file is saved as appUpdate.apk and its
        // notification uses the app icon.
        DownloadManager.getInstance(curActivity)
                .setApkName("appUpdate.apk")
                .setApkUrl(updateurl)
                .setSmallIcon(R.drawable.icon)
                .download();
    }

    private void openDialog() {
        // requestWindowFeature must come before setContentView, which onCreate calls during the
        // first show, so show has to come last.
        setCanceledOnTouchOutside(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        show();
    }

    private void bindContent() {
        titleView.setText(title);
        // A null message leaves the layout's default text in place.
        if (content != null) contentView.setText(content);
    }

    private void refreshJumpIcon() {
        // setCompoundDrawables draws nothing unless bounds are set, so both icons get bounds from
        // their minimum size first.
        Drawable unCheckedDrawable = getContext().getResources().getDrawable(R.drawable.btn_general_select_normal);
        Drawable checkedDrawable = getContext().getResources().getDrawable(R.drawable.btn_general_select_selected);
        unCheckedDrawable.setBounds(0, 0, unCheckedDrawable.getMinimumWidth(), unCheckedDrawable.getMinimumHeight());
        checkedDrawable.setBounds(0, 0, checkedDrawable.getMinimumWidth(), checkedDrawable.getMinimumHeight());
        if (jumpChecked) {
            jumpCheckBox.setCompoundDrawables(checkedDrawable, null, null, null);

        } else {
            jumpCheckBox.setCompoundDrawables(unCheckedDrawable, null, null, null);
        }
    }

    public static void showUpdateDialog(Activity context, String title, String content, String version, String url, String apkName, boolean allowJump, String operation) {
        // For a null or finishing activity nothing is shown and no callback fires.
        if (context != null && !context.isFinishing()) {
            new VersionUpdateDialog(context, title, content, version, url, apkName, allowJump, R.style.popDialogTheme, operation).openDialog();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.cb_isjump) {
            if (jumpChecked) {
                jumpChecked = false;
            } else {
                jumpChecked = true;
            }
            refreshJumpIcon();
        } else if (id == R.id.tv_sayLeter) {

            // The version is recorded as skipped only if the box was ticked before tapping later.
            if (jumpChecked) {
                new VersionChecker(curActivity).skipVersion(version);
            }

            // Only the launcher continues to its next screen; any other activity just sees the
            // dialog close.
            if (curActivity instanceof LauncherActivity) {
                ((LauncherActivity) curActivity).jumpToNext(curActivity.getIntent());
            }
            dismiss();
        } else if (id == R.id.tv_updateNow) {
            // For a non-forced update, tapping update also stores this version as skipped, so a
            // check with the skip option will not offer it again.
            if (!"1".equals(operation)) {
                new VersionChecker(curActivity).skipVersion(version);
            }
            if (NotificationUtil.notificationEnable(curActivity)) {
                // Notification channels exist only from API 26, so older systems start the
                // download without a channel check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationManager notificationManager = (NotificationManager) curActivity.getSystemService(Context.NOTIFICATION_SERVICE);
                    // The channel is null until it has been created, and in that case the download
                    // starts directly.
                    NotificationChannel mChannel = notificationManager.getNotificationChannel("appUpdate");
                    if (mChannel != null) {
                        //if the importance is none,goto the browser download
                        int mImportance = mChannel.getImportance();
                        Log.v("tags", "mImportance=" + mImportance);
                        if (mImportance == 0) {
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(downloadUrl));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            curActivity.startActivity(intent);
                        } else {
                            downloadApk(downloadUrl);
                        }
                    } else {
                        Log.v("tags", "mImportance");
                        downloadApk(downloadUrl);
                    }
                } else {
                    downloadApk(downloadUrl);
                }
            } else {
                // With notifications disabled, the download URL is handed to an ACTION_VIEW
                // activity instead of the in-app downloader.
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(downloadUrl));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                curActivity.startActivity(intent);
            }

            // On the launcher, a non-forced update moves on to the next screen, while a forced one
            // only finishes the launcher; in both cases the launcher finishes.
            if (curActivity instanceof LauncherActivity) {
                if (!"1".equals(operation)) {

                    ((LauncherActivity) curActivity).jumpToNext(curActivity.getIntent());
                }

                curActivity.finish();
            }
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated without a parent; the popDialogTheme style comes from the constructor.
        View view = LayoutInflater.from(curActivity).inflate(R.layout.checkversion_dialog, null);
        setContentView(view);
        contentView = (TextView) findViewById(R.id.tv_updateContent);
        jumpCheckBox = (TextView) findViewById(R.id.cb_isjump);
        updateTextLayout = (LinearLayout) findViewById(R.id.layout_updataText);

        updateNowView = (TextView) findViewById(R.id.tv_updateNow);
        sayLaterView = (TextView) findViewById(R.id.tv_sayLeter);
        titleView = (TextView) findViewById(R.id.tv_title);

        updateNowView.setOnClickListener(this);
        sayLaterView.setOnClickListener(this);
        jumpCheckBox.setOnClickListener(this);

        // A forced update leaves update now as the only control, and since outside touches and
        // keys are ignored, the dialog can only be left by updating.
        if ("1".equals(operation)) {
            sayLaterView.setVisibility(View.GONE);
            jumpCheckBox.setVisibility(View.GONE);
        } else {
            if (allowJump) {
                jumpCheckBox.setVisibility(View.VISIBLE);
            } else {
                jumpCheckBox.setVisibility(View.GONE);
            }
        }

        // Draws the initial unchecked icon, because jumpChecked starts false.
        refreshJumpIcon();
        setOnKeyListener(keyListener);
        bindContent();
    }
}
