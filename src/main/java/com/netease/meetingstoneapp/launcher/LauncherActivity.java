/*
 * Shows the launch screen with an optional ad image, then moves on to either the service agreement
 * screen or the main screen. onCreate waits for a location fix. For a country listed in
 * R.array.country_name it only queries the IP check endpoint. Otherwise it finds the image view,
 * starts the ad fetch and the navigation timer, and checks for an app update. Ad results reach the
 * static LauncherHandler as messages, which loads the image and caches its URL in preferences.
 */
package com.netease.meetingstoneapp.launcher;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.Window;
import android.widget.ImageView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.common.acivity.MainActivity;
import com.netease.meetingstoneapp.common.acivity.WowActivity;
import com.netease.meetingstoneapp.dataResource.role.DataResourceManager;
import com.netease.meetingstoneapp.flyscreen.ServiceContractAcitvity;
import com.netease.meetingstoneapp.push.PushNotifyRouter;
import com.netease.meetingstoneapp.versioncheck.VersionBean;
import com.netease.meetingstoneapp.versioncheck.VersionUpdater;
import com.netease.push.utils.NotifyMessage;
import com.netease.ssapp.resource.ServerUrls;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import ne.sh.utils.commom.misc.AppUtils;
import ne.sh.utils.commom.misc.FileNameUtils;
import ne.sh.utils.commom.misc.PrefsUtil;
import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.lbs.LocationCallback;
import ne.sh.utils.lbs.LocationHelper;
import ne.sh.utils.lbs.bean.NeLocation;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 入口 欢迎页
 *
 */
public class LauncherActivity extends WowActivity {
    /**
     * Message codes for LauncherHandler: MSG_AD_LOADED carries an AdInfo in obj, MSG_NO_AD carries
     * nothing.
     */
    public final static int MSG_AD_LOADED = 1000;
    public final static int MSG_NO_AD = 1001;
    /**
     * Static so the static LauncherHandler can read it; built in initLaunch before the ad fetch
     * starts.
     */
    private static DisplayImageOptions displayOptions;

    /**
     * Milliseconds before the timer navigates onward; initLaunch sets it to 0 or 3000.
     */
    private int delay = 3000;
    private Timer timer;
    /**
     * Static and reassigned on each initLaunch; the ad callbacks send to whichever handler is
     * current.
     */
    private static Handler handler;
    private ImageView adImage;
    private DataResourceManager dataResource = new DataResourceManager();

    /**
     * Cleared when an update dialog is shown, so the timer does not navigate away from it.
     */
    private boolean jumpEnabled = true;
    /**
     * Set when the located country matches an entry of the country_name array; nothing resets it.
     */
    private boolean inBlockedCountry = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_launcher);

        LocationHelper.getInstance().requestLocation(LauncherActivity.this, new LocationCallback() {
            @Override
            public void onLocationReceived(NeLocation neLocation) {
                String[] blockedCountries = getResources().getStringArray(R.array.country_name);

                // A blank country is handled like an unlisted one, so the normal launch runs.
                if (!TextUtil.isBlank(neLocation.getCountry())) {
                    for(String country : blockedCountries) {
                        if (country.equalsIgnoreCase(neLocation.getCountry())) {
                            inBlockedCountry = true;
                        }
                    }
                    if (inBlockedCountry) {
                        // Only the IP check runs in this branch. No timer is scheduled, so nothing
                        // here navigates onward.
                        checkIpBlacklist();
                    } else {
                        initViews();
                        initLaunch();
                        checkAppVersion();
                    }
                } else {
                    initViews();
                    initLaunch();
                    checkAppVersion();
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Cancels the pending jump so it cannot start another activity after this one is
        // destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent, so its notification extras
        // are the ones read.
        setIntent(intent);
        jumpToNext(intent);
    }

    private void initViews() {
        adImage = (ImageView) findViewById(R.id.openapp_img);
    }

    private void fetchAdConfig() {
        // Loads the data resource on its own thread, apart from the ad request.
        new Thread(new Runnable() {
            @Override
            public void run() {
                dataResource.loadData();
            }
        }).start();
        FileNameUtils.asyncGet(ServerUrls.previewJsonUrl, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                handler.sendEmptyMessage(MSG_NO_AD);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String ret = new String(responseBody);
                // A body containing hostname counts as no ad config, so the cached image is shown
                // instead.
                if (ret.contains("hostname")) {
                    handler.sendEmptyMessage(MSG_NO_AD);
                } else {
                    parseAdConfig(ret);
                }
            }
        });
    }

    /**
     * Expects string fields available and preview-url, e.g. {"available":"y","preview-url":"..."}.
     * If either is missing, getString throws, the error is only printed and no message is sent, so
     * neither a new nor a cached image appears.
     */
    private void parseAdConfig(String jsonStr) {
        try {
            JSONObject jObj = new JSONObject(jsonStr);
            AdInfo info = new AdInfo(jObj.getString("available"),
                    jObj.getString("preview-url"));

            Message msg = Message.obtain();
            msg.obj = info;
            msg.what = MSG_AD_LOADED;
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initLaunch() {
        // The handler must exist before fetchAdConfig runs, because its callbacks send to it. It
        // binds to the looper of the thread that calls initLaunch.
        handler = new LauncherHandler(this,adImage);
        displayOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .build();
        fetchAdConfig();
        NotifyMessage msg = NotifyMessage.getFrom(getIntent());
        // A launch from a notification with a title skips the wait: delay 0 instead of 3000 ms.
        delay = (msg != null && msg.getTitle() != null) ? 0 : 3000;
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer's thread and does nothing once an update dialog has cleared
                // jumpEnabled.
                if (jumpEnabled) {
                    jumpToNext(getIntent());
                    finish();
                }
            }
        };
        timer.schedule(task, delay);
    }

    /**
     * Picks the next screen by comparing the installed version name with the one saved under
     * MomeryVersion. Any difference opens ServiceContractAcitvity with the current version as an
     * extra; equal names open MainActivity. Either way this activity finishes.
     */
    public void jumpToNext(Intent intent) {
        String currentVersion = AppUtils.getVersionName(getApplicationContext());
        String lastVersion = PrefsUtil.getString("MomeryVersion");
        if (currentVersion.compareTo(lastVersion) != 0) {
            Intent i = new Intent(LauncherActivity.this, ServiceContractAcitvity.class);
            i.putExtra("MomeryVersion", currentVersion);
            startActivity(i);
        } else {
            Intent i = new Intent(LauncherActivity.this, MainActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity, which then gets this
            // intent through onNewIntent, instead of stacking a new one.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            NotifyMessage notifyMessage = NotifyMessage.getFrom(intent);
            // Only a notification launch gets extras from PushNotifyRouter; a plain launch opens
            // MainActivity without them.
            if (notifyMessage != null) {
                PushNotifyRouter router = new PushNotifyRouter();
                i = router.attachNotifyExtras(i, notifyMessage);
            }
            startActivity(i);
        }
        finish();

    }

    /**
     * Static with weak references, so pending messages do not keep a destroyed activity or its
     * view alive.
     */
    private static class LauncherHandler extends Handler {
        private WeakReference<Context> contextRef;
        private WeakReference<ImageView> imageRef;

        LauncherHandler(Context context, ImageView imageView) {
            contextRef = new WeakReference<Context>(context);
            imageRef = new WeakReference<ImageView>(imageView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_AD_LOADED:
                    AdInfo adInfo = (AdInfo) msg.obj;
                    // Only the flag value y shows the ad, and its URL is then saved under
                    // ADimageURL for later MSG_NO_AD fallbacks. Any other value shows nothing and
                    // keeps the old cache.
                    if (adInfo.available.equals("y")) {
                        Context context = contextRef.get();
                        if (context != null) {
                            ImageLoader.getInstance().displayImage(adInfo.previewUrl,imageRef.get(), displayOptions);
                        }
                        PrefsUtil.putString("ADimageURL", adInfo.previewUrl);
                    }
                    break;
                case MSG_NO_AD:
                    String cache = PrefsUtil.getString("ADimageURL");
                    // Falls back to the last saved ad URL; a null stored value shows nothing.
                    if (cache != null) {
                        Context context = contextRef.get();
                        if (context != null) {
                            ImageLoader.getInstance().displayImage(PrefsUtil.getString("ADimageURL"),imageRef.get(), displayOptions);
                        }
                    }
                    break;
            }
        }
    }

    private class AdInfo {
        String available;
        String previewUrl;

        public AdInfo(String flag, String url) {
            available = flag;
            previewUrl = url;
        }
    }

    private void checkAppVersion() {

        VersionUpdater.checkVersion(getActivity(), new VersionUpdater.VersionCallback() {
            @Override
            public void onVersionReceived(VersionBean bean) {
                // A missing bean or version leaves the launch flow unchanged.
                if (bean == null || bean.getVer() == null) {
                    return;
                }
                VersionUpdater updater = new VersionUpdater(LauncherActivity.this);
                if (updater.shouldShowVersion(bean.getVer(), true)) {
                    updater.showUpdateDialog(bean, true);
                    // Stops the pending timer jump so the update dialog stays on screen; this has
                    // no effect if the timer has already fired.
                    jumpEnabled = false;
                }
            }

            @Override
            public void onNoVersion() {

            }
        });

    }

    private void checkIpBlacklist() {
        String url = ServerUrls.hosappBaseUrl + "login/ip";
        FileNameUtils.asyncGet(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                // Only the exact body 1 shows the dialog. Any other body, or a failed request,
                // leaves the screen as it is.
                if (result != null && result.equals("1")) {
                    final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setCancelable(true);
                    // show() comes first because the dialog installs its own content when first
                    // shown, which would replace a layout set earlier.
                    dialog.show();
                    Window window = dialog.getWindow();
                    window.setContentView(R.layout.ip_black_list_dialog);
                    window.setBackgroundDrawableResource(R.color.transparent);
                    // Cancelling, by back or by a touch outside, finishes the activity.
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            finish();
                        }
                    });
                };
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });

    }
}
