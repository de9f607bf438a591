package com.netease.meetingstoneapp.versioncheck;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import client.base.data.api.ApiConfig;

import ext.app.data.helper.utils.ApkDownloader;
import ext.app.data.helper.utils.HttpUtils;
import ext.app.data.helper.utils.PrefUtils;
import ext.app.data.helper.utils.VersionUtils;

import org.apache.http.Header;

public class VersionChecker {

    private String apkFileName = "ssmeetingstoneapp.apk";
    private Activity activity;


    public VersionChecker(Activity activity) {

        this.activity = activity;

    }

    public static void checkVersion(Activity activity, final VersionCallback callback) {

        VersionChecker checkVersion = new VersionChecker(activity);
        checkVersion.requestVersion(activity, true, callback);

    }


    private void requestVersion(Context context, final boolean allowJump, final VersionCallback callback) {

        HttpUtils.get(ApiConfig.VERSION_URL + "?version=" + VersionUtils.getVersionName(context), new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] resp) {

                try {
                    Gson gson = new Gson();
                    String json = new String(resp);
                    VersionBean entity = gson.fromJson(json, VersionBean.class);
                    if (callback != null && entity != null) {
                        callback.onVersionLoaded(entity);
                    } else {
                        callback.onError();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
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
        new ApkDownloader(context, url, filename, title).start();
    }

    public String getSkippedVersion() {
        return PrefUtils.getString("noneedShowVersion");
    }

    public boolean isNotSkipped(String currentVersion) {
        return !currentVersion.equals(getSkippedVersion());
    }

    public boolean shouldShowUpdate(String currentVersion, boolean existSkipOption) {
        if (existSkipOption) return isNotSkipped(currentVersion) && isUpdateAvailable(currentVersion);
        return isUpdateAvailable(currentVersion);
    }

    public boolean isUpdateAvailable(String currentVersion) {
        return VersionUtils.isNewerVersion(currentVersion, VersionUtils.getVersionName(activity));
    }

    public void skipVersion(String currentVersion) {
        PrefUtils.putString("noneedShowVersion", currentVersion);
    }

    public void showDialog(final VersionBean entity, final boolean existSkipOption) {
        String title = entity.getVer()+ "版本更新";
        String content = entity.getMsg();
        String version = entity.getVer();
        String downUrl = entity.getUrl();
        String operation = entity.getOp();
        VersionUpdateDialog.showUpdateDialog(activity, title, content, version, downUrl, apkFileName, existSkipOption, operation);

    }

    public interface VersionCallback {
        public void onError();

        public void onVersionLoaded(VersionBean entity);

    }

}
