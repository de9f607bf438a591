/*
 * Shows the terms-of-service notice with the terms phrase as a tappable link. On agreement, it
 * forwards the "MomeryVersion" extra to GuidePaperActivity and closes itself.
 */
package com.netease.meetingstoneapp.flyscreen;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.dungeons.activities.WebViewActivity;

import ne.sh.utils.commom.base.NeActivity;

public class ServiceContractAcitvity extends NeActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.serviceontacxml);
		TextView sc_des = (TextView) findViewById(R.id.tv_sc_des);
		Button btn_agree = (Button) findViewById(R.id.btn_guide_agree);
		String scStr = "使用此应用，即表示您同意接受随身集合石的服务条款。";
		SpannableString clxy = new SpannableString(scStr);
		// The notice has 25 characters, and the range 20 to 24 (end exclusive) covers the four
		// characters of the terms phrase just before the final full stop; the blue colour span
		// below reuses the same range.
		clxy.setSpan(new ClickableSpan() {
			
			@Override
			public void onClick(View widget) {
				// The application context is passed, so openPage receives a context that is not an
				// Activity.
				WebViewActivity.openPage(ServiceContractAcitvity.this.getApplicationContext(), "服务条款", "https://app.example/intro/static/terms.html", false, null, null, 0);
				
			}
		}, 20, 24, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		// The whole string is coloured white first, then the blue span is laid over the link
		// range.
		clxy.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 0, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		clxy.setSpan(new ForegroundColorSpan(Color.parseColor("#40b4ff")), 20, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Without LinkMovementMethod the TextView does not pass touches to the ClickableSpan, and
		// the link would not respond.
		sc_des.setMovementMethod(LinkMovementMethod.getInstance());
		sc_des.setText(clxy);
		btn_agree.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ServiceContractAcitvity.this,GuidePaperActivity.class);
				// The extra is passed through unchanged, and GuidePaperActivity stores it in
				// preferences.
				intent.putExtra("MomeryVersion", getIntent().getStringExtra("MomeryVersion"));
				startActivity(intent);
				// Finishing keeps back navigation from the guide from returning to this screen.
				finish();
			}
		});

	}
}
