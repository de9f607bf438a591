/*
 * Shows the signed-in user's recent conversations, loaded by RcDataHelper for the current uid, in
 * a ListView through RecentContactAdapter. A tap on a row opens the chat screen that matches the
 * row's session type, and then clears that row's unread count both in memory and in
 * RecentContactDao. A long press offers deletion, except on the fixed system rows. The adapter's
 * public data list is the shared state: every handler indexes into it by list position, edits it
 * in place and then calls notifyDataSetChanged. The "onPersonalInfoChanged" and "onNeedRefresh"
 * broadcasts replace the whole list with a fresh load.
 */
package com.netease.meetingstoneapp.ssmessage.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.meetingstoneapp.CurrentSession;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.common.acivity.WowActivity;
import com.netease.meetingstoneapp.common.guide.ConfirmListener;
import com.netease.meetingstoneapp.common.guide.GuideDialogs;
import com.netease.meetingstoneapp.message.Activitys.MsgBroadActivity;
import com.netease.meetingstoneapp.message.Activitys.VerificationMsgActivity;
import com.netease.meetingstoneapp.message.bean.MsgConstants;
import ne.sh.chat.ugdRcentcontact.recent.RecentContactAdapter;
import com.netease.meetingstoneapp.ssmessage.helpers.RcDataHelper;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import ne.sh.chat.avatar.AvatarUtils;
import ne.sh.chat.msgnotify.RecentSessionManager;
import ne.sh.chat.unreadcount.UnreadCounter;
import ne.sh.chat.ugdRcentcontact.callback.RecentContactImageBinder;
import ne.sh.chat.ugdRcentcontact.recentBean.RecentContactBean_ugd;

import netease.ssapp.frame.personalcenter.group.model.bean.Group;
import netease.ssapp.frame.personalcenter.user.ui.avatar.AvatarLoader;

public class SSRecMsgActivity extends WowActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, RecentContactImageBinder {

    /**
     * Either of the two registered actions reloads every row for the current uid through
     * changeData instead of patching single rows, so any change to names, avatars or unread counts
     * stored in the database shows up together.
     */
    public class RefreshReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals("onPersonalInfoChanged") || action.equals("onNeedRefresh")) {
                recentAdapter.changeData(recentProvider.getRecents(getApplicationContext(), CurrentSession.userInformation.getUid()));
            }
        }
    }

    /**
     * One instance is built with the activity, so the object passed to registerReceiver in
     * registerReceivers is the same one passed to unregisterReceiver in onDestroy.
     */
    private RefreshReceiver refreshReceiver = new RefreshReceiver();

    private ListView recentList;

    private com.netease.meetingstoneapp.ssmessage.db.RecentContactDao recentDao = new com.netease.meetingstoneapp.ssmessage.db.RecentContactDao();
    private RcDataHelper recentProvider = new RcDataHelper();

    /**
     * Built in onCreate from a snapshot of the database; its data list is indexed by ListView
     * position in every click handler below.
     */
    RecentContactAdapter recentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ssrecentlayout);

        // The adapter is then created with this activity as its RecentContactImageBinder, so
        // bindAvatar below draws each row's avatar.
        registerReceivers();
        recentAdapter = new RecentContactAdapter(recentProvider.getRecents(getApplicationContext(), CurrentSession.userInformation.getUid()), getApplicationContext());
        recentAdapter.setListener(this);

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Besides releasing refreshReceiver, the current session id in MsgConstants is cleared
        // when this screen goes away.
        RecentSessionManager.getInstance().unregisterReceiver(getApplicationContext());
        unregisterReceiver(refreshReceiver);
        MsgConstants.clearCusrentSessionId();
    }

    @Override
    public void onClick(View view) {
        int buttonId = view.getId();
        switch (buttonId) {
            // No break here, so the back arrow falls through to the same finish() as the desc
            // label.
            case R.id.back:

            case R.id.desc:

                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The row's session type picks the target screen: P2P opens a one-to-one chat, Team opens
        // a group chat, and None is resolved by contact id below.
        if (recentAdapter.data.get(i).getSessionTypeEnum() == SessionTypeEnum.P2P) {
            openP2PMsg(i);
        } else if (recentAdapter.data.get(i).getSessionTypeEnum() == SessionTypeEnum.Team) {
            openTeamMsg(i);
        } else if(recentAdapter.data.get(i).getSessionTypeEnum() == SessionTypeEnum.None) {
            // For example, contact id "hoself2" zeroes the verification unread counter and opens
            // VerificationMsgActivity, and "hoself1" zeroes the message-board counter. Any other
            // None id opens nothing.
            switch (recentAdapter.data.get(i).getContactId()) {
                case "hoself2":

                    UnreadCounter.getInstance().setVerificationUnread(0);
                    startActivity(new Intent(this, VerificationMsgActivity.class));
                    break;
                case "hoself1":

                    UnreadCounter.getInstance().setMsgBoardUnread(0);
                    recentAdapter.notifyDataSetChanged();
                    startActivity(new Intent(this, MsgBroadActivity.class));
                    break;
            }
        }

        // This runs after whichever branch was taken. A row with unreadCount 3 is set to 0 in
        // memory and by markRead for this uid, then redrawn. A row already at 0 skips the database
        // write.
        if (recentAdapter.data.get(i).getUnreadCount() > 0) {
            recentAdapter.data.get(i).setUnreadCount(0);
            recentDao.markRead(getApplicationContext(), recentAdapter.data.get(i).getContactId(), CurrentSession.userInformation.getUid());
            recentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int pos, long l) {
        final RecentContactBean_ugd bean = recentAdapter.data.get(pos);

            // The three fixed system ids can't be deleted. Returning false leaves the long press
            // unconsumed, and no dialog is shown.
            boolean isSsSysmsg = bean.getContactId().equals("hoself1".toString()) || bean.getContactId().equals("hoself2".toString() )|| bean.getContactId().equals("hoself3".toString());
            if ( isSsSysmsg) {
                return false;
            }

            // The bean is captured before the dialog opens, so on confirm its row is deleted for
            // this uid and the same object is removed from the list, even if positions have
            // changed meanwhile.
            new GuideDialogs().showDeleteChatDialog(getActivity(), new ConfirmListener() {
                @Override
                public void onConfirm() {
                    recentDao.deleteRecent(getApplicationContext(), bean.getContactId(), CurrentSession.userInformation.getUid());
                    recentAdapter.data.remove(bean);
                    recentAdapter.notifyDataSetChanged();
                }
            });

        return true;
    }

    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("onPersonalInfoChanged");
        filter.addAction("onNeedRefresh");
        // From API 33 the receiver is registered as not exported, so only broadcasts from within
        // the app reach it. Older releases register it without flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(refreshReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(refreshReceiver, filter);
        }
    }


    private void openSysMsg(int position) {
        Intent intent = new Intent(this, SSSysMsgActivity.class);
        intent.putExtra("receiverIMID", recentAdapter.data.get(position).getContactId());
        intent.putExtra("needShowPersonalInfo", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    private void openP2PMsg(int position) {

        // The chat screen receives the contact id, the display name and the row's fromAccount.
        // With SINGLE_TOP, an instance already on top of the task gets the intent instead of a new
        // instance being stacked.
        Intent intent = new Intent(this, SSP2PMsgActivity.class);
        intent.putExtra("receiverIMID", recentAdapter.data.get(position).getContactId());
        intent.putExtra("fBtlName", recentAdapter.data.get(position).getName());
        intent.putExtra("fId", recentAdapter.data.get(position).getFromAccount());
        intent.putExtra("needShowPersonalInfo", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    private void openTeamMsg(int position) {
        // The team id is the row's contact id. It and the row name are wrapped in a Group, which
        // GroupMsgActivity receives under "flag_board".
        String tid = (recentAdapter.data.get(position).getContactId());
        Group group = new Group();
        group.setGid(tid);
        group.setName(recentAdapter.data.get(position).getName());
        Intent intent = new Intent(this, GroupMsgActivity.class);
        intent.putExtra("flag_board", group);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    void initViews() {
        recentList = (ListView) findViewById(R.id.ssRecentList);

        TextView desc = (TextView) findViewById(R.id.desc);
        ImageView add = (ImageView) findViewById(R.id.add);
        ImageView back = (ImageView) findViewById(R.id.back);
        TextView title = (TextView) findViewById(R.id.actionbar_title);

        // desc is emptied, but it still gets a click listener below, so tapping it closes the
        // screen like back.
        desc.setText("");
        title.setText("随身APP消息");
        add.setVisibility(View.GONE);


        back.setOnClickListener(this);
        desc.setOnClickListener(this);

        recentList.setDivider(null);
        recentList.setAdapter(recentAdapter);
        recentList.setOnItemClickListener(this);
        recentList.setOnItemLongClickListener(this);
    }


    @Override
    public void bindAvatar(ImageView imageView, RecentContactBean_ugd item) {
        // Avatars are drawn only for rows with a non-null imguri: a round head for P2P, a group
        // icon for Team. Other session types leave the ImageView as it is.
        if(item.getImguri() != null) {
            if (item.getSessionTypeEnum().equals(SessionTypeEnum.P2P))
                AvatarLoader.getInstance().displayHeadCircle(this,imageView, AvatarUtils.getAvatarSize(item.getContactId()),item.getContactId(),false,null);
            else if (item.getSessionTypeEnum().equals(SessionTypeEnum.Team))
                AvatarLoader.getInstance().displayGroupIcon(imageView, item.getContactId());
        }
    }

}
