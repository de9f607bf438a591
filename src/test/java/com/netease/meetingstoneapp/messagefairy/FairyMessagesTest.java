package com.netease.meetingstoneapp.messagefairy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.netease.meetingstoneapp.message.bean.CustomEnum;
import com.netease.meetingstoneapp.messagefairy.bean.NewFansBeen;
import com.netease.meetingstoneapp.messagefairy.dataHelper.MessageDataHelper;
import com.netease.meetingstoneapp.messagefairy.dataHelper.SaveAnFairyMsg;
import com.netease.meetingstoneapp.user.been.UserCharacterBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FairyMessagesTest {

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
        final List<Message> answers = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                answers.add(Message.obtain(msg));
            }
        };

        new MessageDataHelper().getHisFansData(handler, 1, 2);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, answers.get(0).what);
        @SuppressWarnings("unchecked")
        List<NewFansBeen> fans = (List<NewFansBeen>) answers.get(0).obj;
        assertEquals(2, fans.size());
        assertEquals("A又成为你的新粉丝", fans.get(0).getContent());
        assertEquals("B", fans.get(1).getCharacter().getId());
    }
}
