/*
 * Shows an agreement screen that must be accepted before the app continues. onCreate reads the
 * EULA version handed over by start and fires an asynchronous fetch that refreshes the three
 * static AgreementUrls fields. It then turns three phrases of the notice into links that open
 * those URLs in WebViewActivity. Accepting with the checkbox ticked stores first-use and
 * EULA-version preferences, then routes to the guide page or MainActivity depending on whether the
 * saved app version matches. Declining, or accepting without the tick, writes no preference.
 */
package com.netease.meetingstoneapp.flyscreen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.netease.ssapp.resource.ServerConfig;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.common.acivity.MainActivity;
import com.netease.meetingstoneapp.AgreementUrls;
import com.netease.meetingstoneapp.dungeons.activities.WebViewActivity;

import ne.sh.utils.commom.misc.AppUtils;
import ne.sh.utils.commom.misc.FileNameUtils;
import ne.sh.utils.commom.misc.PrefsUtil;

import ne.sh.utils.commom.base.NeActivity;

import org.apache.http.Header;
import org.json.JSONObject;

public class ServiceContractActivity extends NeActivity {

    /**
     * Comes from the "eulaVersion" extra; it stays null when no such extra was passed, and then
     * acceptance leaves the stored EULA_VERSION as it was.
     */
    private String eulaVersion;

    /**
     * Rewrites AgreementUrls in the background. Links tapped before the response arrives, or after
     * a failed request, open whatever those static fields already held.
     */
    private void loadContractUrls() {

        // The timestamp query parameter makes each request URL differ, so an HTTP cache cannot
        // answer with an earlier copy of the config.
        FileNameUtils.get(ServerConfig.eulaConfigUrl + "?_t=" + System.currentTimeMillis(),
            new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                    String mystr = new String(arg2);
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(mystr);
                        // The result is unused, but getString throws when the "eula" key is
                        // missing, which skips all three assignments below and keeps the previous
                        // URLs.
                        jsonObject.getString("eula");
                        // optString gives an empty string for a missing key, so the stored URL
                        // would then be only the timestamp suffix.
                        AgreementUrls.userAgreementUrl =
                            jsonObject.optString("user_agreement") + "?_t=" + System
                                .currentTimeMillis();
                        AgreementUrls.privacyPolicyUrl =
                            jsonObject.optString("privacy_policy") + "?_t=" + System
                                .currentTimeMillis();
                        AgreementUrls.termsServiceUrl =
                            jsonObject.optString("terms_service") + "?_t=" + System
                                .currentTimeMillis();

                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // A failed request changes nothing; AgreementUrls keeps its previous values.
                @Override
                public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                }
            });
    }


    /**
     * Called by other screens to show the agreement; a null activity starts nothing.
     */
    public static void start(Activity activity, String eulaVersion) {
        if (activity != null) {
            Intent intent = new Intent(activity, ServiceContractActivity.class);
            intent.putExtra("eulaVersion", eulaVersion);
            activity.startActivity(intent);
        }
    }

    /**
     * The back key does nothing, so the screen can only be left through the agree or decline
     * buttons.
     */
    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.serviceontacxml);
        Intent intent = getIntent();
        if (intent != null) {
            eulaVersion  = intent.getStringExtra("eulaVersion");
        }
        // Runs before the links are built. The span handlers read AgreementUrls at tap time, so
        // they use the fetched URLs once the response has landed.
        loadContractUrls();

        TextView contractTV = (TextView) findViewById(R.id.tv_sc_des);
        String agreement = "感谢您选择随身集合石app。\n"
            + "我们非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，在使用我们的服务之前，请务必打开链接并审慎阅读用户协议、隐私政策和服务条款的全部内容，同意并接受全部条款后方可开始使用我们的服务。";
        SpannableString spannableString = new SpannableString(agreement);
        ClickableSpan userAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewActivity
                    .openPage(getApplicationContext(), "用户协议", AgreementUrls.userAgreementUrl, false,null,null,0);
            }
        };

        ClickableSpan privacyPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewActivity
                    .openPage(getApplicationContext(), "隐私政策", AgreementUrls.privacyPolicyUrl, false,null,null,0);
            }
        };

        ClickableSpan termsServiceSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewActivity
                    .openPage(getApplicationContext(), "服务条款", AgreementUrls.termsServiceUrl, false ,null,null,0);
            }
        };

        // These are character offsets into agreement. Counting its characters, 70–74 covers 用户协议,
        // 75–79 covers 隐私政策 and 80–84 covers 服务条款, with 、 at 74 and 和 at 79. Any edit to the text
        // before these phrases shifts them, so these numbers must move with it.
        spannableString.setSpan(userAgreementSpan, 70, 74, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(privacyPolicySpan, 75, 79, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(termsServiceSpan, 80, 84, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // The same three ranges get the link colour so the clickable phrases stand out.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#40b4ff")), 70, 74,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#40b4ff")), 75, 79,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#40b4ff")), 80, 84,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        contractTV.setMovementMethod(LinkMovementMethod.getInstance());
        contractTV.setText(spannableString);

        final CheckBox  serviceContractCheckBox=(CheckBox)findViewById(R.id.service_contract_checkbox);
        final TextView  serviceContractText=(TextView)findViewById(R.id.service_contract_text);
        Button btnAgree = (Button) findViewById(R.id.btn_guide_agree);
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acceptance counts only with the checkbox ticked. Otherwise the hidden hint text
                // is made visible and nothing is stored.
                if(serviceContractCheckBox.isChecked()){
                    // Marks first use as done only while the stored flag still reads "-1"; any
                    // other value is left untouched.
                    if (PrefsUtil
                        .getString("FIRST_USE_APP")
                        .equals("-1")) {
                        PrefsUtil.putString(
                            "FIRST_USE_APP",
                            "done");
                    }
                    //更新以及存储当前的eulaVersion
                    if(eulaVersion  != null){
                        PrefsUtil.putString(
                            "EULA_VERSION",
                            eulaVersion);
                    }
                    // The current build's version name is compared with the one saved under
                    // "MomeryVersion". A mismatch sends the user to GuidePaperActivity with the
                    // new version name as an extra; a match goes straight to MainActivity.
                    String versionName = AppUtils.getVersionName(
                        getApplicationContext());
                    // 版本变化时先进入引导页
                    if (versionName
                        .compareTo(PrefsUtil
                            .getString("MomeryVersion")) != 0) {
                        Intent intent_guide = new Intent(
                            getActivity(),
                            GuidePaperActivity.class);
                        intent_guide.putExtra(
                            "MomeryVersion",
                            versionName);
                        startActivity(intent_guide);
                    } else {
                        Intent intent_main = new Intent(
                            getActivity(),
                            MainActivity.class);
                        // CLEAR_TOP together with SINGLE_TOP brings back an existing MainActivity
                        // in the task and drops the activities above it, instead of stacking a
                        // second copy.
                        intent_main
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent_main
                            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent_main);
                    }
                    // Closes this screen on both routes so it is not left underneath the next
                    // page.
                    finish();
                }else{
                    serviceContractText.setVisibility(View.VISIBLE);
                }
            }
        });
        Button btnNotAgree = (Button) findViewById(R.id.btn_guide_not_agree);
        btnNotAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining only closes the screen; no preference is written, so nothing records
                // the agreement as accepted.
                finish();
            }
        });
    }
}
