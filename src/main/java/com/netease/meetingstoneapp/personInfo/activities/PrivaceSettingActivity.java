/*
 * Shows and edits two privacy switches, each backed by a server status. The first switch starts
 * from NotifySettings.isShowBtgNum. Toggling it runs setPrivacy on a worker thread, which posts a
 * result code to privacyHandler; the handler then updates the switch, the stored flag and a toast
 * on the main thread. The second switch is filled by loadStatus from a getstatus request and
 * changed by updateStatus through a setstatus request. Both do their network work on a new thread
 * and return to the UI thread through runOnUiThread or privacyHandler.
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
import com.netease.ssapp.resource.ServerConfig;
import com.netease.ssapp.resource.customerUI.switchbutton.SwitchView;

import ne.sh.utils.commom.misc.EventTracker;

import netease.ssapp.frame.personalcenter.net.PersonalCenterApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 隐私设置页面
 */
public class PrivaceSettingActivity extends WowActivity implements View.OnClickListener {
    private SwitchView privacySwitch;
    private SwitchView shareDataSwitch;
    /**
     * Helper whose setShowBtgStatus sends the first switch's status to the server; one instance
     * lives as long as the activity.
     */
    private NotifySettings privacyManager = new NotifySettings();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_privace);
        privacySwitch = (SwitchView) findViewById(R.id.sv_privace);
        ImageView backIcon = (ImageView) findViewById(R.id.back);
        TextView descText = (TextView) findViewById(R.id.desc);
        TextView titleText = (TextView) findViewById(R.id.actionbar_title);
        ImageView addIcon = (ImageView) findViewById(R.id.add);
        titleText.setText("隐私设置");
        descText.setVisibility(View.GONE);
        backIcon.setOnClickListener(this);
        descText.setOnClickListener(this);
        addIcon.setVisibility(View.GONE);

        // The switch shows the inverse of the stored flag. This matches privacyHandler, which
        // stores false after a successful switch-on (code 3) and true after a successful
        // switch-off (code 1).
        if (NotifySettings.isShowBtgNum()) {
            privacySwitch.setState(false);
        }else {
            privacySwitch.setState(true);
        }
        privacySwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn() {
                // Turning on sends status "0" and asks for code 3 on success and 2 on failure.
                setPrivacy("0", 3, 2);
            }

            @Override
            public void toggleToOff() {
                // Turning off sends status "1" with success code 1; both directions share failure
                // code 2.
                setPrivacy("1", 1, 2);
            }

        });
        shareDataSwitch = findViewById(R.id.sv_fbsj);
        // The switch starts disabled until loadStatus shows the current status. Its state comes
        // only from loadStatus and from successful updateStatus replies.
        shareDataSwitch.setEnabled(false);
        shareDataSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn() {
                // As with the first switch, on maps to status "0" and off to "1", the same values
                // loadStatus reads back.
                updateStatus("0");
            }

            @Override
            public void toggleToOff() {
                updateStatus("1");
            }

        });
        loadStatus();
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
     * Fetches the share-data status on a new thread with PersonalCenterApi.requestWithRetry, then
     * parses the reply on the UI thread so the switch is touched only there. A status of "0" turns
     * the switch on and any other value turns it off; for example {"status":"1"} leaves it off.
     * The switch is enabled only after one of these branches runs. A null reply or JSON that fails
     * to parse leaves it disabled, and this method makes no further attempt.
     */
    private void loadStatus() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                String url = ServerConfig.hosappBaseUrl + "getstatus?type=show_data";
                final String json = PersonalCenterApi.requestWithRetry(url);
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (json != null) {
                            try {
                                JSONObject js = new JSONObject(json);
                                String result = js.optString("status");
                                if (result != null) {
                                    if (result.equals("0")) {
                                        shareDataSwitch.setState(true);
                                    } else {
                                        shareDataSwitch.setState(false);
                                    }
                                    shareDataSwitch.setEnabled(true);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Sends the chosen status on a new thread and reports back in one of two ways. A reply
     * containing "ok" updates the switch and logs an event on the UI thread. A null or other
     * reply, or a session without a uid or session id, posts code 2 so privacyHandler shows the
     * failure toast.
     */
    private void updateStatus(final String status){
     new Thread(new Runnable() {

         @Override
         public void run() {
             if (CurrentSession.userInformation!=null &&  CurrentSession.userInformation.getUid()!=null && CurrentSession.userInfo.getSessionid()!=null){
                 String url=ServerConfig.hosappBaseUrl+"setstatus?type=show_data&status="+status;
                 final String json = PersonalCenterApi.requestWithRetry(url);
                 if (json!= null && json.contains("ok")){
                     getActivity().runOnUiThread(new Runnable() {
                         @Override
                         public void run() {
                              // Only "0" and "1" are handled, which are the only values the two
                              // listeners pass.
                              if (status.equals("0")){
                                    EventTracker.trackEvent("隐私设置-关闭副本数据");
                                    shareDataSwitch.setState(true);
                              }else if (status.equals("1")){
                                  EventTracker.trackEvent("隐私设置-公开副本数据");
                                  shareDataSwitch.setState(false);
                              }
                         }
                     });
                 }else {
                  privacyHandler.sendEmptyMessage(2);
                 }
             }else {
                 privacyHandler.sendEmptyMessage(2);
             }
         }
     }).start();
    }

    /**
     * Created on the main thread while the activity is constructed, so this Handler without a
     * Looper argument runs handleMessage on the main thread. That lets worker threads hand result
     * codes to code that touches views and toasts.
     */
    Handler privacyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Code 1 confirms a switch-off and stores true, and code 3 confirms a switch-on and
            // stores false. Code 2 only shows the failure toast and changes neither the switch nor
            // the stored flag.
            switch (msg.what) {
                case 1:
                    privacySwitch.setState(false);
                    NotifySettings.setShowBtgNum(true);
                    Toast.makeText(getApplicationContext(), "设置成功", Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 2:
                    Toast.makeText(getApplicationContext(), "设置失败", Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 3:
                    privacySwitch.setState(true);
                    NotifySettings.setShowBtgNum(false);
                    Toast.makeText(getApplicationContext(), "设置成功", Toast.LENGTH_SHORT)
                            .show();
                    break;
                default:
                    break;
            }

        }
    };


    /**
     * Runs privacyManager.setShowBtgStatus off the main thread and maps the reply to a handler
     * code: successCode when the reply is non-null and contains "ok", failCode otherwise. When the
     * session lacks a uid or session id, code 2 is posted directly; both callers pass 2 as
     * failCode, so the outcome is the same.
     */
    private void setPrivacy(final String status, final int successCode,
                            final int failCode) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (CurrentSession.userInformation != null
                        && CurrentSession.userInformation.getUid() != null
                        && CurrentSession.userInfo.getSessionid() != null) {
                    String result = privacyManager.setShowBtgStatus(status);
                    if (result != null && result.contains("ok")) {
                        privacyHandler.sendEmptyMessage(successCode);
                    } else {
                        privacyHandler.sendEmptyMessage(failCode);
                    }
                } else {
                    privacyHandler.sendEmptyMessage(2);
                }
            }
        }).start();
    }

    private void setPrivacyWithUid(final String status, final int successCode,
            final int failCode) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (CurrentSession.userInformation != null
                        && CurrentSession.userInformation.getUid() != null
                        && CurrentSession.userInfo.getSessionid() != null) {
                    String result = privacyManager.updateShareLocation(CurrentSession.userInformation.getUid(),
                            status, CurrentSession.userInfo.getSessionid());
                    if (result.contains("200")) {
                        privacyHandler.sendEmptyMessage(successCode);
                    } else {
                        privacyHandler.sendEmptyMessage(failCode);
                    }
                } else {
                    privacyHandler.sendEmptyMessage(2);
                }
            }
        }).start();
    }
}
