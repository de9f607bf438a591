/*
 * Shows the current user's message board. onCreate sets the layout, records a tracking event,
 * labels the title bar and places a MsgbroadMsgFragment into the msg_broad container. One click
 * listener serves both title-bar buttons and the confirm and cancel buttons of a clear dialog,
 * choosing the action by view id. Confirming asks the fragment to delete the signed-in user's
 * messages and then closes the dialog, so the fragment must already exist when the dialog is
 * shown.
 */
package com.netease.meetingstoneapp.message.Activitys;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.common.acivity.WowActivity;

import ne.sh.utils.commom.misc.EventTracker;

import netease.ssapp.frame.personalcenter.session.SessionState;

public class MsgBroadActivity extends WowActivity implements View.OnClickListener {

    /**
     * Kept so that clearMessages can reach the fragment created in showMsgFragment; it is set in
     * onCreate, before any click can arrive.
     */
    private MsgbroadMsgFragment msgFragment;
    /**
     * Holds only the most recently shown dialog; dismissDialog closes that one and does nothing
     * while the field is still null.
     */
    private AlertDialog dialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_broadmsg);

        EventTracker.trackEvent("留言板通知进入数");
        initTitleBar();
        showMsgFragment();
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
                //清除留言板消息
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

    private void showMsgFragment(){
        msgFragment = new MsgbroadMsgFragment();
        switchContent(R.id.msg_broad, msgFragment);
    }

    private void initTitleBar(){
        TextView lefttv = (TextView) findViewById(R.id.mian_title_bar_left_view);
        TextView title = (TextView) findViewById(R.id.main_title_bar_title);
        TextView righttv = (TextView) findViewById(R.id.mian_title_bar_right_view);

        lefttv.setText("");
        title.setText("我的留言板");
        righttv.setText("清空");

        lefttv.setOnClickListener(this);
        righttv.setOnClickListener(this);
    }

    private void showClearDialog(){
        // show() comes before the window's content is replaced, so base_prompt_dialog is what ends
        // up displayed; the confirm and cancel ids handled in onClick live in that layout.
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
        content.setText("是否清空留言板消息？");
        confirm.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    private void dismissDialog(){
        if (dialog != null){
            dialog.dismiss();
        }
    }

    private void clearMessages(){
        // The uid passed here is the same one the fragment re-queries with, so the list reloads
        // for the same user whose rows were just deleted.
        msgFragment.deleteMessage(SessionState.userProfile.getInformation().getUid());
        dismissDialog();
    }
}
