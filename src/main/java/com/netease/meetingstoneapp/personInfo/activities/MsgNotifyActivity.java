/*
 * onCreate first starts a background load of the fans and NGA settings from the server, then
 * builds the switches from the values already stored in NotifySettings. Each server change runs on
 * a new Thread and reports back by sending a message code to handler, which runs on the main
 * thread and moves the switch to its final position, saves the value in NotifySettings on success
 * and restores the previous position on failure. The load-done message hides the loading layout
 * and redraws all four switches, so the server values replace the ones first shown. Codes 1-4
 * belong to the system switch, 5-8 to fans, 16-19 to NGA and 0 to the load.
 */
package com.netease.meetingstoneapp.personInfo.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.meetingstoneapp.CurrentSession;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.common.acivity.WowActivity;
import com.netease.meetingstoneapp.personInfo.settings.NotifySettings;
import com.netease.meetingstoneapp.push.DeviceBinder;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.pushclient.PushManager;
import com.netease.ssapp.resource.customerUI.switchbutton.SwitchView;

import ne.sh.utils.commom.misc.TextUtil;
import ne.sh.utils.commom.misc.ToastUtil;

import org.json.JSONObject;

/**
 * Settings screen for four notification switches. System uses the push device binding, chat is
 * toggled locally through NIMClient, and fans and NGA are changed by server requests. A SwitchView
 * state of true means enabled and false means disabled.
 */
public class MsgNotifyActivity extends WowActivity implements View.OnClickListener {

    /*消息提醒设置相关*/
    private SwitchView systemNotifySwitch; //系统消息
    private SwitchView chatNotifySwitch; //私聊消息
    private SwitchView ngaNotifySwitch; //nga百科回复提醒
    private SwitchView newFansNotifySwitch; //新增粉丝

    /**
     * Loading cover made visible in initViews and hidden only when msgLoadDone arrives.
     */
    private RelativeLayout loadLayout;
    /**
     * Codes posted by worker threads to handler; the system switch uses the literals 1-4 passed
     * into setSystemNotify, so none of these constants may take the values 1 to 4.
     */
    private final int msgLoadDone = 0; //加载通知设置
    private final int msgFansOffOk = 5; //关新增粉丝提醒成功
    private final int msgFansOnOk = 6; //开新增粉丝提醒成功
    private final int msgFansOffFail = 7; //关新增粉丝提醒失败
    private final int msgFansOnFail = 8; //开新增粉丝提醒失败
    private final int msgNgaOffOk = 16; //关nga 回复提醒成功
    private final int msgNgaOnOk = 17; //开nga 回复提醒成功
    private final int msgNgaOffFail = 18; //关nga 回复提醒失败
    private final int msgNgaOnFail = 19; //开nga 回复提醒失败

    /**
     * Instance used for the server requests; the switch states themselves are read and written
     * through static NotifySettings calls.
     */
    private NotifySettings notifySettings = new NotifySettings();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_notify);
        // loadSettings runs before initViews, which still works because msgLoadDone is handled on
        // the main thread only after onCreate has returned and loadLayout is assigned.
        loadSettings();
        initViews();
    }

    private void initViews() {
        ImageView arrow = (ImageView) findViewById(R.id.back);
        TextView desc = (TextView) findViewById(R.id.desc);
        TextView title = (TextView) findViewById(R.id.actionbar_title);
        ImageView add = (ImageView) findViewById(R.id.add);

        title.setText(R.string.setting);
        arrow.setOnClickListener(this);
        desc.setOnClickListener(this);
        add.setVisibility(View.GONE);
        desc.setVisibility(View.GONE);

        loadLayout = (RelativeLayout) findViewById(R.id.load);
        loadLayout.setVisibility(View.VISIBLE);

        systemNotifySwitch = (SwitchView) findViewById(R.id.sv_system_notify);
        chatNotifySwitch = (SwitchView) findViewById(R.id.sv_chat_notify);
        newFansNotifySwitch = (SwitchView) findViewById(R.id.sv_new_fans_notify);
        ngaNotifySwitch = (SwitchView) findViewById(R.id.sv_nga_notify);

        // Shows the stored values until the server load finishes and refreshes them again.
        this.refreshSwitches();
        /**
         * 设置系统消息开关监听
         */
        systemNotifySwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {

            @Override
            public void toggleToOff() {
                ToastUtil.showToast(getApplicationContext(), "正在关闭，请稍后。。。");
                // Passes "0" with codes 3 for success and 4 for failure, which match the literal
                // cases at the end of handler.
                setSystemNotify("0",3,4);
            }

            @Override
            public void toggleToOn() {
                ToastUtil.showToast(getApplicationContext(), "正在开启，请稍后。。。");
                setSystemNotify("1",1,2);
            }
        });

        /**
         * 设置聊天消息开关监听
         */
        chatNotifySwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {

            @Override
            public void toggleToOff() {
                // Chat needs no network. The local setting and NIM notifications change
                // immediately, and false shows the switch as off.
                chatNotifySwitch.setState(false);
                NotifySettings.setInstantMsgNotification(false);
                NIMClient.toggleNotification(false);
            }

            @Override
            public void toggleToOn() {
                chatNotifySwitch.setState(true);
                NotifySettings.setInstantMsgNotification(true);
                NIMClient.toggleNotification(true);
            }
        });

        /**
         * 设置新增粉丝消息开关监听
         */
        newFansNotifySwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {

            @Override
            public void toggleToOff() {
                // "0" asks the server to turn new-follower alerts off and "1" to turn them on; the
                // switch's final state is set by handler when the request returns.
                setFansNotify("0");
            }
            @Override
            public void toggleToOn() {
                setFansNotify("1");
            }
        });

        /**
         * 设置nga百科消息开关监听
         */
        ngaNotifySwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {

            @Override
            public void toggleToOff() {
                setNgaNotify("0");
            }

            @Override
            public void toggleToOn() {
                setNgaNotify("1");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
            case R.id.desc:
                finish();
                break;
        }
    }

    /**
     * 设置系统消息提醒开关
     */
    private void setSystemNotify(final String set, final int msgOK, final int msgFail){
        new Thread(new Runnable() {
            @Override
            public void run() {
                DeviceBinder deviceBinder = new DeviceBinder();
                // Success is the boolean from filterNotification, called with the push device id
                // from PushManager.
                boolean isOk = deviceBinder.filterNotification(getApplicationContext(), set, PushManager.getDevId());
                if(isOk){
                    /*设置成功*/
                    handler.sendEmptyMessage(msgOK);
                }else{
                    /*设置失败,将开关恢复到状态*/
                    handler.sendEmptyMessage(msgFail);
                }
            }
        }).start();
    }

    /**
     * 设置新增粉丝提醒开关
     */
    private void setFansNotify(final String set){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocking network call on this worker thread, using the current session's uid and
                // session id.
                String result = notifySettings.updateNewFollower(getApplicationContext(),set,
                        CurrentSession.userInformation.getUid(), CurrentSession.userInfo.getSessionid());
                // Any non-blank response that contains "200" anywhere counts as success; a null or
                // blank response counts as failure.
                if(!TextUtil.isBlank(result) && result.contains("200")){
                    // Only "0" selects the off codes; any other value is treated as a request to
                    // turn on.
                    if(set.equals("0")) {
                        handler.sendEmptyMessage(msgFansOffOk);
                    }
                    else {
                        handler.sendEmptyMessage(msgFansOnOk);
                    }
                }else{
                    if(set.equals("0")) {
                        handler.sendEmptyMessage(msgFansOffFail);
                    }
                    else {
                        handler.sendEmptyMessage(msgFansOnFail);
                    }
                }
            }
        }).start();
    }

    /**
     * 设置NGA百科提醒开关
     */
    private void setNgaNotify(final String set){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Same success rule and code choice as setFansNotify, but for NGA reply alerts and
                // the 16-19 codes.
                String result = notifySettings.updateNgaNotify(getApplicationContext(),set,
                        CurrentSession.userInformation.getUid(), CurrentSession.userInfo.getSessionid());
                if(!TextUtil.isBlank(result) && result.contains("200")){
                    if(set.equals("0")) {
                        handler.sendEmptyMessage(msgNgaOffOk);
                    }
                    else {
                        handler.sendEmptyMessage(msgNgaOnOk);
                    }
                }else{
                    if(set.equals("0")) {
                        handler.sendEmptyMessage(msgNgaOffFail);
                    }
                    else {
                        handler.sendEmptyMessage(msgNgaOnFail);
                    }
                }
            }
        }).start();
    }

    /**
     * 加载设置
     */
    private void loadSettings(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                //获取服务器配置
                String data = notifySettings.getUserInfos(
                        CurrentSession.userInformation.getUid(), CurrentSession.userInfo.getSessionid());//请求结果
                try {
                    // A null or malformed response throws into the catch below, which leaves the
                    // stored settings as they were but still sends msgLoadDone so the loading
                    // cover is hidden.
                    JSONObject json = new JSONObject(data);
                    // optString gives an empty string for a missing key, so a missing or blank
                    // field stores false; only exactly "1" stores true.
                    String ngaNotify = json.optString("nganotify");
                    String newFans = json.optString("newfollower");

                    //设置nga百科回复开关
                    NotifySettings.setNgaNotification(!TextUtil.isBlank(ngaNotify) && ngaNotify.equals("1") );
                    //设置新增粉丝开关
                    NotifySettings.setFanNotification(!TextUtil.isBlank(newFans) && newFans.equals("1") );
                    handler.sendEmptyMessage(msgLoadDone);
                } catch (Exception e) {
                    handler.sendEmptyMessage(msgLoadDone);
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * 刷新所有开关
     */
    private void refreshSwitches(){
        // Redraws every switch from NotifySettings; called once from initViews and again after the
        // server load.
        refreshSystemSwitch();
        refreshChatSwitch();
        refreshNgaSwitch();
        refreshFansSwitch();
    }

    /**
     * 刷新系统消息提醒开关
     */
    private void refreshSystemSwitch(){
        if(NotifySettings.isSysMsgNotification()){ //允许接受系统推送
            // true shows the switch as on.
            systemNotifySwitch.setState(true);
        }else{
            systemNotifySwitch.setState(false);
        }
    }

    /**
     * 刷新聊天消息提醒开关
     */
    private void refreshChatSwitch(){
        if(NotifySettings.isInstantMsgNotification()){ //聊天消息提醒
            chatNotifySwitch.setState(true);
        }else{
            chatNotifySwitch.setState(false);
        }
    }

    /**
     * 刷新nga百科消息提醒开关
     */
    private void refreshNgaSwitch(){
        if(NotifySettings.isNgaNotification()){ //百科通知
            ngaNotifySwitch.setState(true);
        }else{
            ngaNotifySwitch.setState(false);
        }
    }

    /**
     * 刷新新增粉丝消息提醒开关
     */
    private void refreshFansSwitch(){
        if(NotifySettings.isFanNotification()){ //新增粉丝
            newFansNotifySwitch.setState(true);
        }else{
            newFansNotifySwitch.setState(false);
        }
    }

    /**
     * Though declared last, this field is initialised when the activity is constructed on the main
     * thread, before onCreate starts any thread that posts to it.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                // Load finished, whether the request worked or not.
                case msgLoadDone:
                    loadLayout.setVisibility(View.GONE);
                    refreshSwitches();
                    break;
                // Success cases move the switch and save the new value; failure cases only move
                // the switch back and show a toast.
                case msgFansOffOk:
                    newFansNotifySwitch.setState(false);
                    NotifySettings.setFanNotification(false);
                    break;
                case msgFansOnOk:
                    newFansNotifySwitch.setState(true);
                    NotifySettings.setFanNotification(true);
                    break;
                // On failure the switch is put back to its previous position. For a failed
                // turn-off, true shows it as on again, and the stored setting is left unchanged.
                case msgFansOffFail:
                    newFansNotifySwitch.setState(true);
                    ToastUtil.showToast(getApplicationContext(), "关闭失败,请检查网络是否开启");
                    break;
                case msgFansOnFail:
                    newFansNotifySwitch.setState(false);
                    ToastUtil.showToast(getApplicationContext(), "开启失败,请检查网络是否开启");
                    break;
                case msgNgaOffOk:
                    ngaNotifySwitch.setState(false);
                    NotifySettings.setNgaNotification(false);
                    break;
                case msgNgaOnOk:
                    ngaNotifySwitch.setState(true);
                    NotifySettings.setNgaNotification(true);
                    break;
                case msgNgaOffFail:
                    ngaNotifySwitch.setState(true);
                    ToastUtil.showToast(getApplicationContext(), "关闭失败,请检查网络是否开启");
                    break;
                case msgNgaOnFail:
                    ngaNotifySwitch.setState(false);
                    ToastUtil.showToast(getApplicationContext(), "开启失败,请检查网络是否开启");
                    break;
                // Literal codes from setSystemNotify; unlike fans and NGA, the system switch also
                // shows a toast when the change succeeds.
                case 1: //开启系统消息提醒成功
                    NotifySettings.setSysMsgNotification(true);
                    systemNotifySwitch.setState(true);
                    ToastUtil.showToast(getApplicationContext(), "开启成功");
                    break;
                case 2: //开启系统消息提醒失败
                    systemNotifySwitch.setState(false);
                    ToastUtil.showToast(getApplicationContext(), "开启失败,请检查网络是否开启");
                    break;
                case 3: //关闭系统消息提醒成功
                    systemNotifySwitch.setState(false);
                    NotifySettings.setSysMsgNotification(false);
                    ToastUtil.showToast(getApplicationContext(), "关闭成功");
                    break;
                case 4: //关闭系统消息提醒失败
                    systemNotifySwitch.setState(true);
                    ToastUtil.showToast(getApplicationContext(), "关闭失败,请检查网络是否开启");
                    break;
            }
        }
    };
}
