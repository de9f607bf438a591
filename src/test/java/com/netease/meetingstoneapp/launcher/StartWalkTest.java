package com.netease.meetingstoneapp.launcher;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ScrollView;

import com.netease.meetingstoneapp.R;
import com.netease.meetingstoneapp.common.MainActivityTabsTest;
import com.netease.meetingstoneapp.personInfo.StandInSession;
import com.netease.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Properties;

/**
 * The way in from the first screen on a phone of 360 x 740 dp, by touch: terms, guide, the login
 * page, each tab of the main screen, the side menu, a chat row and the dialog the start shows. On each screen
 * every control shown is larger than 0 px, lies on the screen (or in a list or scroll view) and is
 * the view that a touch on its middle reaches.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// A sandbox of its own (the package named is empty): the app started here registers its IM
// observers with the loopback IM, which keeps them for the sandbox's later tests.
@Config(qualifiers = "w360dp-h740dp-xhdpi", instrumentedPackages = "com.netease.meetingstoneapp.launcher.walk")
public class StartWalkTest {

    private static final Properties before = new Properties();

    /** The settings this test sets are put back after it. */
    @BeforeClass
    public static void startStandIn() {
        before.putAll(System.getProperties());
        System.setProperty("standin.location", "39.90,116.40,China,北京,北京,东城区,长安街,1");
        StandInServer.start();
    }

    @AfterClass
    public static void restoreSettings() {
        System.setProperties(before);
    }

    @Test
    public void eachControlOnTheWayInIsShownAndReachedByATouch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity launcher = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Activity terms = open(next(launcher));
        Activity guide = open(next(touch(terms.getWindow().getDecorView(), R.id.btn_guide_agree, terms)));
        Intent toMain = next(touch(guide.getWindow().getDecorView(), R.id.guide_btn_enter, guide));
        open(next(open(toMain)));
        // the login page's answer
        StandInSession.signIn(app);
        MainActivityTabsTest.signIn();
        Activity main = open(toMain);
        View screen = main.getWindow().getDecorView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            touch(window, firstControl(window), null);
        }
        for (int tab : new int[] {R.id.menu_tab_big_secret, R.id.menu_tab_player, R.id.menu_tab_union, R.id.menu_tab_message}) {
            touch(screen, tab, main);
        }
        touch(screen, R.id.charHead, main);
        touch(screen, R.id.charHead, main);
        ListView chats = (ListView) main.findViewById(R.id.chatRecentlist);
        open(next(touch(screen, chats.getChildAt(1), main)));
    }

    /** Touches the view with that id on the screen; see {@link #touch(View, View, Activity)}. */
    private static Activity touch(View screen, int id, Activity activity) throws Exception {
        View view = screen.findViewById(id);
        assertNotNull(screen.getResources().getResourceEntryName(id), view);
        return touch(screen, view, activity);
    }

    /** Checks the control and puts a finger down and up on its middle, then checks the screen again. */
    private static Activity touch(View screen, View control, Activity activity) throws Exception {
        check(screen, control);
        Rect box = box(control);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, box.exactCenterX(), box.exactCenterY(), 0);
            screen.dispatchTouchEvent(event);
            event.recycle();
        }
        settle();
        checkAll(screen, screen);
        return activity;
    }

    /** Opens the activity an intent names as the system would and checks its controls. */
    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        checkAll(activity.getWindow().getDecorView(), activity.getWindow().getDecorView());
        return activity;
    }

    /** The next activity that one starts, waiting for its background work. */
    private static Intent next(Activity from) throws Exception {
        for (int i = 0; i < 200; i++) {
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError(from.getClass().getSimpleName() + " starts no screen");
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static boolean isControl(View view) {
        return view.hasOnClickListeners() || view instanceof CompoundButton && view.isClickable();
    }

    private static View firstControl(View view) {
        if (view.isShown() && isControl(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = firstControl(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void checkAll(View screen, View view) {
        if (!view.isShown()) {
            return;
        }
        if (isControl(view)) {
            check(screen, view);
        }
        if (view instanceof ViewGroup && !(view instanceof AbsListView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                checkAll(screen, ((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Shown, larger than 0 px, and unless a scroll view holds it or the screen is slid aside (the
     * side menu), on the screen and the view a touch on its middle reaches.
     */
    private static void check(View screen, View control) {
        String name = screen.findViewById(android.R.id.content).getContext().getClass().getSimpleName() + ": "
                + (control.getId() == View.NO_ID ? control.toString() : control.getResources().getResourceEntryName(control.getId()));
        assertTrue(name + " is not shown", control.isShown());
        assertTrue(name + " is 0 px", control.getWidth() > 0 && control.getHeight() > 0);
        Rect box = box(control);
        boolean scrolled = false;
        for (Object parent = control.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            scrolled |= parent instanceof ScrollView || parent instanceof AbsListView || ((View) parent).getTranslationX() != 0;
        }
        if (scrolled) {
            return;
        }
        assertTrue(name + " is off the screen at " + box, new Rect(0, 0, screen.getWidth(), screen.getHeight()).contains(box));
        View hit = hit(screen, box.centerX(), box.centerY());
        for (View up = hit; up != control; up = up.getParent() instanceof View ? (View) up.getParent() : null) {
            assertTrue(name + " is under " + hit, up != null);
        }
    }

    private static Rect box(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** The view a touch at that point goes to: the last drawn clickable view that holds it. */
    private static View hit(View view, int x, int y) {
        if (!view.isShown() || !box(view).contains(x, y)) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = hit(group.getChildAt(i), x, y);
                if (found != null) {
                    return found;
                }
            }
        }
        return view.isClickable() || view.hasOnClickListeners() ? view : null;
    }
}
