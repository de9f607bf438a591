/* Stand-in for the crash reporter SDK (com.netease.nis.bugrpt), written from the callers in this tree. */
package com.netease.nis.bugrpt;

import android.content.Context;

import com.netease.nis.bugrpt.user.UserStrategy;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Crash reporter: once initialised, an uncaught exception is written (with the user id) to
 * files/crashes/crash-TIME.txt under the app, then handed on to the handler that was there before.
 */
public class CrashHandler {
    private static volatile String userId;

    public static synchronized void init(Context context, UserStrategy strategy) {
        final File dir = new File(context.getApplicationContext().getFilesDir(), "crashes");
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable error) {
                dir.mkdirs();
                try (PrintWriter out = new PrintWriter(new FileWriter(new File(dir, "crash-" + System.currentTimeMillis() + ".txt")))) {
                    out.println("user: " + userId);
                    out.println("thread: " + thread.getName());
                    error.printStackTrace(out);
                } catch (IOException ignored) {
                    // the report is lost; the crash goes on to the previous handler
                }
                if (previous != null) {
                    previous.uncaughtException(thread, error);
                }
            }
        });
    }

    public static void setUserId(String id) {
        userId = id;
    }
}
