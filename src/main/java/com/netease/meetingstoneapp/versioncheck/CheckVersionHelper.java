/*
 * Fetches the server's version info with an asynchronous GET, parses it with Gson into a
 * VersionBean and reports success or failure to a CheckVersionListener. The caller can then use
 * isNeedShowUpdataDialog to decide whether to prompt and showUpdateDialog to open
 * CheckVersionDialog. The version the user chose to skip is read and written through Util_Save
 * under the key "noneedShowVersion", which the dialog also writes. The new package is downloaded
 * with Util_DownLoad under the file name held in fileName.
 */
package com.netease.meetingstoneapp.versioncheck;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.netease.ssapp.resource.ServerUrls;

import ne.sh.utils.commom.misc.AppUtils;
import ne.sh.utils.commom.misc.FileNameUtils;
import ne.sh.utils.commom.util.Util_DownLoad;
import ne.sh.utils.commom.util.Util_Save;

import org.apache.http.Header;

public class CheckVersionHelper {
    private Activity activity;
    /**
     * Default file name for the downloaded package, passed on to the dialog and the download.
     */
    private String fileName = "ssmeetingstoneapp.apk";


    public CheckVersionHelper(Activity act) {
        activity = act;
    }

    /**
     * 检查版本
     * usage: CheckVersionHelper.CheckVersion(mContext, checkVersionListener);
     *
     * @param activity
     * @param checkVersionListener
     */
    public static void CheckVersion(Activity activity, CheckVersionListener checkVersionListener) {
        CheckVersionHelper helper = new CheckVersionHelper(activity);
        helper.startCheckVersion(activity, true, checkVersionListener);
    }

    /**
     * 开始检查版本
     *
     * @param isShow_cb_isjump
     * @param checkVersionListener
     */
    private void startCheckVersion(Context context, final boolean isShow_cb_isjump, final CheckVersionListener checkVersionListener) {
        FileNameUtils.get(ServerUrls.versionUrl, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                try {
                    Gson gson = new Gson();
                    // The body is decoded with the platform's default charset; Gson returns null
                    // for an empty body, which is reported as failure.
                    final VersionBean versionBean = gson.fromJson(new String(arg2), VersionBean.class);
                    if (checkVersionListener == null || versionBean == null) {
                        checkVersionListener.onCheckVersionFailed();
                        return;
                    }
                    checkVersionListener.onCheckVersionSuccess(versionBean);
                } catch (Exception e) {
                    if (checkVersionListener != null) {
                        checkVersionListener.onCheckVersionFailed();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (checkVersionListener != null) {
                    checkVersionListener.onCheckVersionFailed();
                }
            }
        });
    }


    /**
     * 弹出版本升级
     *
     * @param versionBean
     * @param isShow_cb_isjump
     */
    public void showUpdateDialog(final VersionBean versionBean, final boolean isShow_cb_isjump) {

        // The server version is used both in the title, e.g. "2.1.0" gives "2.1.0版本更新", and as the
        // version the dialog saves.
        String dialogTitle = versionBean.getVer() + "版本更新";
        String updateText = versionBean.getMsg();
        String serviceversion = versionBean.getVer();
        String downloadUrl = versionBean.getUrl();
        String op = versionBean.getOp();
        CheckVersionDialog.showDialog(activity, dialogTitle, updateText, serviceversion, downloadUrl, fileName, isShow_cb_isjump, op);
    }

    /**
     * 是否需要升级：
     * 1、 第一次升级提示
     * 2、本地版本低于版本记录
     *
     * @return
     */
    public boolean isNeedShowUpdataDialog(String serviceVersion, boolean isShow_cb_isjump) {
        // With the toggle shown, both checks must pass: e.g. installed 1.0, server 1.1 and saved
        // skip 1.1 gives false; without the toggle the skip record is ignored and the same case
        // gives true.
        if (isShow_cb_isjump) {
            return isLocalNoneedShowVersionUpper(serviceVersion) && isServerVersionUpper(serviceVersion);
        } else {
            return isServerVersionUpper(serviceVersion);
        }
    }

    /**
     * 比较服务器与客户端版本号
     *
     * @param serviceVersion
     * @return
     */
    public boolean isServerVersionUpper(String serviceVersion) {
        // Server version goes first and the installed versionName second.
        return AppUtils.isVersionNewer(serviceVersion, AppUtils.getVersionName(activity));
    }

    public boolean isLocalNoneedShowVersionUpper(String serviceVersion) {
        // Exact string comparison, so a saved "1.1" suppresses only "1.1" and not a later "1.2".
        return !serviceVersion.equals(getNoneedShowVersion());
    }

    /**
     * 用户上次设置我暂不更新版本
     *
     * @return
     */
    public String getNoneedShowVersion() {
        // Same key the dialog writes through saveNoneedShowVersion.
        return Util_Save.getDate("noneedShowVersion");
    }

    /**
     * 保存用户设置的我暂不更新版本
     */
    public void saveNoneedShowVersion(String ver) {
        Util_Save.saveDate("noneedShowVersion", ver);
    }

    //下载最新版本
    public void downloadNewAPP(Context context, String dialogTitle, String downloadUrl, String fileName) {
        // The dialog title is passed on with the URL and file name.
        Util_DownLoad util_DownLoad = new Util_DownLoad(context, dialogTitle, downloadUrl, fileName);
        util_DownLoad.startDownload();
    }

    /**
     * Both callbacks are called from the asynchronous response handler in startCheckVersion.
     */
    public interface CheckVersionListener {
        public void onCheckVersionSuccess(VersionBean versionBean);

        public void onCheckVersionFailed();
    }
}
