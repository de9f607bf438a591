/*
 * Shows the account binding screen: tapping either of two rows hands a fixed code string to
 * AccountBinder.bind, and the back arrow closes the screen.
 */
package com.netease.meetingstoneapp.personInfo.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.common.acivity.WowActivity;

import ext.app.data.helper.utils.AccountBinder;

public class AccountBindActivity extends WowActivity implements View.OnClickListener {

    /**
     * Adapts the shared action bar: sets the title and hides the description and the right-hand
     * add icon. The back arrow and both binding rows are routed to onClick.
     */
    private void initViews() {
        ImageView backImageView = (ImageView) findViewById(R.id.back);
        TextView descTextView = (TextView) findViewById(R.id.desc);
        TextView titleTextView = (TextView) findViewById(R.id.actionbar_title);

        ImageView rightImageView = (ImageView) findViewById(R.id.add);
        titleTextView.setText("账号绑定");
        descTextView.setVisibility(View.GONE);
        backImageView.setOnClickListener(this);
        rightImageView.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.account_bind_zhifubao)).setOnClickListener(this);
        ((TextView) findViewById(R.id.account_bind_wechat)).setOnClickListener(this);
    }

    /**
     * Dispatches on view id. Each binding row passes its own code string to AccountBinder.bind
     * with this screen as the activity, and unknown ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.account_bind_zhifubao:
                AccountBinder.bind(this.getActivity(), "111");
                break;
            case R.id.account_bind_wechat:
                AccountBinder.bind(this.getActivity(), "221");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_bind_activity);

        // Must follow setContentView, because it looks up views in the inflated layout.
        initViews();
    }


}
