package com.netease.meetingstoneapp.messagefairy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.meetingstoneapp.R;

import com.netease.meetingstoneapp.message.bean.CustomEnum;
import com.netease.meetingstoneapp.messagefairy.bean.NewFansBeen;
import com.netease.meetingstoneapp.messagefairy.bean.SysBean;
import com.netease.meetingstoneapp.messagefairy.dataHelper.MessageDataHelper;
import com.netease.meetingstoneapp.messagefairy.dataHelper.SaveAnFairyMsg;
import com.netease.meetingstoneapp.messagefairy.fairyActivity.WowFairyActivity2;
import com.netease.meetingstoneapp.messagefairy.fairyActivity.WowFairySearch2Activity;
import com.netease.meetingstoneapp.messagefairy.sysmsg.FairyMessageSender;
import com.netease.meetingstoneapp.messagefairy.sysmsg.MessageLoader;
import com.netease.meetingstoneapp.user.been.UserCharacterBean;
import com.netease.mobidroid.DATracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import ne.sh.utils.commom.misc.ScreenUtil;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FairyMessagesTest {
    private final List<Message> answers = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            answers.add(Message.obtain(msg));
        }
    };

    /** Runs the posted work; the first answer must be the success one, carrying the list. */
    @SuppressWarnings("unchecked")
    private <T> List<T> loaded() {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers.get(0).what);
        return (List<T>) answers.get(0).obj;
    }

    private static NewFansBeen fan(String characterId, long time) {
        UserCharacterBean character = new UserCharacterBean();
        character.setId(characterId);
        NewFansBeen fan = new NewFansBeen();
        fan.setCid("my-cid");
        fan.setCharacter(character);
        fan.setTime(time);
        return fan;
    }

    @Test
    public void savedFanNoticesComeBackNewestFirstAndOncePerFan() {
        SaveAnFairyMsg saver = new SaveAnFairyMsg();
        saver.saveAMsg("A成为你的新粉丝", CustomEnum.FENCESHELPER, fan("A", 100));
        saver.saveAMsg("B成为你的新粉丝", CustomEnum.FENCESHELPER, fan("B", 200));
        saver.saveAMsg("A又成为你的新粉丝", CustomEnum.FENCESHELPER, fan("A", 300));
        new MessageDataHelper().getHisFansData(handler, 1, 2);
        List<NewFansBeen> fans = loaded();
        assertEquals(2, fans.size());
        assertEquals("A又成为你的新粉丝", fans.get(0).getContent());
        assertEquals("B", fans.get(1).getCharacter().getId());
    }

    private static SysBean notice(String id, long time) {
        SysBean bean = new SysBean();
        bean.setId(id);
        bean.setTitle("notice " + id);
        bean.setTime(time);
        return bean;
    }

    @Test
    public void fairyNoticesSavedUnderTheFairyAccountLoadOncePerIdOldestFirst() {
        FairyMessageSender sender = new FairyMessageSender();
        sender.sendByEnum("second", CustomEnum.WOWFAIRY, notice("n2", 200));
        sender.sendByEnum("first", CustomEnum.WOWFAIRY, notice("n1", 100));
        sender.sendByEnum("second again", CustomEnum.WOWGZH, notice("n2", 300));
        sender.sendByEnum("a fan", CustomEnum.FENCESHELPER, notice("f1", 50));
        MessageLoader.getInstance().loadSys(handler, 1, 2);
        List<SysBean> notices = loaded();
        assertEquals(2, notices.size());
        assertEquals("n1", notices.get(0).getId());
        assertEquals("n2", notices.get(1).getId());
    }

    @Test
    public void aGuidesMenuItemOpensTheArticleListUnderItsWords() {
        WowFairyActivity2 fairy = Robolectric.buildActivity(WowFairyActivity2.class).setup().get();
        ScreenUtil.init(fairy); // as BaseApplication does through AppHelper.initSdks
        DATracker.enableTracker(fairy, "key", "1.0", "test"); // and at its end
        fairy.findViewById(R.id.wow_fairy_search_type2).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.wow_fairy_search_popwindow2_1).performClick();

        Intent opened = shadowOf(fairy).getNextStartedActivity();
        WowFairySearch2Activity list = Robolectric.buildActivity(WowFairySearch2Activity.class, opened).setup().get();
        assertEquals("配装指南", ((TextView) list.findViewById(R.id.actionbar_title)).getText().toString());
    }
}
