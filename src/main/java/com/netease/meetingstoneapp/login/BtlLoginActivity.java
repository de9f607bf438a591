/*
 * Hosts the web login page in a WebView and turns the account data it returns into an app login.
 * initViews loads the login URL. When onPageFinished sees a URL the manager recognises as the
 * login result, it hides the page, sets userDataRequested and injects script that passes the page
 * text to JsBridge.show, which hands it to LoginManager.login together with the handler. The
 * handler reacts to result messages: code 1 finishes the login and reports stats, and codes 2 and
 * 3 show the message text and reset the view. The params map is shared by the permission path,
 * which adds device ids, and by reportLoginStats.
 */
package com.netease.meetingstoneapp.login;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.common.AppKeys;
import com.netease.meetingstoneapp.common.acivity.WowActivity;
import com.netease.meetingstoneapp.http.NeCallback;
import com.netease.meetingstoneapp.http.NeHttp;
import com.netease.meetingstoneapp.http.Response;
import com.netease.meetingstoneapp.login.impl.LoginManager;
import com.netease.meetingstoneapp.personInfo.settings.NotifySettings;
import com.netease.ssapp.resource.ServerUrls;

import java.util.HashMap;
import java.util.Map;

import ne.sh.utils.commom.misc.AppUtils;
import ne.sh.utils.commom.misc.TextUtil;

public class BtlLoginActivity extends WowActivity {

    /**
     * The handler maps this code to onLoginSuccess. Codes 2 and 3 are handled as literals, and
     * both show msg.obj as text.
     */
    public static final int MSG_LOGIN_SUCCESS = 1;

    private LoginManager loginHelper = new LoginManager();

    private RelativeLayout loadingLayout;
    private ImageView maskView;
    private LinearLayout timeoutLayout;
    private String userData;
    /**
     * Written on the UI thread by the WebViewClient and read by JsBridge.show, which the WebView
     * calls on its own background thread, hence volatile. It gates show so that only the call
     * injected after a recognised login page is acted on, and any page start clears it.
     */
    private volatile boolean userDataRequested = false;

    /**
     * Time of the last back press that showed the exit hint; starting at 0 means the first press
     * only ever shows the hint.
     */
    private long lastBackPressTime = 0;

    /**
     * onCreate checks only the first entry, but the whole array is requested.
     */
    private static String[] requiredPermissions = new String[]{
            Manifest.permission.READ_PHONE_STATE,
    };
    /**
     * Body of the stats request, filled in two places: device ids once the permission is held or
     * granted, and the remaining fields in reportLoginStats just before sending.
     */
    private Map<String, Object> params = new HashMap<>(6);


    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // If the permission is already held, or the runtime check does not apply below API 23,
        // device ids go into params now; otherwise they are added once onRequestPermissionsResult
        // sees a grant for request code 18.
        if (isPermissionDenied(requiredPermissions[0])) {
            ActivityCompat.requestPermissions(this, requiredPermissions, 18);
        } else {
            params.put("", AppUtils.getDeviceIds(getApplicationContext()));
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the activity and handleMessage runs there, which lets the login result touch views.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LOGIN_SUCCESS:
                    onLoginSuccess();
                    break;
                // Codes 2 and 3 both expect text in msg.obj; a null obj would throw on toString.
                case 2:
                    showMessage(msg.obj.toString());
                    break;
                case 3:
                    showMessage(msg.obj.toString());
                    break;

            }
        }
    };

    /**
     * Runs on the success message: posts login stats built from userData, lets LoginManager finish
     * the login for this activity, hides the loading and mask overlays, resets the failure counter
     * and syncs the notification setting.
     */
    private void onLoginSuccess() {

        Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG).show();

        reportLoginStats();

        loginHelper.finishLogin(this);

        loadingLayout.setVisibility(View.GONE);
        maskView.setVisibility(View.GONE);

        loginHelper.resetFailureCount();
        NotifySettings.syncShowBtgStatus();

    }

    /**
     * Used for both error codes: shows the text, has the manager restore the login view, clears
     * the failure count and hides the overlays, so the user stays on the page to try again.
     */
    private void showMessage(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
        loginHelper.resetLoginView(this);
        loginHelper.resetFailureCount();
        loadingLayout.setVisibility(View.GONE);
        maskView.setVisibility(View.GONE);
    }

    /**
     * Exposed to page script as window.handler; the WebView calls its methods off the UI thread.
     */
    private class JsBridge {

        @JavascriptInterface
        public void show(String data) {
            // Calls the page makes on its own are ignored, and the flag is cleared at once, so a
            // repeated call with the same data does not start a second login.
            if (!userDataRequested) {
                return;
            }
            userDataRequested = false;
            userData = data;
            AppKeys.logEvent(AppKeys.loging, "1获取账户成功。。");
            loginHelper.login(getApplicationContext(), data, handler);
        }

    }

    /**
     * Binds the views, hides all three overlays, points the title-bar button at reloadWebView,
     * enables script with the bridge and loads the login URL.
     */
    @SuppressLint("JavascriptInterface")
    private void initViews() {
        loginHelper.resetFailureCount();
        setContentView(R.layout.login_bltwebview_wow);
        final Button retryButton = (Button) findViewById(R.id.retry);

        loadingLayout = (RelativeLayout) findViewById(R.id.load);
        maskView = (ImageView) findViewById(R.id.iv_login_mask);
        timeoutLayout = (LinearLayout) findViewById(R.id.net_time_out);
        webView = (WebView) findViewById(R.id.friend_battle_login_webView);
        loadingLayout.setVisibility(View.GONE);
        maskView.setVisibility(View.GONE);
        timeoutLayout.setVisibility(View.GONE);

        TextView tv = (TextView) findViewById(R.id.mian_title_bar_left_view);
        tv.setCompoundDrawables(null, null, null, null);
        tv.setBackgroundResource(R.drawable.login_btn_home);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadWebView();
            }
        });

        loginHelper.resetFailureCount();
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The name must match the script injected in onPageFinished, which calls
        // window.handler.show.
        webView.addJavascriptInterface(new JsBridge(), "handler");
        webView.loadUrl(ServerUrls.getLoginUrl(getApplicationContext()));

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host,
                                                  String realm) {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                // 提示加载失败
                timeoutLayout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.INVISIBLE);
                retryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 重新加载页面
                        webView.loadUrl(ServerUrls.getLoginUrl(getApplicationContext()));
                        loadingLayout.setVisibility(View.VISIBLE);
                        maskView.setVisibility(View.VISIBLE);
                        timeoutLayout.setVisibility(View.GONE);
                        webView.setVisibility(View.VISIBLE);

                    }
                });


            }

            // Returning false lets the WebView load every navigation itself, so redirects stay
            // inside this view and pass through onPageStarted and onPageFinished.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Any new navigation cancels a pending data request, so a later show call is
                // ignored until that page is also recognised as the login URL.
                userDataRequested = false;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // On the login-result URL the page is hidden behind the loader and the URL is
                // stored through the manager. Script then sends the body text to JsBridge.show;
                // the flag is set before the script runs so that this call is accepted.
                if (loginHelper.isLoginUrl(url)) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    view.setVisibility(View.INVISIBLE);
                    loginHelper.storeUserData(getApplicationContext(), url);
                    userDataRequested = true;
                    view.loadUrl("javascript:window.handler.show(document.body.innerText);");
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    maskView.setVisibility(View.GONE);
                }
                super.onPageFinished(view, url);
                if (url.contains("https://www.battlenet.com.cn/login/zh/?logout")) {
                    //当跳回登出页面时，再次跳转至登录页面
                    webView.loadUrl(ServerUrls.getLoginUrl(getApplicationContext()));
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling aborts the load of any page with a certificate error instead of
                // proceeding.
                handler.cancel();
            }

        });
    }

    /**
     * Makes the WebView visible again, since error and login handling can hide it, then restarts
     * at the login URL; the timeout panel is left as it is.
     */
    public void reloadWebView() {
        webView.setVisibility(View.VISIBLE);
        webView.loadUrl(ServerUrls.getLoginUrl(getApplicationContext()));
    }

    @Override
    public void onBackPressed() {
        // Exit needs two presses within 2000 ms. For example, a press at t=10000 shows the hint
        // and records the time; a second press at t=11500 differs by 1500 and exits, while one at
        // t=12500 only shows the hint again.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toast.makeText(this, "再按一次返回键退出", Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Posts params to the stats endpoint and ignores the response. bnac is added only when the
     * page text is not blank, and in that case the text is parsed again through the manager.
     */
    private void reportLoginStats() {
        String url = ServerUrls.hosappBaseUrl + "stats/login";
        params.put("app", "");
        if (!TextUtil.isBlank(this.userData))
            params.put("bnac", loginHelper.parseLogin(userData).getBnac());
        params.put("devtype", AppUtils.getModel());
        params.put("devsys", "android");
        params.put("devversion", AppUtils.getReleaseVersion());
        NeHttp.getInstance().postRequest(url, params, new NeCallback() {
            @Override
            public void onResponse(Response response) {
            }
        });

    }

    /**
     * True only on API 23 and above when the check returns denied; below API 23 it is always
     * false.
     */
    private boolean isPermissionDenied(String permission) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && PackageManager.PERMISSION_DENIED == ContextCompat.checkSelfPermission(getApplicationContext(), permission);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, matching the single permission requested in onCreate;
        // a denial or an empty result leaves device ids out of the stats.
        if (requestCode == 18 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            params.put("", AppUtils.getDeviceIds(getApplicationContext()));
        }
    }
}
