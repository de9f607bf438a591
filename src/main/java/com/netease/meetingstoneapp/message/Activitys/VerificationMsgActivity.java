/*
 * Hosts the verification-message list and lets the user clear it through a confirm dialog.
 * onCreate sets the layout, records a tracking event, wires the title bar and adds a
 * VerificationMsgFragment. Clearing runs through a Handler: message 0 starts a worker thread that
 * sends a delete request to the server, and that thread reports back with message 1 on success or
 * 2 on failure. Message 1 clears and refreshes the fragment and message 2 shows a toast; both run
 * in handleMessage, not on the worker thread.
 */
package com.netease.meetingstoneapp.message.Activitys;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.common.acivity.WowActivity;

import ne.sh.utils.commom.misc.EventTracker;

import netease.ssapp.frame.personalcenter.net.PersonalCenterApi;

public class VerificationMsgActivity extends WowActivity implements View.OnClickListener{

    private AlertDialog dialog = null;
    /**
     * Needed by the handler's success case; it is created in onCreate, before any dialog button
     * can be pressed.
     */
    private VerificationMsgFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_verificationmsg);

        EventTracker.trackEvent("验证消息进入数");
        initTitleBar();
        showFragment();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mian_title_bar_left_view:
                //返回
                finish();
                break;
            case R.id.mian_title_bar_right_view:
                //显示对话框
                showClearDialog();
                break;
            case R.id.mytalent_delete_dialog_confirm:
                //清除验证消息
                clearMessages();
                break;
            case R.id.mytalent_delete_dialog_cancel:
                //取消
                dismissDialog();
                break;
            default:
                break;
        }
    }

    private void showFragment(){
        fragment = new VerificationMsgFragment();
        switchContent(R.id.msg_verification, fragment);
    }

    private void initTitleBar(){
        TextView lefttv = (TextView) findViewById(R.id.mian_title_bar_left_view);
        TextView righttv = (TextView) findViewById(R.id.mian_title_bar_right_view);
        TextView title = (TextView) findViewById(R.id.main_title_bar_title);

        title.setText("验证消息");
        righttv.setText("清空");
        lefttv.setOnClickListener(this);
        righttv.setOnClickListener(this);
    }

    private void showClearDialog(){
        // Same pattern as the message-board screen: show() runs first, then the window content is
        // swapped for base_prompt_dialog, whose confirm and cancel ids onClick handles.
        dialog = new AlertDialog.Builder(this).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        Window window = dialog.getWindow();
        window.setContentView(R.layout.base_prompt_dialog);
        window.setBackgroundDrawableResource(R.color.transparent);
        //获取控件。
        TextView titleView = (TextView) window.findViewById(R.id.mytalent_delete_dialog_title);
        TextView content = (TextView) window.findViewById(R.id.mytalent_delete_dialog_content);
        TextView confirm = (TextView) window.findViewById(R.id.mytalent_delete_dialog_confirm);
        TextView cancel = (TextView) window.findViewById(R.id.mytalent_delete_dialog_cancel);
        //设置文字和点击事件
        titleView.setText("清空");
        content.setText("是否清空验证消息？");
        confirm.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    private void dismissDialog(){
        if (dialog != null){
            dialog.dismiss();
        }
    }
    private void clearMessages(){
        // The dialog closes right away, before the server replies; the outcome appears later as a
        // refreshed list or a toast.
        handler.sendEmptyMessage(0);
        dismissDialog();
    }

    /**
     * Constructed as a field with no Looper argument, so it is bound to the thread that creates
     * the activity, and handleMessage runs there; the worker thread touches no views itself and
     * only posts code 1 or 2.
     */
    private final Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The network call runs off the handler's thread; only a reply equal
                            // to "ok" counts as success, and any other string leads to code 2.
                            if( PersonalCenterApi.deleteRequestSent().equals("ok")){
                                handler.sendEmptyMessage(1);
                            }else{
                                handler.sendEmptyMessage(2);
                            }
                        }
                    }).start();
                    break;
                case 1:
                    // clearAll resets local storage and shows the placeholder; updateEmptyState
                    // then re-queries and sets the placeholder from the actual count.
                    fragment.clearAll();
                    fragment.updateEmptyState();
                    break;
                case 2:
                    Toast.makeText(getApplicationContext(),"删除失败",Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };

}
