/*
 * Robolectric tests of PersonInfoModifyActivity, each run after StandInSession.signIn. Instead of
 * opening the city and picture pickers, each test calls onActivityResult directly with the data a
 * picker would return (request code 2 for the city, 3 for the picture). It then lets
 * StandInSession.settle run the background requests and checks SessionState, a toast and the
 * uploaded file. StandInServer is stopped after each test.
 */
package com.netease.meetingstoneapp.personInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.personInfo.activities.PersonInfoModifyActivity;
import com.netease.ssapp.resource.ServerUrls;
import com.netease.standin.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import netease.ssapp.frame.personalcenter.session.SessionState;
import netease.ssapp.frame.personalcenter.user.model.profile.UserProfileRepo;

@RunWith(RobolectricTestRunner.class)
public class PersonInfoModifyActivityTest {

    /** Forgets what a test stored at the stand-in (the profile), so later tests see its data as it is. */
    @After
    public void stopStandIn() {
        StandInServer.stop();
    }

    /** The edit screen shows the profile; a city picked from the city list is saved on the account service. */
    @Test
    public void aPickedCityIsSavedToTheProfile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInSession.signIn(app);
        PersonInfoModifyActivity activity = Robolectric.buildActivity(PersonInfoModifyActivity.class).setup().get();
        // Both values come from the profile that signIn loaded, before anything is edited.
        assertEquals("Player#1234", ((TextView) activity.findViewById(R.id.btlName)).getText().toString());
        assertEquals("北京", ((TextView) activity.findViewById(R.id.location)).getText().toString());

        // The picker result carries a city name and a number; only the number "7" is what ends up
        // as the profile's addr.
        Intent city = new Intent().putExtra("city", "上海").putExtra("number", "7");
        activity.onActivityResult(2, Activity.RESULT_OK, city);
        // Clicking desc saves the edit, and the screen finishes once the save is done.
        activity.findViewById(R.id.desc).performClick();
        StandInSession.settle();

        assertTrue(activity.isFinishing());
        assertEquals("7", SessionState.userProfile.getInformation().getAddr());
        // Reloading the profile from the server and still finding "7" shows that the address was
        // stored remotely, not only in SessionState.
        assertTrue(new UserProfileRepo().loadProfile(app, false));
        assertEquals("7", SessionState.userProfile.getInformation().getAddr());
    }

    /** A picture picked as the avatar is uploaded with the token the account service hands out, then set. */
    @Test
    public void aPickedAvatarIsUploadedAndSet() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInSession.signIn(app);
        PersonInfoModifyActivity activity = Robolectric.buildActivity(PersonInfoModifyActivity.class).setup().get();
        File picture = new File(app.getCacheDir(), "avatar.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 8×8 JPEG at quality 90 is written into the cache dir, so the upload has an
            // actual file to send.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        activity.onActivityResult(3, Activity.RESULT_OK, new Intent().putExtra("picUri", picture.getPath()));
        StandInSession.settle();

        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The uploaded picture must appear as a file under the app's files dir at
        // nos/<nosBucket>/ssapp/icon/u10001.
        assertTrue(new File(app.getFilesDir(), "nos/" + ServerUrls.nosBucket + "/ssapp/icon/u10001").isFile());
        assertEquals("1000", SessionState.userProfile.getInformation().getIcon());
    }
}
