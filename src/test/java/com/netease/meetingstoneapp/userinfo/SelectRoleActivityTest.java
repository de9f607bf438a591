/*
 * Drives SelectRoleActivity and CharacterManager against an account signed in through
 * StandInSession, which has three characters. Each test signs in before it builds the activity,
 * because the list and the current character are read from CurrentSession.userInfo. After a click
 * that starts work, StandInSession.settle runs before any assertion, so the answers have been
 * applied by the time they are checked.
 */
package com.netease.meetingstoneapp.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.netease.meetingstoneapp.CurrentSession;
import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.personInfo.StandInSession;
import com.netease.meetingstoneapp.user.been.UserInfo;
import com.netease.meetingstoneapp.user.manager.CharacterManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SelectRoleActivityTest {

    /** The account's characters are listed; picking another one makes it the session's character and returns its id. */
    @Test
    public void pickingACharacterSwitchesTheSession() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInSession.signIn(app);
        SelectRoleActivity activity = Robolectric.buildActivity(SelectRoleActivity.class).setup().get();
        ListView roles = (ListView) activity.findViewById(R.id.select_role_list);
        assertEquals(3, roles.getAdapter().getCount());

        // performItemClick needs a row view. Position 1 with row id 1 picks the second listed
        // character, which the assertions below expect to be 2002.
        roles.performItemClick(roles.getAdapter().getView(1, null, roles), 1, 1);
        StandInSession.settle();

        assertEquals("2002", CurrentSession.userInfo.getCurrentCid());
        // The pick is seen three ways: the activity is finishing, the result code is 1, and the
        // extra "id" holds the chosen character id.
        assertTrue(activity.isFinishing());
        assertEquals(1, shadowOf(activity).getResultCode());
        assertEquals("2002", shadowOf(activity).getResultIntent().getStringExtra("id"));
    }

    /** After a refresh from the add button, the button takes another tap. */
    @Test
    public void refreshLeavesTheAddButtonUsable() throws Exception {
        StandInSession.signIn(RuntimeEnvironment.getApplication());
        SelectRoleActivity activity = Robolectric.buildActivity(SelectRoleActivity.class).setup().get();
        View add = activity.findViewById(R.id.add);

        // The add button starts a refresh of the characters. Once that refresh has settled, the
        // button must be clickable again rather than left disabled.
        add.performClick();
        StandInSession.settle();

        assertTrue(add.isClickable());
    }

    /** A refresh answer with code 200 but without character info still makes its character the current one. */
    @Test
    public void refreshAnswerWithoutCharacterInfoIsApplied() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInSession.signIn(app);
        // A minimal answer parsed by Gson: code "200" and a character that carries only its id,
        // with no other character fields.
        UserInfo reply = new Gson().fromJson("{\"code\":\"200\",\"character\":{\"id\":\"2002\"}}", UserInfo.class);

        // applyUserInfo still reports true and moves the session to character 2002, even though
        // the answer lacks the full character info.
        assertTrue(new CharacterManager().applyUserInfo(app, reply));
        assertEquals("2002", CurrentSession.userInfo.getCurrentCid());
    }
}
