/*
 * Sends analytics events through the DATracker singleton, with helpers that limit how often an
 * event fires. trackOnce and trackOncePerDay keep boolean flags in StatsPrefs; the daily variant
 * prefixes the event id with the current yyyyMMdd date. The send-stats methods keep markers in
 * PrefsUtil instead: a stored "-1" triggers a first-time event and is replaced by "1", and a
 * stored date string compared with today's limits the daily events to one per date. Each
 * send-stats call also reports its message-count events every time.
 */
package ne.sh.utils.commom.misc;

import android.content.Context;

import com.netease.mobidroid.DATracker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import ne.sh.utils.commom.stats.StatsPrefs;
import ne.sh.utils.nim.util.TimeFormatter;

// 统计打点上报
public class EventTracker {
    public static void trackEvent(String id){
        DATracker.getInstance().trackEvent(id);
    }

    // 对于需要每天只有一次统计的数据，使用本函数
    // 本函数会按当天时间保存上报过的数据
    public static void trackOncePerDay(Context context, String Id){
        // A null context skips tracking entirely.
        if (context != null) {
            Date curDate = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

            // The key changes with the date, so the flag set below blocks repeats only within the
            // same day; flags from earlier days stay stored.
            String dailyId = sdf.format(curDate) + "_" + Id;

            if (!StatsPrefs.getInstance(context).isFlagSet(dailyId)) {
                // The flag is written before the event is sent, so a repeat call on the same day
                // finds it set and sends nothing.
                StatsPrefs.getInstance(context).setFlag(dailyId);
                EventTracker.trackEvent(Id);
            }
        }
    }

    /**
     * Sends one event that carries a single key/value attribute.
     */
    public static void trackEventWithParam(String id, String key, String value) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(key, value);
        DATracker.getInstance().trackEvent(id, map);
    }

    /**
     * Works like trackOncePerDay, but the flag key is the bare id, so the event fires at most once
     * for as long as the stored flag remains.
     */
    public static void trackOnce(Context context, String Id) {
        if (context != null) {
            if (!StatsPrefs.getInstance(context).isFlagSet(Id)) {
                StatsPrefs.getInstance(context).setFlag(Id);

                EventTracker.trackEvent(Id);
            }
        }
    }

    public static void trackEventWithCount(String id, int count) {
        DATracker.getInstance().trackEvent(id, count, "", "");
    }

    public static void trackSendStats(String qidx, String id) {
        if (PrefsUtil.getString("SendAld" + id).equals("-1")) {
            PrefsUtil.putString("SendAld" + id, "1");
            EventTracker.trackEvent("" + "P5_use" + "_发送消息人数");
        }

        // The formatted current date serves as the day marker. When the stored value differs, the
        // daily event fires and today's value is stored, so the event fires once per distinct
        // date.
        if (!PrefsUtil.getString("DailySendAld" + "").equals(TimeFormatter.formatDate(System.currentTimeMillis()))) {
            PrefsUtil.putString("DailySendAld" + "", TimeFormatter.formatDate(System.currentTimeMillis()));
            EventTracker.trackEvent("" + "P5_use" + "_每日发送消息人数");
        }

        // trackSendStatsForKey also writes the "DailySendAld_" key. The two methods therefore
        // share one daily marker: whichever runs first on a given day sends its daily event, and
        // the other skips its own.
        if (!PrefsUtil.getString("DailySendAld" + "_").equals(TimeFormatter.formatDate(System.currentTimeMillis()))) {
            PrefsUtil.putString("DailySendAld" + "_", TimeFormatter.formatDate(System.currentTimeMillis()));
            EventTracker.trackEvent("" + "每日发送消息人数");
        }

        // These count events are sent on every call, with no marker check.
        EventTracker.trackEvent("" + "消息发送数量");

        EventTracker.trackEvent("P5_use" + "_消息发送数量");
    }

    public static void trackSendMsg() {
        if (PrefsUtil.getString("SendMsg").equals("-1")) {
            EventTracker.trackEvent("发送消息人数");
            PrefsUtil.putString("SendMsg", "1");
        }
    }

    /**
     * Follows the same pattern as trackSendStats, with KeyName as the event prefix. The one-time
     * marker combines KeyName and qidx, while the daily marker uses KeyName alone.
     */
    public static void trackSendStatsForKey(String KeyName, String qidx) {
        if (PrefsUtil.getString("SendAld" + KeyName + qidx).equals("-1")) {
            PrefsUtil.putString("SendAld" + KeyName + qidx, "1");
            EventTracker.trackEvent(KeyName + "_发送消息人数");
        }

        if (!PrefsUtil.getString("DailySendAld" + KeyName).equals(TimeFormatter.formatDate(System.currentTimeMillis()))) {
            PrefsUtil.putString("DailySendAld" + KeyName, TimeFormatter.formatDate(System.currentTimeMillis()));
            EventTracker.trackEvent(KeyName + "_每日发送消息人数");
        }

        if (!PrefsUtil.getString("DailySendAld" + "_").equals(TimeFormatter.formatDate(System.currentTimeMillis()))) {
            PrefsUtil.putString("DailySendAld" + "_", TimeFormatter.formatDate(System.currentTimeMillis()));
            EventTracker.trackEvent("_每日发送消息人数");
        }

        EventTracker.trackEvent(KeyName + "_消息发送数量");

        EventTracker.trackEvent("_消息发送数量");
    }
}
