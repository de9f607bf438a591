/*
 * Feeds two text messages into LoopbackIm and saves a third notice locally, then opens
 * SSSysMsgActivity for the "hoself3" account. It checks that the screen shows only that account's
 * messages and hides the input bar. The order matters: ImManager, the game, the tracker, the
 * current user and the IM login are all set up before any message arrives. The main looper is
 * idled after delivery and again after setup so that queued work reaches the store and the
 * adapter.
 */
package com.netease.meetingstoneapp.ssmessage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.netease.meetingstoneapp.CurrentSession;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.ssmessage.activities.SSSysMsgActivity;
import com.netease.mobidroid.DATracker;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.loopback.LoopbackIm;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.resourcelib.Constant;

import ne.sh.chat.app.ImManager;
import ne.sh.chat.customMsg.attachment.FairyMsgAttachment;
import netease.ssapp.frame.personalcenter.friend.model.bean.UserInformation;
import netease.ssapp.frame.personalcenter.letter.receiver.ReceiverHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SystemMessagesTest {

    /**
     * The text is addressed to `from` and also marked as sent by it, so the message is filed under
     * that account's session.
     */
    private static void receive(String from, SessionTypeEnum type, String text) {
        IMMessage message = MessageBuilder.createTextMessage(from, type, text);
        message.setFromAccount(from);
        LoopbackIm.get().receive(message);
    }

    @Test
    public void theSystemSessionShowsItsOwnMessagesWithoutAnInputBar() {
        Application app = RuntimeEnvironment.getApplication();
        ImManager.getInstance().init(app); // as BaseApplication does at start
        Constant.setCurrentGame(Constant.AppTagEume.WOW);
        DATracker.enableTracker(app, "key", "1.0", "test");
        CurrentSession.userInformation = new UserInformation();
        CurrentSession.userInformation.setUid("me-sys");
        NIMClient.getService(AuthService.class).login(new LoginInfo("me-sys", "token"));
        // SessionTypeEnum.None is used for both "hoself3" messages. These two are what the count
        // of 2 below expects.
        receive("hoself3", SessionTypeEnum.None, "欢迎使用");
        receive("hoself3", SessionTypeEnum.None, "系统维护通知");
        // a message board notice as the app makes it
        new ReceiverHelper().saveMsgToLocal("hoself1", "留言板消息提醒", new FairyMsgAttachment("hoself1", "BROADMSG", "留言", "1"));
        shadowOf(Looper.getMainLooper()).idle();

        // receiverIMID selects the session whose messages the screen lists.
        Intent intent = new Intent(app, SSSysMsgActivity.class).putExtra("receiverIMID", "hoself3");
        SSSysMsgActivity activity = Robolectric.buildActivity(SSSysMsgActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, activity.msgAdapter.getCount());
        // layout_bottom is expected to be GONE for this session, so no reply can be typed.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_bottom).getVisibility());
    }
}
