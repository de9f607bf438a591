package com.netease.meetingstoneapp.messagefairy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.meetingstoneapp.CurrentSession;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.message.bean.CustomEnum;
import com.netease.meetingstoneapp.messagefairy.bean.NewFansBeen;
import com.netease.meetingstoneapp.messagefairy.fairyActivity.FansActivity;
import com.netease.meetingstoneapp.messagefairy.sysmsg.FairyMessageSender;
import com.netease.meetingstoneapp.user.been.UserCharacterBean;
import com.netease.standin.StandInServer;

import netease.ssapp.frame.personalcenter.friend.model.bean.UserInformation;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Through the application of the manifest, as the app starts. */
@RunWith(RobolectricTestRunner.class)
public class FansScreenTest {

    @BeforeClass
    public static void startStandIn() {
        StandInServer.start();
    }

    @Test
    public void newFansNoticedByTheFairyShowOnTheFansScreen() {
        CurrentSession.userInformation = new UserInformation(); // as the login sets it
        CurrentSession.userInformation.setUid("u-me");
        netease.ssapp.frame.personalcenter.business.constant.Constant.userProfile.setInformation(CurrentSession.userInformation);
        UserCharacterBean character = new UserCharacterBean();
        character.setId("c-thrall");
        character.setName("Thrall");
        NewFansBeen fan = new NewFansBeen();
        fan.setCid("c-me");
        fan.setCharacter(character);
        fan.setTime(System.currentTimeMillis());
        new FairyMessageSender().sendByEnum("Thrall成为你的新粉丝", CustomEnum.FENCESHELPER, fan);

        FansActivity screen = Robolectric.buildActivity(FansActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("新的粉丝", ((TextView) screen.findViewById(R.id.actionbar_title)).getText().toString());
        ListAdapter fans = ((ListView) screen.findViewById(R.id.pkList)).getAdapter();
        NewFansBeen first = (NewFansBeen) fans.getItem(0); // the newest first
        assertEquals("c-thrall", first.getCharacter().getId());
        assertEquals("Thrall成为你的新粉丝", first.getContent());
    }
}
