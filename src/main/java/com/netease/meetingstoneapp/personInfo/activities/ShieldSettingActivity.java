/*
 * Edits one shield switch whose state mirrors NotifySettings.isSysShield. Toggling it calls
 * setShield on a new thread, which sends the status with updateWords and posts a code to
 * shieldHandler. The handler runs on the main thread and updates the switch, stores the new flag
 * and shows a toast.
 */
package com.netease.meetingstoneapp.personInfo.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.CurrentSession;
import com.netease.meetingstoneapp.common.acivity.WowActivity;
import com.netease.meetingstoneapp.personInfo.settings.NotifySettings;
import com.netease.ssapp.resource.customerUI.switchbutton.SwitchView;

public class ShieldSettingActivity extends WowActivity implements View.OnClickListener {
    private SwitchView shieldSwitch;
    /**
     * Helper used only by setShield to send the shield status to the server.
     */
    private NotifySettings shieldManager = new NotifySettings();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_shield);
        // The layout reuses the sv_privace id for this switch, and the row label text is set in
        // code.
        shieldSwitch = findViewById(R.id.sv_privace);
        ImageView backIcon = findViewById(R.id.back);
        TextView descText = findViewById(R.id.desc);
        TextView titleText = findViewById(R.id.actionbar_title);
        ImageView addIcon = findViewById(R.id.add);

        TextView contentView = findViewById(R.id.content_);
        contentView.setText("屏蔽集合石金团活动");

        titleText.setText("屏蔽设置");
        descText.setVisibility(View.GONE);
        backIcon.setOnClickListener(this);
        descText.setOnClickListener(this);
        addIcon.setVisibility(View.GONE);

        // The switch starts on exactly when isSysShield is true.
        if (!NotifySettings.isSysShield()) {
            shieldSwitch.setState(false);
        }else {
            shieldSwitch.setState(true);
        }
        shieldSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn() {
                // Unlike the privacy screen, on sends "1" and off sends "0". Success codes 3 and 1
                // map to on and off, and failure maps to 2.
                setShield("1", 3, 2);
            }

            @Override
            public void toggleToOff() {
                setShield("0", 1, 2);
            }

        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.back:
            case R.id.desc:
                finish();
                break;
        }
    }


    /**
     * Built on the main thread during construction, so worker threads can post codes here and the
     * views are changed on the main thread.
     */
    Handler shieldHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Code 1 stores false and turns the switch off, code 3 stores true and turns it on,
            // and code 2 shows the failure toast with no state change.
            switch (msg.what) {
                case 1:
                    shieldSwitch.setState(false);
                    NotifySettings.setSysShield(Boolean.valueOf(false));
                    Toast.makeText(getApplicationContext(), "设置成功", Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 2:
                    Toast.makeText(getApplicationContext(), "设置失败", Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 3:
                    shieldSwitch.setState(true);
                    NotifySettings.setSysShield(Boolean.valueOf(true));
                    Toast.makeText(getApplicationContext(), "设置成功", Toast.LENGTH_SHORT)
                            .show();
                    break;
                default:
                    break;
            }

        }
    };


    /**
     * Success is decided by the reply containing "200"; any other reply posts failCode. Without a
     * uid or session id on CurrentSession, code 2 is posted and no request is sent.
     */
    private void setShield(final String status, final int successCode,
                            final int failCode) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (CurrentSession.userInformation != null
                        && CurrentSession.userInformation.getUid() != null
                        && CurrentSession.userInfo.getSessionid() != null) {
                    String result = shieldManager.updateWords(CurrentSession.userInformation.getUid(),
                            status, CurrentSession.userInfo.getSessionid());
                    if (result.contains("200")) {
                        shieldHandler.sendEmptyMessage(successCode);
                    } else {
                        shieldHandler.sendEmptyMessage(failCode);
                    }
                } else {
                    shieldHandler.sendEmptyMessage(2);
                }
            }
        }).start();
    }
}
