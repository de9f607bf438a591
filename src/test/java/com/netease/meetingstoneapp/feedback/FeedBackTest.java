/*
 * Walks the feedback flow against StandInServer. A user and a current character are placed on
 * CurrentSession. FeedBackItemActivity loads the list of kinds, and clicking the first row starts
 * FeedBackActivity with that kind's value. The form's commit then sends the typed text. Each wait
 * polls the main looper in 50 ms steps up to 200 times, about 10 s, because the answers arrive
 * asynchronously.
 */
package com.netease.meetingstoneapp.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.netease.meetingstoneapp.CurrentSession;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.user.been.UserCharacterBean;
import com.netease.meetingstoneapp.user.been.UserInfo;
import com.netease.ssapp.resource.ServerUrls;
import com.netease.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import netease.ssapp.frame.personalcenter.friend.model.bean.UserInformation;

@RunWith(RobolectricTestRunner.class)
public class FeedBackTest {

    /** The settings' feedback lists the stand-in's kinds; a kind opens the form, whose text is sent and the form closes. */
    @Test
    public void aFeedbackOfAChosenKindIsSent() throws Exception {
        StandInServer.start();
        ServerUrls.setEnvironment(false);
        // Both session objects are filled before any activity is built, so their onCreate finds a
        // user and a current character.
        CurrentSession.userInformation = new UserInformation();
        CurrentSession.userInformation.setUid("10001");
        CurrentSession.userInformation.setBtg("Player#1234");
        CurrentSession.userInfo = new UserInfo();
        UserCharacterBean character = new UserCharacterBean();
        character.setName("Aldrin");
        character.setRealm("暴风城");
        CurrentSession.userInfo.setCurrentCharacter(character);

        FeedBackItemActivity kinds = Robolectric.buildActivity(FeedBackItemActivity.class).setup().get();
        ListView list = (ListView) kinds.findViewById(R.id.listview);
        // The loop stops as soon as the adapter has rows, or after 200 tries of 50 ms each.
        for (int i = 0; i < 200 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(list.getAdapter().getCount() > 0);
        // getView with no recycled view builds row 0, and clicking that row is what is expected to
        // start the form.
        list.getAdapter().getView(0, null, new FrameLayout(kinds)).performClick();
        Application app = RuntimeEnvironment.getApplication();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(FeedBackActivity.class.getName(), next.getComponent().getClassName());
        // Row 0's kind is expected to carry the value "1" in the extra named value.
        assertEquals("1", next.getStringExtra("value"));

        // The form is built from the captured intent, so it receives the same kind value.
        FeedBackActivity form = Robolectric.buildActivity(FeedBackActivity.class, next).setup().get();
        ((EditText) form.findViewById(R.id.ed_num)).setText("组队界面希望能按装等筛选");
        form.findViewById(R.id.commit).performClick();
        // The toast only shows once the submit answer is back, so waiting for it is waiting for
        // the request to complete.
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        // The commit button is expected to be clickable again after the answer, so a later submit
        // is not blocked.
        assertTrue(form.findViewById(R.id.commit).isClickable());
    }
}
