package ne.sh.utils.commom.util;

import android.content.Context;
import android.os.SystemClock;
import android.widget.Toast;

/**
 * <b> toast utility class,only a single instance over one second，one key one toast</b>
 */
public class ToastUtil {

    /**
     * in case of the same message,if it repeated in 1000 ms intervely,abandon showing
     */
    private static final long TOAST_INTERVEL = 1000;

    /**
     * last toast text
     */
    private static String lastText;

    /**
     * last toast time
     */
    private static long lastToastTime = -1;

    /**
     * 显示文本
     *
     * @param context     上下文
     */
    public static void showText(Context context, int msgId) {
        showText(context, msgId, Toast.LENGTH_SHORT);
    }

    /**
     * 显示文本
     *
     * @param context     上下文
     */
    public static void showText(Context context, int msgId, int durtion) {
        try {
            String msg = context.getString(msgId);
            showText(context, msg, durtion);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 显示文本
     *
     * @param context     上下文
     */
    public static void showText(Context context, String msg) {
        showText(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showText(Context context, String msg, int duration) {
        if (context == null || msg == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (msg.equals(lastText)) {
            if (now - lastToastTime < TOAST_INTERVEL) {
                return;
            }
        }
        Toast t = Toast.makeText(context, msg, duration);
        t.show();
        lastText = msg;
        lastToastTime = now;
    }

    private ToastUtil() {
    }
}
