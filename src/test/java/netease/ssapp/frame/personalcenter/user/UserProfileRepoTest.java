package netease.ssapp.frame.personalcenter.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.netease.ssapp.resource.ServerUrls;
import com.netease.standin.StandInServer;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ne.sh.utils.commom.misc.PrefsUtil;
import ne.sh.utils.commom.netwithcookie.Util_NetSupport;
import ne.sh.utils.commom.util.Util_Save;
import netease.ssapp.frame.personalcenter.city.db.CityDatabase;
import netease.ssapp.frame.personalcenter.group.model.db.TeamRepository;
import netease.ssapp.frame.personalcenter.net.PersonalCenterApi;
import netease.ssapp.frame.personalcenter.session.SessionState;
import netease.ssapp.frame.personalcenter.user.model.bean.UserProfile;
import netease.ssapp.frame.personalcenter.user.model.profile.UserProfileRepo;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserProfileRepoTest {

    /**
     * The account service's profile (with its groups, as the login loads it) becomes the session
     * profile; its city code names a city of the bundled list.
     */
    @Test
    public void profileFromTheAccountServiceBecomesTheSessionProfile() {
        Application app = start();
        assertTrue(new UserProfileRepo().loadProfile(app, true));

        assertEquals("Player#1234", SessionState.userProfile.getInformation().getBtg());
        assertEquals("10001", SessionState.userProfile.getInformation().getUid());
        assertEquals("北京", CityDatabase.getInstance(app).getCityNameByNum(SessionState.userProfile.getInformation().getAddr()));
        assertEquals("Silver Hand", new TeamRepository().getTeamName(app, "30001", "10001"));
    }

    /** A reply that is no profile leaves the session profile as it was. */
    @Test
    public void aReplyThatIsNoProfileKeepsTheProfile() {
        Application app = start();
        String url = PersonalCenterApi.getSsProfileUrl;
        PersonalCenterApi.getSsProfileUrl = ServerUrls.hosappBaseUrl + "no-such-route";
        UserProfile before = SessionState.userProfile;
        try {
            assertFalse(new UserProfileRepo().loadProfile(app, false));
            assertSame(before, SessionState.userProfile);
        } finally {
            PersonalCenterApi.getSsProfileUrl = url;
        }
    }

    /** The session cookie that an answer of the account service sets is kept for later requests. */
    @Test
    public void aGetKeepsTheSessionCookieOfTheRequestedHost() {
        start();
        Util_NetSupport.getNetMessage(ServerUrls.nebnLoginUrl);
        assertEquals("JSESSIONID=standin-session", Util_Save.getDate("CookieStr"));
    }

    /** A GET that cannot reach its server gives no answer, not the error's text. */
    @Test
    public void aGetThatCannotConnectGivesNoAnswer() throws Exception {
        start();
        int port;
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        assertNull(Util_NetSupport.getNetMessage("http://localhost:" + port + "/"));
    }

    private static Application start() {
        Application app = RuntimeEnvironment.getApplication();
        PrefsUtil.init(app);
        Util_Save.init(app);
        StandInServer.start();
        ServerUrls.setEnvironment(false);
        SessionState.appContext = app;
        return app;
    }
}
