/*
 * Logs the user out through a web page. The server logout URL is loaded in a WebView with
 * JavaScript on, and a finished page calls into JsBridge. The bridge runs LoginClass logout and
 * posts message 1 to the Handler. On the main thread the Handler clears local state via
 * LogoutManager, broadcasts "AfterLogoutwow", shows a toast, hides the loading overlay and
 * finishes. The overlay stays visible from creation until that message is handled.
 */
package netease.ssapp.frame.personalcenter.logout.model.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.netease.ssapp.resource.ServerUrls;
import com.netease.ssapp.resource.view.LoadingController;

import ne.app.res.R;
import ne.sh.chat.login.LoginClass;
import ne.sh.utils.commom.base.NeActivity;
import netease.ssapp.frame.personalcenter.logout.model.manager.LogoutManager;

public class BtlLogOutActivity extends NeActivity {
    private WebView webView;
    private LoadingController loadingView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logout_bltwebview);
        initWebView();
    }

    private void initWebView() {
        webView= (WebView)findViewById(R.id.btl_Logout_Page);
        RelativeLayout addLoading = (RelativeLayout)findViewById(R.id.add_loading);
        loadingView = new LoadingController(addLoading);
        loadingView.showLoading();
        //得到WebSettings这个类
        WebSettings settings=webView.getSettings();
        //开启JavaScript支持
        settings.setJavaScriptEnabled(true);

        // Exposes JsBridge to page scripts as window.handler, the name the script injected in
        // onPageFinished calls.
        webView.addJavascriptInterface(new JsBridge(),"handler");
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView follow redirects itself instead of handing the
                // URL elsewhere.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Each finished page calls show with the body text. show ignores the text, so
                // reaching any finished page is what starts the logout.
                view.loadUrl("javascript:window.handler.show(document.body.innerText);");
                super.onPageFinished(view, url);
            }
        });

        webView.loadUrl(ServerUrls.getLogoutUrl(this.getApplicationContext()));
    }
    private class JsBridge {

        @JavascriptInterface
        public void show(String text) {
            LoginClass.getInstance().logout();
            Message msg = handler.obtainMessage();
            msg.what = 1;
            handler.sendMessage(msg);
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    public static void start(Context context){
        Intent i = new Intent(context, BtlLogOutActivity.class);
        context.startActivity(i);
    }


    private void logoutAndExit() {
        LogoutManager.logout(this.getApplicationContext());
        Intent logintent=new Intent();
        logintent.setAction("AfterLogoutwow");//数据是字符串String
        sendBroadcast(logintent);
        Toast.makeText(this.getApplicationContext(), "登出成功", Toast.LENGTH_LONG).show();
        loadingView.hideLoading();
    }
    /**
     * Created while the activity is constructed on the main thread, so messages run on the main
     * looper. finish comes after logoutAndExit so the broadcast and toast go out first.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    logoutAndExit();
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
}
