/*
 * Fetches the server's version record and decides whether and how to offer an update. checkVersion
 * makes a checker and sends an asynchronous GET carrying the installed version name; the reply
 * body is parsed by Gson into a VersionBean for VersionCallback.onVersionLoaded, while HTTP
 * failures and parse exceptions go to onError. The caller can then use shouldShowUpdate, which
 * compares the server version with the installed one and, when a skip option is offered, with the
 * single version stored under a preferences key by skipVersion. showDialog passes the bean's
 * fields to VersionUpdateDialog.
 */
package com.netease.meetingstoneapp.versioncheck;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import com.netease.ssapp.resource.ServerUrls;

import ne.sh.utils.commom.misc.ApkDownloader;
import ne.sh.utils.commom.misc.AppUtils;
import ne.sh.utils.commom.misc.FileNameUtils;
import ne.sh.utils.commom.misc.PrefsUtil;

import org.apache.http.Header;

public class VersionChecker {

    /**
     * Passed to the dialog as its apkName argument.
     */
    private String apkFileName = "ssmeetingstoneapp.apk";
    private Activity activity;


    public VersionChecker(Activity activity) {

        this.activity = activity;

    }

    public static void checkVersion(Activity activity, final VersionCallback callback) {

        VersionChecker checkVersion = new VersionChecker(activity);
        // The request is asynchronous, so checkVersion returns before either callback method runs.
        checkVersion.requestVersion(activity, true, callback);

    }


    private void requestVersion(Context context, final boolean allowJump, final VersionCallback callback) {

        // The installed version name goes in the query string, so the server sees which build is
        // asking.
        FileNameUtils.get(ServerUrls.versionUrl + "?version=" + AppUtils.getVersionName(context), new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] resp) {

                try {
                    Gson gson = new Gson();
                    // Bytes are decoded with the platform default charset.
                    String json = new String(resp);
                    // Gson returns null for an empty body, which leads to the onError branch
                    // rather than onVersionLoaded.
                    VersionBean entity = gson.fromJson(json, VersionBean.class);
                    if (callback != null && entity != null) {
                        callback.onVersionLoaded(entity);
                    } else {
                        callback.onError();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError();
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] resp, Throwable t) {
                if (callback != null) {
                    callback.onError();
                }
            }

        });

    }

    public void startDownload(Context context, String url, String filename, String title) {
        new ApkDownloader(context, title, url, filename).startDownload();
    }

    public String getSkippedVersion() {
        // Only one skipped version is kept, so skipping a newer version replaces the older one.
        return PrefsUtil.getString("noneedShowVersion");
    }

    public boolean isNotSkipped(String currentVersion) {
        // currentVersion must be non-null; with "2.1" stored as skipped, isNotSkipped("2.1") is
        // false and isNotSkipped("2.2") is true.
        return !currentVersion.equals(getSkippedVersion());
    }

    public boolean shouldShowUpdate(String currentVersion, boolean existSkipOption) {
        // The stored skip is consulted only when the dialog will offer a skip option.
        if (existSkipOption) return isNotSkipped(currentVersion) && isUpdateAvailable(currentVersion);
        return isUpdateAvailable(currentVersion);
    }

    public boolean isUpdateAvailable(String currentVersion) {
        // Delegates to AppUtils.isVersionNewer with the candidate version first and the installed
        // version name second.
        return AppUtils.isVersionNewer(currentVersion, AppUtils.getVersionName(activity));
    }

    public void skipVersion(String currentVersion) {
        PrefsUtil.putString("noneedShowVersion", currentVersion);
    }

    public void showDialog(final VersionBean entity, final boolean existSkipOption) {
        String title = entity.getVer()+ "版本更新";
        String content = entity.getMsg();
        String version = entity.getVer();
        String downUrl = entity.getUrl();
        String operation = entity.getOp();
        // existSkipOption becomes the dialog's allowJump, which controls whether the skip checkbox
        // is visible.
        VersionUpdateDialog.showUpdateDialog(activity, title, content, version, downUrl, apkFileName, existSkipOption, operation);

    }

    public interface VersionCallback {
        public void onError();

        public void onVersionLoaded(VersionBean entity);

    }

}
