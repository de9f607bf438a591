/*
 * Fetches the latest version description from the server, decides whether to prompt, remembers a
 * version the user chose to skip, and starts APK downloads. checkVersion sends an asynchronous GET
 * carrying the installed version name, parses the JSON body into a VersionBean with Gson and
 * reports the result through VersionCallback. The caller can then use shouldShowVersion and
 * showUpdateDialog to open a VersionDialog. The skipped version is kept in preferences under one
 * key: VersionDialog writes it and isNotSkipped reads it.
 */
package com.netease.meetingstoneapp.versioncheck;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.netease.ssapp.resource.ServerUrls;

import ne.sh.utils.commom.misc.ApkDownloader;
import ne.sh.utils.commom.misc.PrefsUtil;
import ne.sh.utils.commom.misc.AppUtils;
import ne.sh.utils.commom.misc.FileNameUtils;

import org.apache.http.Header;

/**
 * 版本更新 用于更新及下载
 */


public class VersionUpdater {
    /**
     * 跳过版本
     */
    private final static String SKIPPED_VERSION = "noneedShowVersion";
    /**
     * 当前activity
     */
    private Activity activity;
    /**
     * 默认下载保存的文件名
     */
    private String apkFileName = "ssmeetingstoneapp.apk";

    public VersionUpdater(Activity activity) {
        this.activity = activity;
    }

    /**
     * 检查新版本
     *
     * @param context  调用者的Activity
     * @param callback 回调
     */
    public static void checkVersion(final Activity context, final VersionCallback callback) {
        final VersionUpdater updater = new VersionUpdater(context);
        updater.fetchVersion(context, true, callback);
    }

    /**
     * 异步请求服务器的版本信息，结果通过回调返回
     *
     * @param context  上下文
     * @param callback 回调
     */
    private void fetchVersion(Context context, final boolean manualCheck, final VersionCallback callback) {
        // The query carries the installed version name, for example ?version=2.1.0, so the server
        // answers for this build.
        String versionUrl = ServerUrls.versionUrl + "?version=" + AppUtils.getVersionName(context);
        FileNameUtils.get(versionUrl, new AsyncHttpResponseHandler() {


            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String resp = new String(responseBody);
                    Gson gson = new Gson();
                    // Malformed JSON makes Gson throw, which falls into the catch and is reported
                    // as no version.
                    final VersionBean bean = gson.fromJson(resp, VersionBean.class);
                    if (callback != null && bean != null) {
                        callback.onVersionReceived(bean);
                    } else {
                      callback.onNoVersion();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onNoVersion();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] realhtml, Throwable error) {
                // Network errors and non-2xx responses both end up here, so callers see only
                // onNoVersion for either.
                if (callback != null) {
                    callback.onNoVersion();
                }
            }
        });
    }

    /**
     * 显示更新对话框
     */
    public void showUpdateDialog(VersionBean bean, boolean showJump) {
        // The title is the server version plus a fixed suffix, for example "2.1.0版本更新".
        String title = bean.getVer() + "版本更新";
        String message = bean.getMsg();
        String version = bean.getVer();
        String url = bean.getUrl();
        String op=bean.getOp();
        // The saved file name is always the default apkFileName, never a value taken from the
        // bean.
        VersionDialog.showUpdateDialog(this.activity, title, message, version, url, apkFileName,showJump,op);
    }
    /**
     * 是否要显示版本
     */
    public boolean shouldShowVersion(String version, boolean manualCheck) {
        // With manualCheck, a version the user skipped is suppressed. Otherwise only whether the
        // version is newer counts.
        if (manualCheck) {
            return isNotSkipped(version) && isUpdateAvailable(version);
        } else {
            return isUpdateAvailable(version);
        }
    }

    /**
     * 比较服务器版本号和本地版本号
     */
    public boolean isUpdateAvailable(String version) {
        // AppUtils decides newness by comparing the server string with the installed version name.
        return AppUtils.isVersionNewer(version, AppUtils.getVersionName(activity));
    }

    /**
     * 版本号与已跳过的版本号不同时为true
     */
    public boolean isNotSkipped(String version) {
        // version must be non-null. A null stored value never equals it, so the version then
        // counts as not skipped.
        return !version.equals(getSkippedVersion());
    }

    /**
     * 获取要跳过的版本
     */
    public String getSkippedVersion() {
        return PrefsUtil.getString(SKIPPED_VERSION);
    }

    /**
     * 设置要跳过的版本
     */
    public void saveSkippedVersion(String version) {
        PrefsUtil.putString(SKIPPED_VERSION, version);
    }



    /**
     * 启动下载
     */
    public void startDownload(Context context,String title, String url, String apkName) {
        // Each call builds a new ApkDownloader for the given title, URL and file name.
        new ApkDownloader(context,title, url, apkName).startDownload();
    }


    /**
     * 版本检查结果监听器
     */
    public static interface VersionCallback {
        void onVersionReceived(VersionBean bean);

        void onNoVersion();
    }
}
