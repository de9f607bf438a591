package com.netease.meetingstoneapp.personInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.personInfo.activities.PersonInfoModifyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import netease.ssapp.frame.personalcenter.session.SessionState;
import netease.ssapp.frame.personalcenter.user.model.profile.UserProfileRepo;

@RunWith(RobolectricTestRunner.class)
public class PersonInfoModifyActivityTest {

    /** The edit screen shows the profile; a city picked from the city list is saved on the account service. */
    @Test
    public void aPickedCityIsSavedToTheProfile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInSession.signIn(app);
        PersonInfoModifyActivity activity = Robolectric.buildActivity(PersonInfoModifyActivity.class).setup().get();
        assertEquals("Player#1234", ((TextView) activity.findViewById(R.id.btlName)).getText().toString());
        assertEquals("北京", ((TextView) activity.findViewById(R.id.location)).getText().toString());

        Intent city = new Intent().putExtra("city", "上海").putExtra("number", "7");
        activity.onActivityResult(2, Activity.RESULT_OK, city);
        activity.findViewById(R.id.desc).performClick();
        StandInSession.settle();

        assertTrue(activity.isFinishing());
        assertEquals("7", SessionState.userProfile.getInformation().getAddr());
        assertTrue(new UserProfileRepo().loadProfile(app, false));
        assertEquals("7", SessionState.userProfile.getInformation().getAddr());
    }
}
