/*
 * Shows a detail page for an AdBean passed in the "adbean" intent extra: title, subtitle, a large
 * image sized to the screen width, and a summary text. The summary's {URL...} placeholders become
 * clickable links to WebViewActivity. onCreate wires the views and two close handlers, then hands
 * the text to linkifyText, which appends plain slices and link spans into the TextView in order.
 * LinkSpan adapts a View.OnClickListener into a ClickableSpan so each link can run its own click
 * code.
 */
package com.netease.meetingstoneapp.messagefairy.fairyActivity;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.common.acivity.WowActivity;
import com.netease.meetingstoneapp.dungeons.activities.WebViewActivity;
import com.netease.meetingstoneapp.messagefairy.bean.AdBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ne.sh.utils.commom.misc.ScreenUtil;

public class AdSecondPageActivity extends WowActivity {


    AdBean adBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.ad_second);
        String ads;
        // When adBean is null, the title and subtitle fall back to defaults. The image and summary
        // lines below are skipped in that case.
        adBean = (AdBean) getIntent().getSerializableExtra("adbean");


        final TextView tv1 = (TextView) this.findViewById(R.id.adSecondTextViewContent);
        final ImageView iv = (ImageView) findViewById(R.id.adSecondImageView);
        final TextView title = (TextView) findViewById(R.id.adSecondTextViewSubtitle);

        final TextView desc = (TextView) findViewById(R.id.desc);
        // The desc view is emptied yet stays clickable, and it closes the page just like the back
        // image.
        desc.setText("");
        desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        final ImageView backImg = (ImageView) findViewById(R.id.back);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        TextView actionBarTitle = (TextView) findViewById(R.id.actionbar_title);
        // The title falls back to "最新活动" when either the bean or its title is null.
        actionBarTitle.setText(null != adBean && null != adBean.getTitle() ? adBean.getTitle() : "最新活动");

        String tString = null != adBean && null != adBean.getSubTitle() ? adBean.getSubTitle() : "活动说明";


        title.setText(tString);
        ImageView add = (ImageView) findViewById(R.id.add);
        // The add button in the shared action bar has no use on this page, so it is hidden.
        add.setVisibility(View.GONE);
        if (null != adBean) {
            ImageLoader.getInstance().displayImage(adBean.getLargeImageUrl(), iv);
        }
        RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        relParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The image spans the screen width less 48dp, with a 39:14 aspect ratio. For example, a
        // 1080 px screen at density 3 gives 1080 - 144 = 936 wide and 936 * 14 / 39 = 336 high.
        int maxWidth = ScreenUtil.getMetrics().widthPixels;
        relParams.width = maxWidth - ScreenUtil.dpToPx(48.0F);
        relParams.height = relParams.width * 14 / 39;

        iv.setLayoutParams(relParams);

        if (null != adBean) {
            // String concatenation turns a null summary or member summary into the text "null".
            // The two parts are joined on separate lines before linkifying.
            ads =adBean.getSummary() + "\n" + adBean.getMemberSummary();
            linkifyText(tv1,ads,adBean.getUrl());
        }



    }


    /**
     * ClickableSpan whose onClick(View) forwards to the wrapped listener. Because the signature
     * also matches View.OnClickListener, one method serves both types.
     */
    class LinkSpan extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener listener;

        public LinkSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            listener.onClick(v);
        }
    }

    /**
     * 将文本中的 {URL...} 或 {URL...:文字} 占位符替换为可点击的链接
     */
    private TextView linkifyText(TextView textView, String msgContent, final String url) {
        // start marks the end of the previous placeholder, so the text between matches is appended
        // verbatim.
        int start = 0;
        // The lazy match runs from "{URL" to the first "}" that follows it; only the whole match
        // is used, not the group.
        Pattern pattern = Pattern.compile("\\{URL(/?.*?)\\}");
        Matcher matcher = pattern.matcher(msgContent);
        while (matcher.find()) {
            textView.append(msgContent.substring(start, matcher.start()));

            start = matcher.end();
            String str = matcher.group();
            // Splitting on ":" separates path from label. "{URL/a/b}" gives one piece, and ns =
            // "/a/b" with the closing brace cut. "{URL/a:点击}" gives ns = "/a" and nsk = "点击". With
            // a second colon, as in "{URL/a:b:c}", there are three pieces, so ns = "/a" and nsk
            // stays empty.
            String[] strs = str.split(":");
            String ns = strs[0].substring(4, (strs.length < 2 ? strs[0].length() - 1 : strs[0].length()));
            String nsk = "";
            if (strs.length == 2) {
                nsk = strs[1].substring(0, strs[1].length() - 1);
            }

            // Every link targets the ad's url with the placeholder path appended.
            final String urlf = url + ns;
            // With no label, the link shows the full target URL as its text; otherwise it shows
            // the label. nsk is never null at this point.
            if (nsk != null && nsk.equals("")) {
                SpannableString spanUrl = new SpannableString(urlf);
                spanUrl.setSpan(new LinkSpan(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebViewActivity.openPage(AdSecondPageActivity.this, "", urlf, false, null, null, 0);
                    }
                }), 0, spanUrl.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.append(spanUrl);
            } else {
                SpannableString textSpan = new SpannableString(nsk);
                textSpan.setSpan(new LinkSpan(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebViewActivity.openPage(AdSecondPageActivity.this, "", urlf, false, null, null, 0);
                    }
                }), 0, textSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.append(textSpan);
            }
        }
        // This appends the text after the last placeholder, or the whole text when nothing
        // matched. Everything is appended to what the TextView already holds.
        textView.append(msgContent.substring(start));
        // Without LinkMovementMethod, taps on the ClickableSpans would not reach their onClick.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        return textView;
    }
}
