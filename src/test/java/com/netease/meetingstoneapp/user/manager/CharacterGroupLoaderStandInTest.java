/*
 * Checks, under Robolectric with a plain Application, that CharacterGroupLoader turns a signed-in
 * character into its chat rooms. StandInSession.signIn must run first, because its UserInfo
 * supplies both the character id and the session id passed to fetchCharacterGroups.
 */
package com.netease.meetingstoneapp.user.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.netease.meetingstoneapp.UserChatRoom.bean.ChatRoomBean;
import com.netease.meetingstoneapp.message.bean.CustomEnum;
import com.netease.meetingstoneapp.personInfo.StandInSession;
import com.netease.meetingstoneapp.user.been.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import ne.sh.utils.lbs.bean.NeLocation;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CharacterGroupLoaderStandInTest {

    /** updategeo's URL carries ext={"characterGroups":[...]} unencoded; the answer still gives the chat rooms. */
    @Test
    public void updategeoGivesTheRealmGuildAndRegionRooms() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserInfo info = StandInSession.signIn(app);

        // The character id and the session id come from the same signed-in UserInfo, so they
        // always belong together.
        ArrayList<ChatRoomBean> rooms = new CharacterGroupLoader().fetchCharacterGroups(app, info.getCurrentCid(),
                info.getSessionid(), new NeLocation());

        assertNotNull(rooms);
        // The loader must return exactly three rooms in a fixed order: realm first, then guild,
        // then region. Any reordering in the loader fails the index checks below.
        assertEquals(3, rooms.size());
        assertEquals(CustomEnum.WOWREALM, rooms.get(0).getType());
        assertEquals(CustomEnum.WOWGUILD, rooms.get(1).getType());
        assertEquals(CustomEnum.WOWREGION, rooms.get(2).getType());
    }
}
