package com.netease.meetingstoneapp.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;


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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.time.Duration;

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
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @BeforeClass
    public static void startStandIn() {
        System.out.println("StartApp: stand-in server at " + StandInServer.start());
    }

    private final File screens = new File("target/screens");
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
        return activity;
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
