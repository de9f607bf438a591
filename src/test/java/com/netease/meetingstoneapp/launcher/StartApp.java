package com.netease.meetingstoneapp.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;


import com.netease.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's host here: starts the backend stand-in on a free localhost port (it sets its own
 * setting), lets Robolectric create the application named in the manifest, opens the launcher
 * activity of the manifest and runs the main looper while the app moves on by itself, starting
 * each activity the app asks for. Each screen shown is saved as target/screens/NN-Name.png with
 * its view tree in NN-Name.txt. Run it with
 * {@code mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false}
 * (the class name keeps it out of a plain {@code mvn test}).
 * {@code -Dstart.until=NAME} sets the activity to stop at (default MainActivity),
 * {@code -Dstart.seconds=N} the longest run (default 60).
 * The launcher waits for a location fix, so {@code standin.location} is set to Beijing unless
 * given. As a user would, the starter allows each permission a screen asks for and taps the views named in {@code -Dstart.taps} (view id
 * names, default: the contract's agree button and the guide's enter button) on each screen that
 * holds them. For a web view the starter plays the browser: it loads from the stand-in what the
 * view was told to load (keeping cookies), tells the view's client that the page started and
 * finished, answers a {@code javascript:window.NAME.METHOD(document.body.innerText)} load by
 * calling that bridge of the app with the page's text, and follows a link whose id is a tap name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @BeforeClass
    public static void startStandIn() {
        if (System.getProperty("standin.location") == null) {
            System.setProperty("standin.location", "39.90,116.40,China,北京,北京,东城区,长安街,1");
        }
        System.out.println("StartApp: stand-in server at " + StandInServer.start());
    }

    private final File screens = new File("target/screens");
    private final String[] taps = System.getProperty("start.taps", "btn_guide_agree,guide_btn_enter,signin").split(",");
    private final Map<WebView, String> loaded = new WeakHashMap<>();
    private final Map<WebView, String> pages = new WeakHashMap<>();
    private final Map<Activity, ShadowActivity.PermissionsRequest> answered = new WeakHashMap<>();
    private int shots = 0;

    @Test
    public void start() throws Exception {
        screens.mkdirs();
        String until = System.getProperty("start.until", "MainActivity");
        long deadline = System.nanoTime() + Duration.ofSeconds(Long.getLong("start.seconds", 60)).toNanos();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity current = open(intent);
        long settleUntil = 0;
        while (System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            allow(current);
            browse(current);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                current = open(next);
                if (current.getClass().getSimpleName().equals(until)) {
                    settleUntil = System.nanoTime() + Duration.ofSeconds(3).toNanos();
                }
            } else if (settleUntil != 0 && System.nanoTime() > settleUntil) {
                break;
            } else {
                Thread.sleep(50);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        save(current);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            save("dialog", dialog.getWindow().getDecorView());
        }
        System.out.println("StartApp: last screen " + current.getClass().getName() + ", screens in "
                + screens.getAbsolutePath());
    }

    /** Starts the activity an intent names, as the system would, and saves its first screen. */
    @SuppressWarnings("unchecked")
    private Activity open(Intent intent) throws Exception {
        ComponentName component = intent.getComponent();
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Activity activity = controller.get();
        System.out.println("StartApp: opened " + component.getClassName());
        save(activity);
        for (String name : taps) {
            int id = activity.getResources().getIdentifier(name.trim(), "id", activity.getPackageName());
            View view = id == 0 ? null : activity.findViewById(id);
            if (view != null && view.isShown()) {
                System.out.println("StartApp: tap " + name.trim());
                view.performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        return activity;
    }

    /** Answers the screen's last permission request as a user who allows it; the phone refuses what the manifest does not declare. */
    private void allow(Activity activity) throws Exception {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null && answered.get(activity) != request) {
            answered.put(activity, request);
            List<String> declared = Arrays.asList(activity.getPackageManager().getPackageInfo(
                    activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            for (int i = 0; i < results.length; i++) {
                String permission = request.requestedPermissions[i];
                results[i] = declared.contains(permission) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
                if (declared.contains(permission)) {
                    shadowOf(activity.getApplication()).grantPermissions(permission);
                }
                System.out.println("StartApp: " + (declared.contains(permission) ? "allow " : "refused, not declared: ") + permission);
            }
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Plays the browser for the web views of the screen (see the class comment). */
    private void browse(Activity activity) throws Exception {
        for (WebView view : webViews(activity.getWindow().getDecorView(), new ArrayList<WebView>())) {
            ShadowWebView shadow = shadowOf(view);
            String url = shadow.getLastLoadedUrl();
            while (url != null && !url.equals(loaded.get(view))) {
                loaded.put(view, url);
                Matcher bridge = Pattern.compile("javascript:window\\.(\\w+)\\.(\\w+)\\(document\\.body\\.innerText\\)").matcher(url);
                if (bridge.lookingAt() && pages.get(view) != null) {
                    Object target = shadow.getJavascriptInterface(bridge.group(1));
                    Method method = target.getClass().getDeclaredMethod(bridge.group(2), String.class);
                    method.setAccessible(true);
                    System.out.println("StartApp: page text to " + bridge.group(1) + "." + bridge.group(2));
                    method.invoke(target, pages.get(view).replaceAll("<[^>]*>", " ").trim());
                } else if (url.startsWith("http")) {
                    System.out.println("StartApp: web view loads " + url);
                    String page = fetch(url);
                    pages.put(view, page);
                    WebViewClient client = shadow.getWebViewClient();
                    if (client != null) {
                        client.onPageStarted(view, url, null);
                        client.onPageFinished(view, url);
                    }
                    for (String name : taps) {
                        Matcher link = Pattern.compile("<a id=\"" + Pattern.quote(name.trim()) + "\" href=\"([^\"]*)\"").matcher(page);
                        if (link.find() && url.equals(shadow.getLastLoadedUrl())) {
                            System.out.println("StartApp: tap link " + name.trim());
                            view.loadUrl(link.group(1).replace("&amp;", "&").replace("&quot;", "\"").replace("&lt;", "<"));
                        }
                    }
                }
                shadowOf(Looper.getMainLooper()).idle();
                url = shadow.getLastLoadedUrl();
            }
        }
    }

    private static List<WebView> webViews(View view, List<WebView> into) {
        if (view instanceof WebView) {
            into.add((WebView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                webViews(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    /** A GET as a browser does it: sends and keeps the cookies of the URL. */
    private static String fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        String cookie = CookieManager.getInstance().getCookie(url);
        if (cookie != null) {
            connection.setRequestProperty("Cookie", cookie);
        }
        List<String> setCookies = connection.getHeaderFields().get("Set-Cookie");
        if (setCookies != null) {
            for (String set : setCookies) {
                CookieManager.getInstance().setCookie(url, set);
            }
        }
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        try {
            return in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }

    private void save(Activity activity) throws IOException {
        save(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
    }

    private void save(String name, View root) throws IOException {
        int width = root.getResources().getDisplayMetrics().widthPixels;
        int height = root.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String base = String.format("%02d-%s", ++shots, name);
        try (FileOutputStream out = new FileOutputStream(new File(screens, base + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (PrintWriter tree = new PrintWriter(new File(screens, base + ".txt"), "UTF-8")) {
            dump(root, "", tree);
        }
    }

    private static void dump(View view, String indent, PrintWriter out) {
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = " @" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                id = " #" + view.getId();
            }
        }
        String text = view instanceof android.widget.TextView
                ? " \"" + ((android.widget.TextView) view).getText() + "\"" : "";
        String shown = view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " gone" : " invisible";
        out.println(indent + view.getClass().getName() + id + shown + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ", out);
            }
        }
    }
}
