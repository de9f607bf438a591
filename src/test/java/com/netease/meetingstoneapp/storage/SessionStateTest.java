/*
 * Checks that the static fields naming the logged-in user resolve to one object:
 * MeetingStoneConstants.userInfo, CurrentSession.userInfo, GlobalData.userInfo, and the values
 * UserSession and RankStorage read from it. It also checks that
 * MeetingStoneConstants.simpleFollowMap and CurrentSession.friendIdsByAccount are the same map.
 * These fields are static and outlive a test, so the @After hook clears the user and the follow
 * map. The no-user test depends on that reset, because test order is not fixed.
 */
package com.netease.meetingstoneapp.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.netease.meetingstoneapp.CurrentSession;
import com.netease.meetingstoneapp.GlobalData;
import com.netease.meetingstoneapp.MeetingStoneConstants;
import com.netease.meetingstoneapp.UserSession;
import com.netease.meetingstoneapp.storage.cache.RankStorage;
import com.netease.meetingstoneapp.user.been.UserCharacterBean;
import com.netease.meetingstoneapp.user.been.UserInfo;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;

/** The logged-in user is one state, whichever of its names a part writes or reads it under. */
public class SessionStateTest {

    @After
    public void logOut() {
        CurrentSession.userInfo = null;
        CurrentSession.friendIdsByAccount.clear();
    }

    /**
     * Builds a user with one character that is both in the list and current. Its cid doubles as
     * the current cid, and the session id is "session-1"; the getters below read these back.
     */
    private static UserInfo userWith(String cid, String playerId) {
        UserCharacterBean character = new UserCharacterBean();
        character.setId(cid);
        character.setPlayerId(playerId);
        UserInfo info = new UserInfo();
        info.setCharacters(new ArrayList<UserCharacterBean>());
        info.getCharacters().add(character);
        info.setCurrentCharacter(character);
        info.setCurrentCid(cid);
        info.setSessionid("session-1");
        return info;
    }

    @Test
    public void aUserStoredUnderTheOlderNameIsTheSessionsUserEverywhere() {
        // The login presenter stores it as MeetingStoneConstants.userInfo.
        MeetingStoneConstants.userInfo = userWith("cid-7", "player-7");

        // assertSame rather than assertEquals: a user written under the older name must be the
        // very object the other names return.
        assertSame(MeetingStoneConstants.userInfo, CurrentSession.userInfo);
        assertSame(CurrentSession.userInfo, GlobalData.userInfo);
        assertEquals("cid-7", UserSession.getCurrentCid());
        assertEquals("session-1", UserSession.getSessionid());
        RankStorage ranks = new RankStorage();
        // RankStorage finds the character by cid among the session user's characters, and the
        // player by that character's player id.
        assertEquals("player-7", ranks.getCharacter("cid-7").getPlayerId());
        assertTrue(ranks.hasPlayer("player-7"));
    }

    @Test
    public void withoutALoggedInUserNothingIsFoundAndNothingThrows() {
        RankStorage ranks = new RankStorage();
        // With userInfo null after logOut, these lookups must return null or false instead of
        // throwing.
        assertNull(ranks.getCharacter("cid-7"));
        assertEquals(false, ranks.hasPlayer("player-7"));
        assertNull(UserSession.getCurrentCid());
    }

    @Test
    public void theFollowListsOfBothFollowHelpersAreOneMap() {
        ArrayList<String> follows = new ArrayList<>();
        follows.add("cid-9");
        // FansUtils writes simpleFollowMap, FollowManager and the guide read friendIdsByAccount.
        MeetingStoneConstants.simpleFollowMap.put("cid-7", follows);
        // The same list instance comes back, so both names refer to one map, not to copies of it.
        assertSame(follows, CurrentSession.friendIdsByAccount.get("cid-7"));
    }
}
