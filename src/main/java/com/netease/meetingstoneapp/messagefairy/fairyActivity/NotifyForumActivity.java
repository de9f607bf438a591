/*
 * Shows the current user's stored forum notifications, newest first, read from NotifyForumDao in
 * onCreate. The read list is passed to MessageLoader.fetchMissingUserInfo, and its result is kept
 * in msgList. The adapter and item clicks use the original notifyMsgs list. Tapping a row opens
 * NgaBbsActivity on that row's url. The clear button asks for confirmation through
 * DeleteChatPopup, then empties the adapter and deletes the user's rows. The back button writes
 * each msgList entry back through copyWithUserInfo and update before finishing, and
 * onActivityResult does the same for the adapter's selected message.
 */
package com.netease.meetingstoneapp.messagefairy.fairyActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.common.acivity.WowActivity;
import com.netease.meetingstoneapp.messagefairy.bean.NotifyForumMsg;
import com.netease.meetingstoneapp.messagefairy.db.NotifyForumDao;
import com.netease.meetingstoneapp.messagefairy.history.NotifyForumAdapter;
import com.netease.meetingstoneapp.messagefairy.sysmsg.MessageLoader;
import com.netease.meetingstoneapp.nga.NgaBbsActivity;
import com.netease.meetingstoneapp.nga.account.LoginWebConstants;
import com.netease.meetingstoneapp.personInfo.popup.DeleteChatPopup;
import com.netease.meetingstoneapp.widgets.MeetingStoneTextView;

import java.util.ArrayList;
import java.util.List;

public class NotifyForumActivity extends WowActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ViewStub emptyView;
    private MeetingStoneTextView clearButton;
    private ImageView backButton;
    private ListView listView;

    /**
     * Starts empty and is replaced in onCreate by fetchMissingUserInfo's result; the back button
     * writes these entries back to the database.
     */
    private List<NotifyForumMsg> msgList = new ArrayList<NotifyForumMsg>();

    private NotifyForumAdapter adapter;
    /**
     * Rows as read from the database. They back the adapter, so onItemClick positions index into
     * this list.
     */
    private List<NotifyForumMsg> notifyMsgs;
    /**
     * onActivityResult acts only on this code. onItemClick here uses plain startActivity, which
     * delivers no result.
     */
    public static final int REQUEST_CODE_ITEM = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_forum);
        initViews();
        // This must follow initViews, because listView is used right after.
        notifyMsgs = NotifyForumDao.queryAll(getApplicationContext());
        msgList = MessageLoader.getInstance().fetchMissingUserInfo(notifyMsgs);
        adapter = new NotifyForumAdapter(notifyMsgs, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.lv_notification);
        emptyView = (ViewStub) findViewById(R.id.vs_error);
        // AdapterView toggles the empty view's visibility when the adapter has no rows, and a
        // ViewStub inflates its layout the first time it is made visible.
        listView.setEmptyView(emptyView);
        clearButton = (MeetingStoneTextView) findViewById(R.id.tv_clear);
        backButton = (ImageView) findViewById(R.id.iv_back);
        clearButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_clear:
                DeleteChatPopup deleteChatPopup = new DeleteChatPopup.Builder(this)
                        .setTitle(getString(R.string.delete_notification))
                        .setContent(getString(R.string.if_delete_all_noti))
                        .setCancelListener(new DeleteChatPopup.Builder.ClickListener() {
                            @Override
                            public void onClick(View dialog, PopupWindow popupWindow) {
                                popupWindow.dismiss();
                            }
                        })
                        .setOkListener(new DeleteChatPopup.Builder.ClickListener() {
                            @Override
                            public void onClick(View dialog, PopupWindow popupWindow) {
                                // The list is emptied on screen first, then only the current
                                // user's rows are deleted from the table.
                                adapter.clear();
                                NotifyForumDao.deleteAll(getApplicationContext());
                                popupWindow.dismiss();
                            }
                        })
                        .create();
                // The popup is shown centered over the window's root view.
                deleteChatPopup.showAtLocation(listView.getRootView(), Gravity.CENTER, 0, 0);

                break;
            case R.id.iv_back:
                // Each entry is written back by update, which matches on uid. Every row sharing an
                // entry's uid gets that entry's blt and icon.
                if (msgList.size() > 0) {
                    for(int i=0; i<msgList.size(); i++) {
                        NotifyForumDao.update(getApplicationContext(), MessageLoader.getInstance().copyWithUserInfo(msgList.get(i)));
                    }
                }
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, NgaBbsActivity.class);
        intent.putExtra(LoginWebConstants.titleKey, "");
        // position indexes notifyMsgs, the same list the adapter was built on, so the tapped row
        // and its url line up.
        intent.putExtra(LoginWebConstants.urlKey, notifyMsgs.get(position).getUrl());
        intent.putExtra(LoginWebConstants.showShareButtonKey, false);
        startActivity(intent);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_ITEM:
                // getSelectedMsg may return null, in which case nothing is written.
                NotifyForumMsg msg=adapter.getSelectedMsg();
                if (msg !=null) {
                    NotifyForumDao.update(getApplicationContext(), MessageLoader.getInstance().copyWithUserInfo(msg));
                }
                break;
            default:
                break;
        }
    }
}
